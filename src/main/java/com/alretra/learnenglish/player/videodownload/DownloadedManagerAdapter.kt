package com.alretra.learnenglish.player.videodownload

import android.content.Context

/**
 * The finished downloads, each with a check box to pick it for deletion.
 */
class DownloadedManagerAdapter(context: Context) : DownloadedListAdapter(context) {
    init {
        showChecks = true
    }
}
