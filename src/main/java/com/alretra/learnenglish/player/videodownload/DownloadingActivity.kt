/*
 * Runs the screen that lists downloads in progress, showing rows through a DownloadingAdapter in a
 * vertical RecyclerView. The manage label switches between normal mode and edit mode. In edit mode
 * it shows the select bar in place of the normal bar and puts the adapter into edit mode. A delete
 * button opens a confirmation dialog, and tapping a row calls back into ItemClickHandler, which
 * shows a toast.
 */
package com.alretra.learnenglish.player.videodownload

import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.dialog.DeleteDialog
import com.alretra.learnenglish.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_downloading.*

class DownloadingActivity : LightBarActivity() {
    private lateinit var mAdapter: DownloadingAdapter

    override fun getContentView(): Int = R.layout.activity_downloading

    override fun showBack(): Boolean = true

    override fun initViewModel() {

    }

    override fun initView() {
        activityTitle.text = "正在下载"
        // Assigns the paint flags so that the manage label is drawn underlined, like a link.
        tvDowningManager.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        rvDownloading.layoutManager = LinearLayoutManager(this)
        mAdapter = DownloadingAdapter(this, ItemClickHandler())
        rvDownloading.adapter = mAdapter

        // The mode flag is a local captured by the click closure below, so it lives only with that
        // listener and starts false each time initView runs.
        var isEditing = false

        // Toggles between normal mode and selection mode for deleting downloads
        tvDowningManager.setOnClickListener {
            if (!isEditing) {
                tvDowningManager.text = "完成"
                llDowningAll.visibility = View.GONE
                llDowningAllSelect.visibility = View.VISIBLE
                mAdapter.setEditMode(true)
                // Rebinds every row so that each one redraws for the new mode. Calling setEditMode
                // alone does not refresh rows that are already on screen.
                mAdapter.notifyDataSetChanged()
                isEditing = true
            } else {
                tvDowningManager.text = "下载管理"
                llDowningAllSelect.visibility = View.GONE
                llDowningAll.visibility = View.VISIBLE
                mAdapter.setEditMode(false)
                mAdapter.notifyDataSetChanged()
                isEditing = false
            }
        }

        tvDowningDelete.setOnClickListener {
            // Each tap builds a new dialog instance.
            DeleteDialog(this).show()
        }
    }

    inner class ItemClickHandler : DownloadingAdapter.ItemClick {
        override fun onItemClick(v: View, position: Int) {
            // The adapter position is zero-based, so 1 is added. For example, position 0 is shown
            // as item 1.
            ToastUtils.showToast(this@DownloadingActivity, "你点击了第${position + 1}个")
        }

    }
}
