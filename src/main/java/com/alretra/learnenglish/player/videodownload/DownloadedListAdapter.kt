/*
 * Lists download tasks from the application's ExoPlayer DownloadManager in a RecyclerView, taking
 * one snapshot of their states when the adapter is built. Subclasses choose the finished or
 * unfinished set, the click callback and whether check boxes show. Each row binds the task's data
 * bytes as its name, and a percentage while the task is unfinished.
 */
package com.alretra.learnenglish.player.videodownload

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.exoplayer2.offline.DownloadManager
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R

/**
 * The downloads held by the app's download manager: the finished ones, or (finished = false) the
 * ones still queued or running. Each row shows the name the download was given.
 */
open class DownloadedListAdapter(
    private val context: Context,
    private val onItemClick: ((View, Int) -> Unit)? = null,
    finished: Boolean = true
) : RecyclerView.Adapter<DownloadedListAdapter.TaskViewHolder>() {

    /**
     * The filter runs once, at construction, so tasks added later are not picked up by this
     * adapter. Remove actions are dropped in both modes.
     */
    private val tasks = MyApplication.instance.downloadManager.allTaskStates.filter {
        !it.action.isRemoveAction && if (finished) it.state == DownloadManager.TaskState.STATE_COMPLETED
        else it.state == DownloadManager.TaskState.STATE_QUEUED || it.state == DownloadManager.TaskState.STATE_STARTED
    }

    /** Shows a check box on every row (edit mode). */
    protected var showChecks = false

    override fun getItemCount() = tasks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download_task, parent, false))

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = tasks[position]
        // A task without data gets an empty name. Kotlin's String(ByteArray) decodes the bytes as
        // UTF-8.
        holder.name.text = task.action.data?.let { String(it) } ?: ""
        // Completed rows show no text. Other rows show the percentage truncated to an int, so 99.9
        // shows as 99%.
        holder.progress.text = if (task.state == DownloadManager.TaskState.STATE_COMPLETED) "" else "${task.downloadPercentage.toInt()}%"
        holder.check.visibility = if (showChecks) View.VISIBLE else View.GONE
        // The holder's adapterPosition is read at click time rather than the bound position, so a
        // row that has shifted reports its present index.
        holder.itemView.setOnClickListener { v -> onItemClick?.invoke(v, holder.adapterPosition) }
    }

    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val check: CheckBox = itemView.findViewById(R.id.cbDownloadTask)
        val name: TextView = itemView.findViewById(R.id.tvDownloadTaskName)
        val progress: TextView = itemView.findViewById(R.id.tvDownloadTaskProgress)
    }
}
