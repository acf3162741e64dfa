/*
 * Adds the payload bo, which may be null even when isSuccess is true.
 */
package cn.com.talletia.framework.data.extension

/**
 *
 * 带成功标志和业务数据(bo)的网络响应，成功时bo交给 [doOnSuccess]、[whenSuccess] 的block
 */
interface SuccessResponse<out T> : SuccessResult {
    val bo: T?
}
