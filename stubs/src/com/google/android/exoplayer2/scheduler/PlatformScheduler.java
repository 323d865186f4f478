// Stand-in for ExoPlayer's scheduler.PlatformScheduler: a Scheduler on the platform JobScheduler, under one job id;
// the app only builds it for its download service, which nothing starts.
package com.google.android.exoplayer2.scheduler;

import android.content.Context;

public final class PlatformScheduler implements Scheduler {

    public PlatformScheduler(Context context, int jobId) {
    }
}
