/*
 * Shows the user's watch history as a paged list, reusing the list screen from PlayListFragment.
 * Pulling down reloads page 1 and pulling up asks for the next page, and both send pageNum to the
 * view model. The videoList observer then replaces or extends mData depending on pageNum. The
 * refresh listener and the first load are both set up only if a network connection exists at that
 * moment.
 */
package com.alretra.learnenglish.player

import android.arch.lifecycle.Observer
import com.alretra.learnenglish.utils.NetworkUtils
import kotlinx.android.synthetic.main.fragment_play_list.*
import me.guhy.swiperefresh.SwipeRefreshPlus

class PlayHistoryFragment : PlayListFragment() {

    private var pageNum: Int = 1

    override fun initView() {
        super.initView()
        if (NetworkUtils.isNetworkConnected(activity)) {
            spRefresh.setOnRefreshListener(object : SwipeRefreshPlus.OnRefreshListener {
                override fun onPullDownToRefresh() {
                    // Reset before the request, because the observer reads pageNum to decide
                    // whether to clear mData.
                    pageNum = 1
                    mViewModel.getHistory(pageNum)
                    spRefresh.showNoMore(false)

                }
                override fun onPullUpToRefresh() {
                    pageNum++
                    mViewModel.getHistory(pageNum)
                }
            })
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        if (NetworkUtils.isNetworkConnected(activity)) {
            mViewModel.getHistory(pageNum)
            // Drops observers bound to this owner first, so a repeated initViewModel does not
            // stack observers that would add each page twice.
            mViewModel.videoList.removeObservers(this)
            mViewModel.videoList.observe(this, Observer { t ->
                if(t != null){
                    // Page 1 (the first load or a pull down) replaces the list; later pages add to it.
                    if (pageNum == 1) mData.clear()
                    mData.addAll(t)
                    mAdapter.notifyDataSetChanged()
                    if (mData.isEmpty()) showEmpty("暂无观看记录")
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
