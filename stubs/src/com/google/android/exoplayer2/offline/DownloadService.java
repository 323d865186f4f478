// Stand-in for ExoPlayer's offline.DownloadService: a Service that follows its DownloadManager, passes each task's
// new state to onTaskStateChanged, shows the foreground notification while tasks run and stops when all are done.
// Tasks here end at once (see DownloadManager), so the foreground notification is not refreshed on a timer.
package com.google.android.exoplayer2.offline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.android.exoplayer2.scheduler.Scheduler;

public abstract class DownloadService extends Service {
    private final int foregroundNotificationId;
    private final String channelId;
    private final int channelName;
    private DownloadManager downloadManager;
    private int lastStartId;

    private final DownloadManager.Listener listener = new DownloadManager.Listener() {
        @Override
        public void onTaskStateChanged(DownloadManager manager, DownloadManager.TaskState taskState) {
            DownloadService.this.onTaskStateChanged(taskState);
            updateForeground();
        }
    };

    protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
                              String channelId, int channelName) {
        this.foregroundNotificationId = foregroundNotificationId;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    protected abstract Notification getForegroundNotification(DownloadManager.TaskState[] taskStates);

    protected abstract void onTaskStateChanged(DownloadManager.TaskState taskState);

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        downloadManager = getDownloadManager();
        downloadManager.addListener(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        Scheduler scheduler = getScheduler();
        if (scheduler != null) scheduler.cancel();
        updateForeground();
        return START_STICKY;
    }

    private void updateForeground() {
        if (downloadManager.isIdle()) {
            stopForeground(true);
            stopSelf(lastStartId);
        } else {
            startForeground(foregroundNotificationId, getForegroundNotification(downloadManager.getAllTaskStates()));
        }
    }

    @Override
    public void onDestroy() {
        downloadManager.removeListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
