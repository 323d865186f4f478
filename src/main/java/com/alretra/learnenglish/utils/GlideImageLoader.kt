/*
 * Plugs Glide into the Banner library's ImageLoader, so each slide loads through GlideUtils with a
 * placeholder, ARGB_8888 decoding and rounded 8dp corners.
 */
package com.alretra.learnenglish.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.alretra.learnenglish.R
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // MultiTransformation applies its steps in order: FitCenter scales first, so the corners
        // are rounded on the scaled bitmap.
        GlideUtils.getGlideRequests(context)
            .load(path)
            .placeholder(R.drawable.placeholder) //预加载图片
            .format(DecodeFormat.PREFER_ARGB_8888) //设置图片的解码类型
            .transform(
                MultiTransformation(
                    FitCenter(),
                    RoundedCorners(ActivityUtils.dipToPx(context, 8f))
                )
            ) //设置圆角
            .into(imageView)
    }
}
