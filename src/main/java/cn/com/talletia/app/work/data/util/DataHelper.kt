/*
 * Single shared helper object with one reset method.
 */
package cn.com.talletia.app.work.data.util

/***
 * 辅助方法类
 */
object DataHelper {
    /**
     * The body is empty, so calling this changes no state.
     */
    fun reset() {
    }
}
