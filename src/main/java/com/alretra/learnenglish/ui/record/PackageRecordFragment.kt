/*
 * Shows the tab of transaction records requested with type 2, using the same flow as the type 1
 * tab. When the network is up, it inflates fragment_transaction and asks its fragment-scoped
 * UserInfoRecordsViewModel for the records. It then observes transactionRecordList and switches
 * between the list and the empty placeholder. When the network is down, it inflates item_net, and
 * loadData never touches the ViewModel.
 */
package com.alretra.learnenglish.ui.record

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LazyFragment
import com.alretra.learnenglish.bean.TransactionRecordBean
import com.alretra.learnenglish.ui.UserInfoRecordsViewModel
import com.alretra.learnenglish.utils.NetworkUtils

/**
 * ================================================
 * 描述：课程包购买
 * <p>
 * ================================================
 */
class PackageRecordFragment : LazyFragment() {

    private lateinit var mViewModel: UserInfoRecordsViewModel
    private var mData: ArrayList<TransactionRecordBean> = java.util.ArrayList()
        private lateinit var mAdapter: TransactionAdapter
    override fun loadData() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // Being fragment-scoped, this ViewModel survives configuration changes of this
            // fragment but is not shared with the other tabs.
            mViewModel = ViewModelProviders.of(this).get(UserInfoRecordsViewModel::class.java)
            // 2 selects this tab's records; CoinRecordFragment passes 1 to the same call.
            mViewModel.loadTransactionRecords(2)
            //监听数据集
            mViewModel.transactionRecordList.observe(this, Observer { list ->
                Logger.e("===交易记录2===" + list!!.size + "==" + list)
                // An empty result swaps in the placeholder. A non-empty result rebuilds the
                // RecyclerView's layout manager and adapter on every update, so items from an
                // earlier emission are not kept.
                if (list.size > 0) {
                    requireView().findViewById<View>(R.id.layoutTransactionEmpty).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvTransactionContent).visibility = View.VISIBLE

                    requireView().findViewById<RecyclerView>(R.id.rvTransactionContent).layoutManager = LinearLayoutManager(activity!!)
                    // activity!! is only dereferenced inside the observer, which the fragment's
                    // lifecycle limits to while it is attached and started.
                    mAdapter = TransactionAdapter(context = activity!!,dataList = list)
                    requireView().findViewById<RecyclerView>(R.id.rvTransactionContent).adapter = mAdapter
                }else{
                    requireView().findViewById<RecyclerView>(R.id.rvTransactionContent).visibility = View.GONE
                    requireView().findViewById<View>(R.id.layoutTransactionEmpty).visibility = View.VISIBLE
                }
            })
        }
    }

    override fun initViewModel() {

    }

    override fun getContentView(): Int {
        // The layout depends on connectivity at the moment the view is created; reconnecting later
        // does not swap it.
        return if (NetworkUtils.isNetworkConnected(activity))
            R.layout.fragment_transaction
        else
            R.layout.item_net
    }

    override fun initView() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // This text appears only when the observer gets a list of size 0.
            requireView().findViewById<TextView>(R.id.tvEmpty).text = "暂无交易记录"
        }else {
            // When offline, only this visibility change is made, and loadData makes no request.
            requireView().findViewById<View>(R.id.layout_item_net).visibility = View.GONE
        }
    }
}
