/*
 * A Glide bitmap transformation that redraws the loaded image with rounded corners of a fixed
 * pixel radius. transform draws the source through a BitmapShader into a pooled ARGB_8888 bitmap
 * of the same size, so the area outside the rounded rectangle stays transparent. equals, hashCode
 * and updateDiskCacheKey all depend on radius and cornerType. That lets Glide reuse a cached
 * result only for a transformation with the same settings.
 */
package com.selvirex.driver.common.util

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

/**
 * Glide 圆角变换：按 radius（像素）把图片画成圆角
 */
class GlideRoundedCornersTransform(
    private val radius: Float,
    private val cornerType: CornerType
) : BitmapTransformation() {

    enum class CornerType {
        ALL
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The result keeps the source's own size; outWidth and outHeight are not used.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The rectangle matches the bitmap exactly, so the CLAMP mode never shows beyond the edges
        // and only the corners are cut.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // CornerType.ALL：四个角都画成圆角
        Canvas(result).drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key joins ID, radius and the enum name. For example, radius 8f with ALL gives ID
        // followed by 8.0ALL.
        messageDigest.update("$ID$radius$cornerType".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is GlideRoundedCornersTransform && other.radius == radius && other.cornerType == cornerType
    }

    override fun hashCode(): Int {
        // Built from the same fields that equals compares, so equal transformations give equal
        // hashes.
        return ID.hashCode() + radius.hashCode() * 31 + cornerType.hashCode()
    }

    companion object {
        private const val ID = "com.selvirex.driver.common.util.GlideRoundedCornersTransform"
    }
}
