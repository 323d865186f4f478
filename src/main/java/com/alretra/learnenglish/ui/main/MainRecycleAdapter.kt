package com.alretra.learnenglish.ui.main

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.MainDataPackage
import com.alretra.learnenglish.utils.GlideUtils

/**
 * The home plates as one flat list: showType 3 is a group title and 1 a full-width plate; every
 * other item (2, 4, -1 coming soon, 0 padding) is a cell a third of the row wide.
 */
class MainRecycleAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data: List<MainDataPackage.PlateListBeanX.PlateListBean> = emptyList()
    private var listener: (View, Int) -> Unit = { _, _ -> }

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        this.listener = listener
    }

    /**
     * The items come ordered and padded by the caller; the group names are already in its title
     * items, so they are not drawn twice.
     */
    fun setData(items: List<MainDataPackage.PlateListBeanX.PlateListBean>, @Suppress("UNUSED_PARAMETER") groupNames: List<String>) {
        data = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = when (data[position].showType) {
        3 -> TITLE
        1 -> PLATE
        else -> CELL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val click = { v: View, index: Int -> listener(v, index) }
        return when (viewType) {
            TITLE -> ItemNameViewHolder(inflater.inflate(R.layout.item_main_name, parent, false), click)
            PLATE -> ItemNameViewHolder(inflater.inflate(R.layout.item_home_plate, parent, false), click)
            else -> GridViewHolder(inflater.inflate(R.layout.item_home_cell, parent, false).apply {
                // The layout manager's width is known even while the list is first measured.
                val manager = (parent as RecyclerView).layoutManager!!
                layoutParams.width = (manager.width - manager.paddingLeft - manager.paddingRight) / 3
            }, click)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when (holder) {
            is ItemNameViewHolder -> holder.itemNameView?.text = item.name
            is GridViewHolder -> {
                holder.gridNameView?.text = item.name
                // A padding item keeps its place in the row but shows nothing.
                holder.itemView.visibility = if (item.showType == 0) View.INVISIBLE else View.VISIBLE
            }
        }
        val cover = holder.itemView.findViewById<ImageView>(R.id.ivItemCover) ?: return
        if (item.cover.isNullOrEmpty()) {
            cover.setImageResource(R.drawable.placeholder)
        } else {
            GlideUtils.getGlideRequests(context)
                .load(GlideUrl(item.cover, LazyHeaders.Builder().addHeader("referer", "media.example").build()))
                .placeholder(R.drawable.placeholder)
                .into(cover)
        }
    }

    companion object {
        private const val TITLE = 0
        private const val PLATE = 1
        private const val CELL = 2
    }
}
