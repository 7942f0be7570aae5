// Stand-in for the Transferee image previewer, which no registry serves here: see the README.
package com.hitomi.tilibrary.style.progress;

/**
 * Stand-in for Transferee's pie progress indicator. The previewer here draws no load progress.
 */
public class ProgressPieIndicator {
}
