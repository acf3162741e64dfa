package cn.com.talletia.watermark

import android.graphics.Bitmap

/**
 * 水印位图渲染器。
 */
interface WatermarkBitmapProvider {
    /**
     * 按传入文本渲染水印位图。
     *
     * @param text 水印文本
     * @return 水印位图
     */
    fun renderBitmap(text: String): Bitmap
}
