/*
 * Immutable settings for a watermark: image provider, x offset, text size, spacing, ARGB colour
 * and direction, each defaulted.
 */
package cn.com.talletia.watermark.config

import cn.com.talletia.watermark.DIRECTION
import cn.com.talletia.watermark.WatermarkBitmapProvider

class WatermarkConfig(
    val content: WatermarkBitmapProvider? = null,
    val xOffset: Int = 0,
    val textSize: Int = 15,
    val spacing: Int = 80,
    val color: Int = 0xFFE6E6E6.toInt(),
    val direction: DIRECTION = DIRECTION.OBLIQUE_NEGATIVE_45

)
