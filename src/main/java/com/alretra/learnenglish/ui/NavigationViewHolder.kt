/*
 * Binds a Navigation item into a list row. bindData, called through BaseViewHolder, hands off to
 * bindNavigation. bindNavigation writes the episode count into the name text and loads the cover
 * image through Glide. The image request carries a referer header and is drawn with rounded
 * corners. setHeadView only keeps the given view in headView.
 */
package com.alretra.learnenglish.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.Navigation
import com.alretra.learnenglish.utils.ActivityUtils
import com.alretra.learnenglish.utils.GlideUtils
import com.alretra.library.adapter.BaseViewHolder

class NavigationViewHolder(
        itemView: View, onItemClickedListener: BaseViewHolder.OnItemClickListener?
) : BaseViewHolder<Navigation>(itemView, onItemClickedListener) {

    private val coverImage: ImageView = itemView.findViewById(R.id.ivCover)
    private val nameText: TextView = itemView.findViewById(R.id.tvName)
    private var headView: View? = null

    override fun bindData(data: Navigation) {
        bindNavigation(data)
    }

    fun bindNavigation(navigation: Navigation) {
        // The count is wrapped in parentheses with the 集 suffix, so a num of 12 shows as "(12集)".
        nameText.text = "(" + navigation.num + "集)"

        val glideRequests = GlideUtils.getGlideRequests(itemView)
        val coverMy = navigation.coverMy
        // cover images are requested with a referer header
        val headers = LazyHeaders.Builder().addHeader("referer", "courses.example").build()
        // GlideUrl pairs the cover address with the headers, so the referer travels with this
        // image request.
        val glideUrl = GlideUrl(coverMy, headers)
        // The placeholder shows until the load finishes. The 8dp corner radius is converted to
        // pixels for this view's context.
        glideRequests.
                load(glideUrl)
                .placeholder(R.drawable.placeholder)
                .transform(RoundedCorners(ActivityUtils.dipToPx(itemView.context, 8f))).into(coverImage)
    }

    fun setHeadView(headView: View) {
        this.headView = headView
    }
}
