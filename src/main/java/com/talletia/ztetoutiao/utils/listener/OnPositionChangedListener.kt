package com.talletia.ztetoutiao.utils.listener

/**
 * Not a fun interface, so Kotlin callers implement it with an object expression.
 */
interface OnPositionChangedListener {
    /**
     * 当前item的position改变时回调
     * @param oldPosition 旧的位置
     * @param newPosition 新的位置
     */
    fun onPositionChanged(oldPosition: Int, newPosition: Int)
}
