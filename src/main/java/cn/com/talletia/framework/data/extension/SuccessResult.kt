/*
 * Holds only the success flag that the response extensions check before running their blocks.
 */
package cn.com.talletia.framework.data.extension

/**
 *
 * 带成功标志的网络响应，[ifSuccess]、[doOnSuccess]、[whenSuccess] 作用于它
 */
interface SuccessResult {
    val isSuccess: Boolean
}
