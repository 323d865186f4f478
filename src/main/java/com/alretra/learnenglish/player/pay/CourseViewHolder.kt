/*
 * Binds a CourseCombo into one course row. The cover loads through Glide with a referer header.
 * Cover and label turn grayscale when showFlag is 0, and the label shows only for presale. The row
 * also gets a title, a description and two prices. The label view is optional in the layout, and
 * whether it is present also decides which title text is used.
 */
package com.alretra.learnenglish.player.pay

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.CourseCombo
import com.alretra.learnenglish.utils.GlideUtils
import com.alretra.library.adapter.BaseViewHolder

class CourseViewHolder(itemView: View, onItemClickedListener: BaseViewHolder.OnItemClickListener?) :
        BaseViewHolder<CourseCombo>(itemView, onItemClickedListener) {
    private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvDescription: TextView = itemView.findViewById(R.id.tvDescribe)
    private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    private val tvOriginal: TextView = itemView.findViewById(R.id.tvOriginalPrice)
    /**
     * Nullable because findViewById returns null when the inflated row layout has no R.id.ivLable;
     * every use goes through ?. so such rows still bind.
     */
    private var ivLable: ImageView? = itemView.findViewById(R.id.ivLable)

    override fun bindData(d: CourseCombo) {
        GlideUtils.getGlideRequests(itemView).load(GlideUrl(d.cover, LazyHeaders.Builder().addHeader("referer", "app.example").build())).into(ivCover)
        // Combos that are not shown are rendered in grayscale
        if (d.showFlag == 0) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(matrix)
            ivCover.colorFilter = filter
            ivLable?.colorFilter = filter
        } else {
            // Clearing the filter matters because rows are recycled, so a row that last showed a
            // hidden combo would otherwise stay gray.
            ivCover.colorFilter = null
            ivLable?.colorFilter = null
        }

        if (d.preSaleFlag == 1) {
            ivLable?.visibility = View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the label's space, so rows keep the same layout
            // whether or not they are presale.
            ivLable?.visibility = View.INVISIBLE
        }
        // Layouts with a label show titleDes; layouts without one wrap the name in book-title
        // marks, e.g. name "Grammar" becomes "《Grammar》".
        if (ivLable != null) {
            tvName.text = d.titleDes
        } else {
            tvName.text = "《" + d.name + "》"
        }
        tvDescription.text = d.description
        tvPrice.text = "￥" + d.rmb.toString()
        tvOriginal.text = "￥" + d.frontRmb.toString()
    }
}
