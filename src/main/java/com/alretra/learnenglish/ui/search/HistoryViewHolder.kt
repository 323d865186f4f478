/*
 * Shows one search-history entry in a list row. The TextView is looked up once per holder,
 * bindData copies the entry's text into it, and the click listener goes to BaseViewHolder
 * unchanged.
 */
package com.alretra.learnenglish.ui.search

import android.view.View
import android.widget.TextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.SearchHistory
import com.alretra.library.adapter.BaseViewHolder

// 注意泛型一定要写对！
class HistoryViewHolder(itemView: View, onItemClickedListener: BaseViewHolder.OnItemClickListener?) : BaseViewHolder<SearchHistory>(itemView, onItemClickedListener) {

    private val textView = itemView.findViewById<TextView>(R.id.tvText)

    override fun bindData(d: SearchHistory) {
        textView.text = d.text
    }
}
