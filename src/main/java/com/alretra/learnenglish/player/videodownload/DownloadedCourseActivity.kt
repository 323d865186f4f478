/*
 * Lists finished course downloads through DownloadFinishAdapter and shows a row that leads to
 * DownloadingActivity. Item taps reach ItemClickHandler, which turns the adapter position into a
 * 1-based number and opens DownloadedActivity with it. The title is set in initView, while the
 * lists and the downloading row are set up in initViewModel.
 */
package com.alretra.learnenglish.player.videodownload

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.utils.ToastUtils

class DownloadedCourseActivity : LightBarActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_downloaded_course
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initViewModel() {
        // Both downloading views are made visible unconditionally, so the row always shows and
        // always opens DownloadingActivity when tapped.
        findViewById<TextView>(R.id.tv_downloading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_downloading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_downloading).setOnClickListener {
            startActivity(Intent(this, DownloadingActivity::class.java))
        }
        findViewById<RecyclerView>(R.id.rvDownloadFinish).layoutManager = LinearLayoutManager(this)
        // Each adapter gets its own ItemClickHandler instance, bound to this activity.
        findViewById<RecyclerView>(R.id.rvDownloadFinish).adapter = DownloadFinishAdapter(this, ItemClickHandler())
    }

    override fun initView() {
        val activityTitle = findViewById<TextView>(R.id.activityTitle)
        activityTitle.text = "已下载课程"
    }

    /**
     * As an inner class it uses the enclosing activity as the toast and intent context.
     */
    inner class ItemClickHandler : DownloadFinishAdapter.ItemClick {
        override fun onItemClick(v: View, position: Int) {
            // Adapter positions are 0-based. Position 0 becomes 1, and that 1 is used in the toast
            // and in the "downloadPosition" extra.
            val downloadPosition = position + 1
            ToastUtils.showToast(this@DownloadedCourseActivity, "你点击了第${downloadPosition}个")
            val intent = Intent(this@DownloadedCourseActivity, DownloadedActivity::class.java)
            intent.putExtra("downloadPosition", downloadPosition)
            startActivity(intent)
        }
    }

}
