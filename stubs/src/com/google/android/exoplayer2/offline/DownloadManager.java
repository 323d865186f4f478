// Stand-in for ExoPlayer's offline.DownloadManager: holds the download tasks and tells listeners of their states.
// No media downloader is here: a download handed to it fails at once, a removal completes at once (nothing is stored).
package com.google.android.exoplayer2.offline;

import java.util.ArrayList;
import java.util.List;

public final class DownloadManager {
    private final List<TaskState> tasks = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private int nextTaskId;

    public int handleAction(DownloadAction action) {
        TaskState task = new TaskState(nextTaskId++, action,
                action.isRemoveAction ? TaskState.STATE_COMPLETED : TaskState.STATE_FAILED, 0f);
        tasks.add(task);
        for (Listener listener : new ArrayList<>(listeners)) listener.onTaskStateChanged(this, task);
        return task.taskId;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public TaskState[] getAllTaskStates() {
        return tasks.toArray(new TaskState[0]);
    }

    public boolean isIdle() {
        for (TaskState task : tasks) {
            if (task.state == TaskState.STATE_QUEUED || task.state == TaskState.STATE_STARTED) return false;
        }
        return true;
    }

    public interface Listener {
        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);
    }

    public static final class TaskState {
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_FAILED = 4;

        public final int taskId;
        public final DownloadAction action;
        public final int state;
        public final float downloadPercentage;

        public TaskState(int taskId, DownloadAction action, int state, float downloadPercentage) {
            this.taskId = taskId;
            this.action = action;
            this.state = state;
            this.downloadPercentage = downloadPercentage;
        }
    }
}
