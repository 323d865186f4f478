/*
 * Lists the user's invite records page by page in a pull-to-refresh list that has one fixed header
 * row. initViewModel shows the refresh indicator and loads page 1. Pull-down resets page to 1 and
 * pull-up advances it, and both then call getData. onDataBack takes each successful response,
 * replaces data on page 1 and appends on later pages, and shows the no-more marker once the last
 * page is reached. A failed request steps page back, so the next pull-up asks for the same page
 * again.
 */
package com.alretra.learnenglish.ui

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.alretra.library.adapter.BaseListAdapter
import com.alretra.library.adapter.HeaderAdapter
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.InviteLog
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.init
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_reward_list.*
import me.guhy.swiperefresh.SwipeRefreshPlus

class InviteRewardActivity : LightBarActivity() {
    private var startMills: Long = 0L
    /**
     * Rows are bound through RewardViewHolder, which the factory set in initView supplies.
     */
    private val adapter = BaseListAdapter<InviteLog.Log,RewardViewHolder>(R.layout.item_reward_detail)
    /**
     * Holds the rows of every page loaded so far; onDataBack clears it only when page is 1.
     */
    private val data: ArrayList<InviteLog.Log> = ArrayList()
    /**
     * The page is 1-based. It is reset to 1 by onPullDownToRefresh() and incremented by onPullUpToRefresh() before each request.
     */
    private var page = 1
    override fun initView() {
        activityTitle.text = "邀请记录"
        spRefresh.init(this, 1)
        rvContent.layoutManager = LinearLayoutManager(this)
        spRefresh.setOnRefreshListener(object : SwipeRefreshPlus.OnRefreshListener {
            override fun onPullUpToRefresh() {
                page++
                getData()
            }

            override fun onPullDownToRefresh() {
                page = 1
                getData()
                // The no-more marker is cleared because paging restarts from page 1.
                spRefresh.showNoMore(false)
            }
        })
        adapter.setViewHolderFactory { view, l -> RewardViewHolder(view, l) }
        adapter.updateData(data)
        val header = LayoutInflater.from(this).inflate(R.layout.item_reward_header, FrameLayout(this), false)
        val headers = ArrayList<View>()
        headers.add(header )
        // The list adapter is wrapped with a single item_reward_header view, so that header sits
        // above every row.
        val headerAdapter = HeaderAdapter(adapter, headers)
        rvContent.adapter = headerAdapter
    }


    override fun initViewModel() {
        spRefresh.setRefresh(true)
        getData()
    }

    /**
     * Fetches whatever page holds at call time, so callers must set page before calling.
     */
    private fun getData() {
        this.startMills = System.currentTimeMillis()
        RxNet.instance
                .iRxNet
                .getInviteLog(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.re > 0) {
                                ApiCallReporter(RxNet.BASE_URL + "userShare/inviteLogList", startMills)
                                        .report()
                                onDataBack(it.data)
                            } else {
                                ToastUtils.showCustomToast(this, it.word)
                            }
                        },
                        {
                            // Undoes the pull-up increment so a retry asks for the same page; page
                            // never drops below 1 here.
                            if (page > 1) page--
                            spRefresh.stopLoading()
                        }
                )
    }

    private fun onDataBack(logBean: InviteLog) {
        spRefresh.stopLoading()
        // Page 1 replaces the list, which covers both the first load and a pull-down refresh.
        if (page == 1) {
            if (!data.isEmpty()) {
                data.clear()
            }
        }
        data.addAll(logBean.list)
        adapter.notifyDataSetChanged()
        // With maxPage 3 the marker appears once page 3 has loaded; a maxPage of 1 or less shows
        // it after the first page.
        if (page >= logBean.maxPage)
            spRefresh.showNoMore(true)
    }

    override fun getContentView(): Int {
        return  R.layout.activity_reward_list
    }

    override fun showBack(): Boolean {
        return true
    }
}
