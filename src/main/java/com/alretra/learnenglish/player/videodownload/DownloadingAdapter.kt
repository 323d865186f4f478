package com.alretra.learnenglish.player.videodownload

import android.content.Context
import android.view.View

/**
 * The downloads queued or running, with their progress; in edit mode each row has a check box.
 */
class DownloadingAdapter(context: Context, item: ItemClick) :
    DownloadedListAdapter(context, { v, position -> item.onItemClick(v, position) }, false) {

    interface ItemClick {
        fun onItemClick(v: View, position: Int)
    }

    fun setEditMode(editMode: Boolean) {
        showChecks = editMode
    }
}
