/*
 * Callback raised when checking a row would go past the selection limit.
 */
package cn.com.talletia.ztesearch.old.ui.adapter

/**
 * 选择限制监听器
 */
interface SelectionLimitListener {
    fun onLimitReached()
}
