/*
 * Shows a list of transaction records, or a no-network layout when the device is offline.
 * getContentView, initViewModel and initView each check connectivity separately. Only when
 * connected is the ViewModel fetched, a load with argument 3 started and the record list observed.
 * Each list emission either fills the RecyclerView or shows the empty-state layout.
 */
package com.alretra.learnenglish.ui.record

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LazyFragment
import com.alretra.learnenglish.bean.TransactionRecordBean
import com.alretra.learnenglish.ui.UserInfoRecordsViewModel
import com.alretra.learnenglish.utils.NetworkUtils
import kotlinx.android.synthetic.main.fragment_transaction.*
import kotlinx.android.synthetic.main.item_net.*

class UnlockRecordFragment : LazyFragment() {

    private val mData = arrayListOf<TransactionRecordBean>()

    private lateinit var mViewModel: UserInfoRecordsViewModel
    private lateinit var mAdapter: TransactionAdapter

    // The layout picked here decides which synthetic views exist, so the connected branches
    // elsewhere touch only fragment_transaction views.
    override fun getContentView(): Int {
        return if (NetworkUtils.isNetworkConnected(activity))
            R.layout.fragment_transaction
        else
            R.layout.item_net
    }

  override  fun  initViewModel(){
        if(NetworkUtils.isNetworkConnected(activity)) {
            mViewModel=
                ViewModelProviders.of(this).get(UserInfoRecordsViewModel::class.java)
            // Loading starts before the observer is attached; LiveData passes its latest value to
            // an observer once it becomes active, so an early result is still shown.
            mViewModel.loadTransactionRecords(3)
            mViewModel.transactionRecordList.observe(this,Observer{
                Logger.e("===交易记录-===" + it!!.size + "==" + it)
                // Each non-empty emission replaces the layout manager and adapter with new ones
                // built from that list.
                if (it.size > 0) {
                    layoutTransactionEmpty.visibility = View.GONE
                    rvTransactionContent.visibility = View.VISIBLE
                    rvTransactionContent.layoutManager = LinearLayoutManager(activity!!)
                    mAdapter = TransactionAdapter(activity!!, it)
                    rvTransactionContent.adapter = mAdapter
                } else {
                    rvTransactionContent.visibility = View.GONE
                    layoutTransactionEmpty.visibility = View.VISIBLE
                }
            })
        }
    }
    // Left empty; loading starts from initViewModel instead.
    override fun loadData() {
    }

    override fun initView() {
        if (NetworkUtils.isNetworkConnected(activity))
            tvEmpty.text = "暂无交易记录"
        else
            layout_item_net.visibility = View.GONE
    }

}
