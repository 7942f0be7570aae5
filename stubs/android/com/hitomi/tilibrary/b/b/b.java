// Stand-in for the Transferee image previewer, which no registry serves here: see the README.
package com.hitomi.tilibrary.b.b;

/**
 * Stand-in for Transferee's pie progress indicator, under the scrambled name the app uses
 * (com.hitomi.tilibrary.b.b.b). The previewer here draws no load progress.
 */
public class b {
}
