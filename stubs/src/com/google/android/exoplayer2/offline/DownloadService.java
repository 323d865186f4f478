// Stand-in for ExoPlayer's offline.DownloadService: the Service a media download service extends, with the hooks it
// gives the app (its manager, scheduler, notifications). Nothing in the app starts it, so it runs nothing itself.
package com.google.android.exoplayer2.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.exoplayer2.scheduler.Scheduler;

public abstract class DownloadService extends Service {

    protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
                              String channelId, int channelName) {
    }

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    protected abstract Notification getForegroundNotification(DownloadManager.TaskState[] taskStates);

    protected abstract void onTaskStateChanged(DownloadManager.TaskState taskState);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
