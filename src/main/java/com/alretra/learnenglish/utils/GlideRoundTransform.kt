/*
 * A Glide bitmap transformation that paints the source into a pooled ARGB_8888 bitmap of the same
 * size, clipped to a rounded rectangle with a dp-based corner radius. The radius is also written
 * into the disk cache key, so results with different radii are cached apart.
 */
package com.alretra.learnenglish.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GlideRoundTransform @JvmOverloads constructor(context: Context, dp: Int = 4) : BitmapTransformation() {

    /**
     * Converted with the system display density, e.g. 4dp at density 2.0 gives 8px.
     */
    private var radius: Float = dp * Resources.getSystem().displayMetrics.density

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key ends with the radius, e.g. "…GlideRoundTransform8.0".
        messageDigest.update("com.alretra.learnenglish.utils.GlideRoundTransform$radius".toByteArray(Key.CHARSET))
    }

    protected override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap? {
        // The output keeps the source's dimensions.
        return roundCrop(pool, toTransform)
    }

    private fun roundCrop(pool: BitmapPool, source: Bitmap): Bitmap? {
        // Reuses a pooled bitmap of this size and config when one is available, instead of
        // allocating a new one.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)

        // Keeps the corners outside the rounded rect transparent rather than opaque.
        result.setHasAlpha(true)

        val canvas = Canvas(result)
        val paint = Paint()
        paint.isAntiAlias = true
        // The shader maps source pixels one-to-one, because the drawn rect matches the bitmap
        // size.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        canvas.drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius,
            paint)

        return result
    }
}
