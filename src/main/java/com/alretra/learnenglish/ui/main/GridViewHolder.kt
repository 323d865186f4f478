/*
 * Holds one grid row's views and sends clicks on the whole row to the given listener, together
 * with the row's current adapter position.
 */
package com.alretra.learnenglish.ui.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alretra.learnenglish.R

class GridViewHolder(view: View,listener:(View,Int) -> Unit):RecyclerView.ViewHolder(view) {
    init {
        view.setOnClickListener {
            // The position is NO_POSITION while the holder is detached or its item is being
            // removed, so those clicks are dropped.
            if (adapterPosition!= RecyclerView.NO_POSITION){
                listener(view,adapterPosition)
            }
        }
    }
    /**
     * Both lookups are nullable because this layout may lack either id.
     */
    val gridNameView: TextView? =itemView.findViewById<TextView>(R.id.tvGridWillName)
    val gridRecyclerView: RecyclerView? =itemView.findViewById<RecyclerView>(R.id.rvMainGrid)
}
