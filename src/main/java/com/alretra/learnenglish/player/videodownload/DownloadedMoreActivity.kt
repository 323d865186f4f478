/*
 * Shows a downloaded package's items in a three-column grid through DownloadedMoreAdapter. Its
 * title is the "downloadedTitle" string forwarded by DownloadedManagerActivity.
 */
package com.alretra.learnenglish.player.videodownload

import android.graphics.Paint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.bilibili.magicasakura.widgets.TintTextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity

class DownloadedMoreActivity : LightBarActivity() {
    /**
     * Assigned in initView and then attached to the grid.
     */
    private lateinit var mAdapter: DownloadedMoreAdapter
    override fun getContentView(): Int {
        return R.layout.activity_downloaded_more
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initViewModel() {
    }

    override fun initView() {
        val downloadedTitle = intent.getStringExtra("downloadedTitle")
        val activityTitle = findViewById<TextView>(R.id.activityTitle)
        activityTitle.setText(downloadedTitle)
        // This screen only underlines the text and sets no click listener on it.
        findViewById<TintTextView>(R.id.tvDownloadedMore).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        findViewById<RecyclerView>(R.id.rvDownloadMore).layoutManager = GridLayoutManager(this, 3)

        mAdapter = DownloadedMoreAdapter(this)
        findViewById<RecyclerView>(R.id.rvDownloadMore).adapter = mAdapter

    }
}
