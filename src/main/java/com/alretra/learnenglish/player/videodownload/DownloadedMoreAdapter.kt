package com.alretra.learnenglish.player.videodownload

import android.content.Context

/**
 * All the finished downloads, for the "more" page of a course.
 */
class DownloadedMoreAdapter(context: Context) : DownloadedListAdapter(context)
