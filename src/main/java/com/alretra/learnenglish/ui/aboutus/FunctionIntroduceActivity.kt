/*
 * Lists version introductions when the device has a network connection. Both getLayoutId and
 * initData test connectivity, so offline the screen gets the item_net layout and sends no request.
 * Online, it records a start time and asks the view model for page "1". On each non-null result it
 * reports the elapsed time of the call and binds a new VersionListAdapter to the list view.
 */
package com.alretra.learnenglish.ui.aboutus

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.widget.ListView
import android.widget.TextView

import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LegacyStatusBarActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.NetworkUtils

class FunctionIntroduceActivity : LegacyStatusBarActivity() {
    private lateinit var mViewModel: FunctionIntroduceViewModel
    private var startMills: Long = 0

    private var versionListAdapter: VersionListAdapter? = null

    private var isUp = true

    override fun getLayoutId(): Int {
        return if (NetworkUtils.isNetworkConnected(this)) R.layout.activity_function_introduce else R.layout.item_net
    }

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "关于我们"
    }

    override fun initData() {
        // This repeats the test in getLayoutId so that the lvFuncIntro lookup below only runs when
        // the online layout was chosen.
        if (NetworkUtils.isNetworkConnected(this)) {
            // The elapsed time that ApiCallReporter reports is measured from this point, before
            // the request starts.
            startMills = System.currentTimeMillis()
            mViewModel = ViewModelProviders.of(this).get(FunctionIntroduceViewModel::class.java)
            mViewModel.loadVersionList("1")
            mViewModel.versionList.observe(this, Observer {
                if (it != null) {
                    ApiCallReporter(RxNet.BASE_URL + "version/getVersionList", startMills).report()
                    // A new adapter is built on every emission, so a later value replaces the
                    // whole list.
                    versionListAdapter = VersionListAdapter(this, it.list)
                    val lvFuncIntro = findViewById<ListView>(R.id.lvFuncIntro)
                    lvFuncIntro.adapter = versionListAdapter
                }
            })
        }
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }
}
