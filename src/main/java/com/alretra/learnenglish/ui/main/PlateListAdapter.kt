/*
 * Shows a list of plates as rounded cover images. Each cover opens either the play history or a
 * player for that plate. The adapter picks a cover URL for each position. The holder loads that
 * URL and attaches a click action keyed by the plate id. Because showType is fixed per adapter, a
 * single plate can show a different cover in different lists.
 */
package com.alretra.learnenglish.ui.main

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.MainUpdateDataPackage
import com.alretra.learnenglish.player.PlayActivity
import com.alretra.learnenglish.player.PlayHistoryActivity
import com.alretra.learnenglish.utils.ActivityUtils
import com.alretra.learnenglish.utils.GlideUtils

class PlateListAdapter(val context: Context, val showType:Int, val plateList:List<MainUpdateDataPackage.PlateListBeanX.PlateListBean>):
    RecyclerView.Adapter<PlateListAdapter.ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.main_rv_rv_item, parent, false))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val beanX=plateList[position]
        // plate 1 uses its alternative cover when shown with type 1
        if(beanX.id==1&&showType==1){
            holder.loadCover(beanX.cover1,beanX.id,showType,context)
        }else{
            holder.loadCover(beanX.cover,beanX.id,showType,context)
        }
    }

    override fun getItemCount(): Int {
        return plateList.size
    }

    class ImageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val coverImage:ImageView?=itemView.findViewById(R.id.ivItemCover)
        /**
         * Each bind starts a new image load and replaces the earlier click listener, so a recycled
         * holder never keeps the previous plate's id. Nothing happens if the layout lacks
         * ivItemCover.
         */
        fun loadCover(url: String,id:Int,showType:Int,context: Context){
            // The 8dp radius is converted to pixels for the current screen density.
            val imageRadius=ActivityUtils.dipToPx(context,8f)
            coverImage?.also {
                // The request sends a referer header with the URL.
                GlideUtils.getGlideRequests(context)
                    .load(GlideUrl(url, LazyHeaders.Builder().addHeader("referer", "media.example").build()))
                    .placeholder(R.drawable.placeholder)
                    .transform(RoundedCorners(imageRadius))
                    .into(coverImage)
                coverImage.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // a negative id opens the play history instead of a plate
                        if(id<0){
                            context.startActivity(Intent(context,PlayHistoryActivity::class.java))
                        }else {
                            Intent(context, PlayActivity::class.java)
                                .also {
                                    // The player receives the id as a String, not an Int.
                                    it.putExtra(PlayActivity.PLATE_KEY, id.toString())
                                    context.startActivity(it)
                                }
                        }

                    }

                })
            }

        }
    }
}
