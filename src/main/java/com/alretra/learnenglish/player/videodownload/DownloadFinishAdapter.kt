package com.alretra.learnenglish.player.videodownload

import android.content.Context
import android.view.View

/**
 * The finished downloads; a tap goes to the given ItemClick.
 */
class DownloadFinishAdapter(context: Context, item: ItemClick) :
    DownloadedListAdapter(context, { v, position -> item.onItemClick(v, position) }) {

    interface ItemClick {
        fun onItemClick(v: View, position: Int)
    }
}
