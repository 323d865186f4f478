/*
 * Shows a list of message rows in a RecyclerView and reports row taps through the ItemClick
 * callback. onCreateViewHolder inflates each row and attaches one RowClickListener to it.
 * onBindViewHolder fills in the title and a formatted date and loads the image with Glide. It also
 * stores the row position in the view's tag. RowClickListener reads that tag back, so binding must
 * happen before a click can be handled.
 */
package com.alretra.learnenglish.ui.message

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.MessageBean
import com.alretra.learnenglish.utils.ActivityUtils
import com.alretra.learnenglish.utils.GlideUtils
import com.alretra.learnenglish.utils.ThemeUtils

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    var mContext: Context
    var listener: ItemClick
    var list: List<MessageBean.ListBean>
    //===========数据==================
    constructor(mContext: Context, listener: ItemClick, list: List<MessageBean.ListBean>) {
        this.mContext = mContext
        this.listener = listener
        this.list = list
    }

    /**
     * Callback that receives the tapped row view and its adapter position.
     */
    interface ItemClick {
        fun OnItemClick(v: View, position: Int)//这里是回调的方法
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageAdapter.MessageViewHolder {
        // Theme index 2 switches the shared context to the pink theme before inflation, so newly
        // inflated rows pick up its styles.
        if (ThemeUtils.getThemeIndex(mContext) == 2) {
            mContext.setTheme(R.style.PinkLightThemeWhiteBg)
        }
        var view: View = LayoutInflater.from(mContext).inflate(
                R.layout.item_message_list, parent, false
        );
        // The listener finds its row through the tag set in onBindViewHolder, not through the
        // holder.
        view.setOnClickListener(RowClickListener());
        return MessageViewHolder(view);
    }

    override fun onBindViewHolder(holder: MessageAdapter.MessageViewHolder, position: Int) {
        var bean = list.get(position);
        Logger.i("===消息列表适配器====" + bean.toString())

        holder.msgText!!.text = bean.title
        // sendDayInt is expected to have eight digits, split 4/2/2; for example 12345678 gives
        // "1234", "56" and "78". Fewer than eight digits makes substring throw.
        val date = "" + bean.sendDayInt.toString()
        val year = date.substring(0, 4)
        val month = date.substring(4, 6)
        val day = date.substring(6, 8)
        holder.msgDate!!.text = year + "年" + month + "月" + day + "日"
        // Stores the current position so that RowClickListener can read it from the clicked view.
        holder.itemView.tag = position;

        // There is no else branch, so a recycled row keeps whatever background it already has when
        // the theme is not pink.
        if (ThemeUtils.getThemeIndex(mContext) == 2) {
            //粉色
            holder.msgCheck!!.setBackgroundResource(R.drawable.radius_msg_details_pink)

        }

        //消息内容图片
        Logger.i("=====消息页面图片===" + bean.contentImage)
        // The image URL is sent with a referer header. The corner radius of 3 dp is converted to
        // pixels before RoundedCorners is applied.
        val glideRequest = GlideUtils.getGlideRequests(mContext)
                .load(
                        GlideUrl(bean.contentImage, LazyHeaders.Builder()
                                .addHeader("referer", "media.example")
                                .build()
                        )
                )
                .placeholder(R.drawable.placeholder)
                .transform(
                        RoundedCorners(ActivityUtils.dipToPx(mContext, 3.0F))
                )


        glideRequest.into(holder.msgImg!!)
        Logger.i("=====消息页面图片111===" + GlideUrl(bean.contentImage, LazyHeaders.Builder()
                .addHeader("referer", "media.example")
                .build()))

    }

    /**
     * Views are looked up once per holder. A null view leaves every field null, and the !! calls
     * in onBindViewHolder would then throw.
     */
    inner class MessageViewHolder(view: View?) : RecyclerView.ViewHolder(view) {
        var msgText: TextView? = null
        var msgImg: ImageView? = null
        var msgDate: TextView? = null
        var msgIcon: ImageView? = null
        var msgCheck: TextView? = null

        init {
            if (view != null) {
                msgText = view.findViewById<TextView>(R.id.itemMsgText)
                msgImg = view.findViewById<ImageView>(R.id.itemMsgImg)
                msgDate = view.findViewById<TextView>(R.id.itemMsgDate)
                msgIcon = view.findViewById<ImageView>(R.id.itemMsgIcon)
                msgCheck = view.findViewById<TextView>(R.id.itemMsgCheck)
            }
        }
    }

    inner class RowClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The cast assumes the tag holds an Int, which onBindViewHolder sets.
            val position = v!!.tag as Int
            if (listener != null)
                listener.OnItemClick(v, position);
        }
    }
}
