/*
 * Binds a fixed list of records into rows. The list is given at construction and never replaced,
 * so showing new data means building a new adapter. Each row's holder looks up its three text
 * views once, when it is created, so binding only sets their text.
 */
package com.alretra.learnenglish.ui.record

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.TransactionRecordBean
import com.alretra.learnenglish.utils.CommonUtils

/**
 * One row per record: its title, its time and what changed hands (coins gained or spent, money
 * paid).
 */
class TransactionAdapter(private val context: Context, private val dataList: List<TransactionRecordBean>) :
    RecyclerView.Adapter<TransactionAdapter.RecordViewHolder>() {

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transaction_record, parent, false))

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        val bean = dataList[position]
        holder.title.text = bean.title
        holder.time.text = CommonUtils.formatDate(bean.time)
        val amount = ArrayList<String>()
        // The sign comes from the number itself, so 50 gives "+50金币" and -30 gives "-30金币", and 0
        // is left out. An rmb of 12 adds "￥12", and the parts join as "+50金币 ￥12". With both at
        // zero the text is empty.
        if (bean.integral != 0) amount.add((if (bean.integral > 0) "+" else "") + bean.integral + "金币")
        if (bean.rmb > 0) amount.add("￥" + bean.rmb)
        holder.amount.text = amount.joinToString(" ")
    }

    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvRecordTitle)
        val time: TextView = itemView.findViewById(R.id.tvRecordTime)
        val amount: TextView = itemView.findViewById(R.id.tvRecordAmount)
    }
}
