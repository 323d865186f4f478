/*
 * Binds one ComboBean recharge package to a list row: the amount with its bonus, an optional
 * first-charge badge, an optional description, the price on the pay button and a package image.
 * The base holder gets no click listener, so only the pay button reports clicks, through the
 * listener given to the constructor. Both images load through Glide with a referer header on the
 * request.
 */
package com.alretra.learnenglish.player.pay

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.ComboBean
import com.alretra.learnenglish.utils.GlideUtils
import com.alretra.learnenglish.utils.SpanTextBuilder
import com.alretra.library.adapter.BaseViewHolder

class PayViewHolder(itemView: View, onItemClickedListener: BaseViewHolder.OnItemClickListener) : BaseViewHolder<ComboBean>(itemView, null) {
    private val btPay: Button = itemView.findViewById(R.id.btPay)
    private val tvMoney: TextView = itemView.findViewById(R.id.tvRecharge)
    private val ivFirstCharge: ImageView = itemView.findViewById(R.id.ivFirstCharge)
    private val ivCoin: ImageView = itemView.findViewById(R.id.ivCoin)
    private val tvDes: TextView = itemView.findViewById(R.id.tvGiven)

    init {

        // adapterPosition is read when the click happens, not at bind time, so a recycled holder
        // reports the row it shows now.
        btPay.setOnClickListener { v -> onItemClickedListener.onItemClick(v, adapterPosition) }
    }

    override fun bindData(bean: ComboBean) {
        val context = itemView.context
        //充值的金币数
        val spanBuilder = SpanTextBuilder(context)
        // Amount and the smaller (size 18) bonus text go into one span builder, whose result
        // becomes the single text of tvMoney.
        spanBuilder.append(convertMoney(bean.num) + "金币")
        spanBuilder.appendSize("送" + bean.extraGiveNum, 18)
        tvMoney.text = spanBuilder.builder
        //是否是首次充值
        if (bean.flag == 0) {
            // INVISIBLE keeps the badge's space in the layout, so rows line up whether or not the
            // flag is set.
            ivFirstCharge.visibility = View.INVISIBLE
        } else {
            ivFirstCharge.visibility = View.VISIBLE
            GlideUtils.getGlideRequests(itemView).
                    load(GlideUrl(bean.titleImg, LazyHeaders.Builder().addHeader("referer", "app.example")
                            .build())).format(DecodeFormat.PREFER_ARGB_8888).into(ivFirstCharge)
        }
        //充值标题
        val des = bean.des
        if (des.isNullOrEmpty()) {
            tvDes.visibility = View.INVISIBLE
        } else {
            tvDes.visibility = View.VISIBLE
            tvDes.text = bean.des
        }
        //RMB
        btPay.text = "￥" + bean.rmb
        //游戏币图片
        GlideUtils.getGlideRequests(itemView).
                load(GlideUrl(bean.comboImg, LazyHeaders.Builder().addHeader("referer", "app.example")
                        .build())).format(DecodeFormat.PREFER_ARGB_8888).into(ivCoin)
    }

    /**
     * Returns plain digits below 10000. A whole multiple of 10000 up to ten becomes a numeral word
     * from shuzi plus the second danwei entry: 30000 gives wan 3, index 2, so 三 + 万. Other values
     * fall back to digits, such as 15000 (remainder 5000) or 110000 (wan 11, beyond the ten-entry
     * table).
     */
    private fun convertMoney(money: Int): String {
        if (money < 10000) {
            return money.toString()
        }
        val danwei = arrayOf("千", "万")
        val danweiList = arrayListOf(*danwei)
        val shuzi = arrayOf("1", "两", "三", "四", "五", "六", "七", "八", "九", "十")
        val shuziList = arrayListOf(*shuzi)
        val s: String
        val yushu = money % 10000
        val wan = money / 10000
        //整万且在数字表范围内时显示为“几万”
        s = if (yushu == 0 && wan <= shuziList.size) {
            shuziList[wan - 1] + danweiList[1]
        } else {
            money.toString()
        }
        return s
    }
}
