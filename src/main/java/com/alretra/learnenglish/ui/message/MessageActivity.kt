/*
 * Shows the user's message list, or an offline layout when there is no network connection. The
 * same connectivity check is made in getContentView, initView and initViewModel, so views of
 * activity_message are touched only when that layout was chosen. Once online, MessageViewModel
 * fetches the messages, and the messageList observer shows either the RecyclerView or the empty
 * view. Tapping a row opens MessageDetailsActivity with that row's bean.
 */
package com.alretra.learnenglish.ui.message

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.MessageBean
import com.alretra.learnenglish.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_message.*
import java.io.Serializable

class MessageActivity : LightBarActivity() {

    private lateinit var mViewModel: MessageViewModel
    /**
     * Replaced on every emission of messageList; MessageClickListener indexes into it, so it must
     * stay the same list that was handed to the adapter.
     */
    private var list: List<MessageBean.ListBean> = emptyList()


    /**
     * Offline, item_net is inflated and the activity_message views do not exist.
     */
    override fun getContentView(): Int = if (NetworkUtils.isNetworkConnected(this))
        R.layout.activity_message
    else
        R.layout.item_net

    override fun initView() {
        activityTitle.text = "消息中心"
        if (NetworkUtils.isNetworkConnected(this)) {
            tvEmpty.text = "暂无消息记录"
            // Both views stay hidden until the first successful response, so nothing shows while
            // loading.
            llItemEmpty.visibility = View.GONE
            rvMessage.visibility = View.GONE
        }
    }

    override fun initViewModel() {
        if (NetworkUtils.isNetworkConnected(this)) {
            mViewModel = ViewModelProviders.of(this).get(MessageViewModel::class.java)
            mViewModel.getMessageList()
            mViewModel.messageList.observe(this, Observer {
                list = it!!.list
                // Builds a new layout manager and adapter on each emission: a 3-item list shows 3
                // rows, and an empty list shows llItemEmpty instead.
                if (list.size > 0) {
                    llItemEmpty.visibility = View.GONE
                    rvMessage.visibility = View.VISIBLE
                    val layoutManager = LinearLayoutManager(this)
                    rvMessage.layoutManager = layoutManager//给recycleview设置布局管理器
                    val adapter = MessageAdapter(this, MessageClickListener(), list)
                    rvMessage.adapter = adapter
                } else {
                    rvMessage.visibility = View.GONE
                    llItemEmpty.visibility = View.VISIBLE
                }
            })
        }

    }

    override fun showBack(): Boolean = true

    inner class MessageClickListener: MessageAdapter.ItemClick {
        override fun OnItemClick(v: View, position: Int) {
            // position comes from the adapter, which holds this same list, so the index is in
            // range.
            val bean = list[position]
            val intent = Intent(this@MessageActivity, MessageDetailsActivity::class.java)
            intent.putExtra("messageList", bean as Serializable)
            startActivity(intent)
        }


    }


}
