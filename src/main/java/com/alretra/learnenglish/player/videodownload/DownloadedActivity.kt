/*
 * Shows one downloaded course package, titled from the 1-based number that
 * DownloadedCourseActivity sends as "downloadPosition". Its items come from DownloadedListAdapter
 * in a vertical list. Tapping the underlined manager text opens DownloadedManagerActivity and
 * passes on the title shown here.
 */
package com.alretra.learnenglish.player.videodownload

import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.bilibili.magicasakura.widgets.TintTextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity

class DownloadedActivity : LightBarActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_downloaded
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initViewModel() {
    }

    override fun initView() {
        // Falls back to 0 when the extra is absent. Tapping the first course in
        // DownloadedCourseActivity sends 1, so the title becomes the fixed prefix followed by 1.
        val downloadPosition = intent.getIntExtra("downloadPosition", 0)
        val activityTitle = findViewById<TextView>(R.id.activityTitle)
        activityTitle.setText("课程包名称$downloadPosition")
        findViewById<TintTextView>(R.id.tvDownedManager).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TintTextView>(R.id.tvDownedManager).setOnClickListener {
            val intent = Intent(this, DownloadedManagerActivity::class.java)
            // The title is read back from the view when the tap happens, not rebuilt from
            // downloadPosition. DownloadedManagerActivity receives exactly the text on screen.
            val activityTitle = findViewById<TextView>(R.id.activityTitle)
            intent.putExtra("downloadedTitle", activityTitle.getText().toString())
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.rvDownloaded).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvDownloaded).adapter = DownloadedListAdapter(this)
    }

}
