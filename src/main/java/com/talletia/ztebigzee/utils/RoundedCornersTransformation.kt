/*
 * Glide bitmap transformation that first crops margin pixels off each side, but only when the
 * picture is larger than twice the margin in both directions, and then rounds the corners by
 * radius through TransformationUtils. radius, margin and cornerType together make both the disk
 * cache key and the equality, so transformations with the same settings share cached results.
 */
package com.talletia.ztebigzee.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation rounding the corners of a picture by radius (px), inset by margin.
 */
class RoundedCornersTransformation(
    context: Context?,
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType
) : BitmapTransformation() {

    enum class CornerType { ALL }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: a 100x80 picture with margin 5 becomes its middle 90x70 region; with margin 50
        // the height 80 is not above 100, so the whole picture is rounded without cropping.
        val source = if (margin > 0 && toTransform.width > 2 * margin && toTransform.height > 2 * margin)
            Bitmap.createBitmap(toTransform, margin, margin, toTransform.width - 2 * margin, toTransform.height - 2 * margin)
        else toTransform
        return TransformationUtils.roundedCorners(pool, source, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersTransformation($radius,$margin,$cornerType)".toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransformation && other.radius == radius
                && other.margin == margin && other.cornerType == cornerType
    }

    override fun hashCode(): Int = ("RoundedCornersTransformation" + radius + margin + cornerType).hashCode()
}
