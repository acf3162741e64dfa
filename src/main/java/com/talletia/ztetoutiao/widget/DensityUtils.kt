package com.talletia.ztetoutiao.widget

import android.content.Context

/**
 * dp转px 保证尺寸大小不变
 *
 * @param context 上下文对象
 * @param dpValue dp
 * @return int
 */
fun dp2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * sp转px 保证文字大小不变
 *
 * @param context 上下文对象
 * @param spValue sp
 * @return int
 */
fun sp2px(context: Context, spValue: Float): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}
