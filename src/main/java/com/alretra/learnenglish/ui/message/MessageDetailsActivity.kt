/*
 * Shows one message that arrives as a serializable extra and reports it to MessageViewModel by id.
 * The message is read from the intent on first use in initView, which fills in the title, date,
 * body and an optional image. initViewModel then calls getMessageDetails with the same message's
 * id.
 */
package com.alretra.learnenglish.ui.message

import android.arch.lifecycle.ViewModelProviders
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.MessageBean
import com.alretra.learnenglish.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_message_details.*

/**
 * One message from the list, passed in the "messageList" extra; opening it marks it read.
 */
class MessageDetailsActivity : LightBarActivity() {

    private lateinit var mViewModel: MessageViewModel
    // A missing or differently typed extra makes this cast throw on first use.
    private val message by lazy { intent.getSerializableExtra("messageList") as MessageBean.ListBean }

    override fun getContentView(): Int = R.layout.activity_message_details

    override fun showBack(): Boolean = true

    override fun initView() {
        activityTitle.text = "消息详情"
        tvMessageTitle.text = message.title
        // sendDayInt is yyyyMMdd, shown as in the message list.
        val date = message.sendDayInt.toString()
        // For example, 20190305 becomes "2019年03月05日".
        tvMessageDate.text = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日"
        tvMessageContent.text = message.content
        // Without an image URL, ivMessageImage is left as the layout sets it.
        if (!message.contentImage.isNullOrEmpty()) {
            GlideUtils.getGlideRequests(this)
                .load(GlideUrl(message.contentImage, LazyHeaders.Builder().addHeader("referer", "media.example").build()))
                .placeholder(R.drawable.placeholder)
                .into(ivMessageImage)
        }
    }

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(MessageViewModel::class.java)
        mViewModel.getMessageDetails(message.id)
    }
}
