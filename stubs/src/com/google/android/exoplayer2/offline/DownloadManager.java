// Stand-in for ExoPlayer's offline.DownloadManager: the download tasks and their states. No media downloader is here
// and nothing in the app hands it a download, so it holds no task.
package com.google.android.exoplayer2.offline;

public final class DownloadManager {

    public TaskState[] getAllTaskStates() {
        return new TaskState[0];
    }

    public static final class TaskState {
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;

        public int taskId;
        public DownloadAction action;
        public int state;
        public float downloadPercentage;
    }
}
