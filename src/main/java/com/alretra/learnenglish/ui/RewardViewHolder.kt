/*
 * Binds one invite-log entry to a list row: the constructor looks up the four text views once, and
 * bindData casts the incoming item and passes it to setData. setData fills in the name, the type
 * label, the reward points and the formatted time.
 */
package com.alretra.learnenglish.ui

import android.view.View
import android.widget.TextView

import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.InviteLog
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.library.adapter.BaseViewHolder

class RewardViewHolder(itemView: View, onItemClickedListener: BaseViewHolder.OnItemClickListener?) : BaseViewHolder<InviteLog.Log>(itemView, onItemClickedListener) {
    private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvType: TextView = itemView.findViewById(R.id.tvType)
    private val tvReward: TextView = itemView.findViewById(R.id.tvReward)

    override fun bindData(o: InviteLog.Log?) {
        // A null item makes this cast to a non-null type throw, so callers must always pass an
        // entry.
        setData(o as InviteLog.Log)
    }

    fun setData(d: InviteLog.Log) {
        tvName.text = d.name
        // type 1 is an invitation reward, anything else a recharge
        tvType.text = if (d.type == 1) "邀请" else "充值"
        tvReward.text = d.integral.toString()
        tvTime.text = CommonUtils.formatDate(d.time)
    }

}
