// Stand-in for ExoPlayer's scheduler.Scheduler: restarts the download service later; here only cancelling is used.
package com.google.android.exoplayer2.scheduler;

public interface Scheduler {
    boolean cancel();
}
