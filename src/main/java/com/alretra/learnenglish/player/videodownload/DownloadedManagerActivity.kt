/*
 * Manages the contents of one downloaded package in a three-column grid backed by
 * DownloadedManagerAdapter. The title comes from the "downloadedTitle" extra. The delete text
 * opens a DeleteDialog. The underlined more text opens DownloadedMoreActivity with the same title.
 */
package com.alretra.learnenglish.player.videodownload

import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.bilibili.magicasakura.widgets.TintTextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.dialog.DeleteDialog

class DownloadedManagerActivity : LightBarActivity() {
    /**
     * Assigned in initView before it is attached to the RecyclerView; reading it before initView
     * runs throws.
     */
    private lateinit var mAdapter: DownloadedManagerAdapter
    override fun getContentView(): Int {
        return R.layout.activity_downloaded_manager
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initViewModel() {
    }

    override fun initView() {
        // The same value is forwarded unchanged as "downloadedTitle" to DownloadedMoreActivity.
        val downloadedManageTitle = intent.getStringExtra("downloadedTitle")
        val activityTitle = findViewById<TextView>(R.id.activityTitle)
        activityTitle.setText(downloadedManageTitle)
        findViewById<TintTextView>(R.id.tvDownloadedMore).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        findViewById<RecyclerView>(R.id.rvDownloadManager).layoutManager = GridLayoutManager(this, 3)
        mAdapter = DownloadedManagerAdapter(this)
        findViewById<RecyclerView>(R.id.rvDownloadManager).adapter = mAdapter
        findViewById<TintTextView>(R.id.tvDownMoreDelete).setOnClickListener {
            // Each tap builds a new dialog; nothing here keeps a reference to it.
            val deleteDialog = DeleteDialog(this)
            deleteDialog.show()
        }
        findViewById<TintTextView>(R.id.tvDownloadedMore).setOnClickListener {
            val intent = Intent(this, DownloadedMoreActivity::class.java)
            intent.putExtra("downloadedTitle", downloadedManageTitle)
            startActivity(intent)
        }

    }

}
