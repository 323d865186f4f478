// Stand-in for ExoPlayer's scheduler.Scheduler: restarts the download service later; the app only hands one on.
package com.google.android.exoplayer2.scheduler;

public interface Scheduler {
}
