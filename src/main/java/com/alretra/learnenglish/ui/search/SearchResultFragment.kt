package com.alretra.learnenglish.ui.search

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import com.alretra.learnenglish.eventbusbean.EventSearch
import com.alretra.learnenglish.player.PlayListFragment
import kotlinx.android.synthetic.main.fragment_play_list.*
import me.guhy.swiperefresh.SwipeRefreshPlus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultFragment :PlayListFragment() {
    override fun initViewModel() {
        super.initViewModel()
        searchViewModel = ViewModelProviders.of(activity!!).get(SearchViewModel::class.java)

        searchViewModel.searchResult.observe(this, Observer {
            if (it != null){
                if (it.list != null && it.list!!.isNotEmpty()){
                    // Pages are appended, so results build up until setKey clears mData.
                    mData.addAll(it.list!!)
                    mAdapter.notifyDataSetChanged()
                    refreshPlayList()
                }else{
                    showEmpty("没有搜索到相关内容")
                }
                // the last page has been loaded
                if (pageNum >= it.maxPage){
                    spRefresh.showNoMore(true)
                }
            }else{
                showEmpty("没有搜到相关内容")
            }
        })

        searchViewModel.viewStatus.observe(this, Observer {
            if (it ==2 || it == 1) spRefresh.stopLoading()
            // Example: a pull-up moves pageNum from 2 to 3; status 2 returns it to 2, so the next
            // pull requests page 3 again.
            if (it == 2) pageNum--
        })
    }

    /**
     * Sticky, so an EventSearch posted before this fragment subscribed is still delivered, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun Event(e: EventSearch) {
        showEmpty("没有搜索到相关内容")
    }

    private lateinit var searchViewModel: SearchViewModel

    fun setKey(key:String){
        this.key = key
        // Starting again at page 1 with an empty list, no empty text and more pages to load keeps
        // a new key's results from joining the old ones.
        pageNum = 1
        mData.clear()
        mAdapter.notifyDataSetChanged()
        hideEmpty()
        spRefresh.showNoMore(false)
    }

    private var key : String = ""
    private var pageNum = 1
    override fun initView() {
        super.initView()
        spRefresh.setScrollMode(3)
        spRefresh.setOnRefreshListener(object : SwipeRefreshPlus.OnRefreshListener{
            override fun onPullUpToRefresh() {
                pageNum++
                searchViewModel.search(key, pageNum)
            }

            override fun onPullDownToRefresh() {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
