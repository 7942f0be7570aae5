// Stand-in for the UMeng share SDK, which no registry serves here: see the README.
package com.umeng.socialize.common;

/** Stand-in for UMeng Share's QueuedWork: the switch for its thread pool (this stand-in runs none). */
public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
