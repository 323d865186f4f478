package com.alretra.learnenglish.player.videodownload

import android.content.Context
import android.view.View

/**
 * The downloads queued or running, with their progress; in edit mode each row has a check box.
 */
class DownloadingAdapter(context: Context, item: ItemClick) :
    DownloadedListAdapter(context, { v, position -> item.OnItemClick(v, position) }, false) {

    interface ItemClick {
        fun OnItemClick(v: View, position: Int)
    }

    fun setEditMode(editMode: Boolean) {
        showChecks = editMode
    }
}
