/*
 * Shows the introduction text for one version. initView reads the versionId extra, and then
 * initData asks the view model to load that id and observes the result. initData needs initView to
 * have run first, because versionId is force-unwrapped. When non-null text arrives, it reports the
 * elapsed time of the call from startMills and puts the text into the layout.
 */
package com.alretra.learnenglish.ui.aboutus

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.widget.TextView

import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LegacyStatusBarActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter

class VersionIntroduceActivity : LegacyStatusBarActivity() {
    private lateinit var mViewModel: VersionIntroduceViewModel
    private var versionId: Int? = null
    private var startMills: Long = 0

    override fun getLayoutId(): Int = R.layout.activity_version_introduce

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "版本介绍"
        // A missing extra gives 0, so id 0 is requested rather than the request being skipped.
        versionId = intent.getIntExtra("versionId", 0)
    }

    override fun initData() {
        startMills = System.currentTimeMillis()

        mViewModel = ViewModelProviders.of(this).get(VersionIntroduceViewModel::class.java)

        mViewModel.loadVersionById(versionId!!.toLong())

        mViewModel.getVersionIntroduce().observe(this, Observer {
            if (it != null) {
                ApiCallReporter(RxNet.BASE_URL + "version/getVersionById", startMills).report()
                findViewById<TextView>(R.id.tvVersionIntroduce).text = it
            }
        })
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }
}
