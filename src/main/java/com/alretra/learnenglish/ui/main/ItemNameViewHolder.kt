/*
 * Holds one named item's views and sends clicks on the whole item to the given listener, together
 * with the item's current adapter position.
 */
package com.alretra.learnenglish.ui.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alretra.learnenglish.R

class ItemNameViewHolder( view: View ,listener:(View,Int) -> Unit):RecyclerView.ViewHolder(view){
    init {
        view.setOnClickListener{
            // The position is NO_POSITION while the holder is detached or its item is being
            // removed, so those clicks are dropped.
            if(adapterPosition!= RecyclerView.NO_POSITION) {
                listener( view, adapterPosition )
            }
        }
    }
    /**
     * Both lookups are nullable because this layout may lack either id.
     */
    val itemNameView: TextView? =itemView.findViewById<TextView>(R.id.tvItemName)
    val itemRecyclerView: RecyclerView? =itemView.findViewById<RecyclerView>(R.id.rvItem)

}
