/*
 * Helpers that run code only when a response's isSuccess is true. ifSuccess and whenSuccess accept
 * a null response and treat it as failure. doOnSuccess needs a non-null response and returns it
 * for chaining. whenSuccess results pair with otherwise from the Optional extensions.
 */
@file:JvmName("ResponseKt")

package cn.com.talletia.framework.data.extension

/**
 * 响应成功时以响应本身为接收者执行block；响应为null或失败时什么也不做
 */
inline fun <R : SuccessResult> R?.ifSuccess(block: R.() -> Unit) {
    if (this != null && isSuccess) block()
}

/**
 * 响应成功时以bo执行block，返回响应本身，可作为请求块的结果
 */
inline fun <T, R : SuccessResponse<T>> R.doOnSuccess(block: (T?) -> Unit): R {
    if (isSuccess) block(bo)
    return this
}

/**
 * 无bo的响应：成功时执行block(参数为null)，返回响应本身
 */
inline fun <R : SuccessResult> R.doOnSuccess(block: (Nothing?) -> Unit): R {
    // The Nothing? parameter can only receive null, so a response without bo keeps the same lambda
    // shape as one with it.
    if (isSuccess) block(null)
    return this
}

/**
 * 响应成功时以bo执行block，结果为Some(block的值)，否则(null或失败)为None，可接 [otherwise]
 */
inline fun <T, R : SuccessResponse<T>, V> R?.whenSuccess(block: (T?) -> V): Optional<V> =
    if (this != null && isSuccess) Some(block(bo)) else None

/**
 * 无bo的响应：成功时执行block(参数为null)，结果为Some(block的值)，否则为None，可接 [otherwise]
 */
inline fun <R : SuccessResult, V> R?.whenSuccess(block: (Nothing?) -> V): Optional<V> =
    if (this != null && isSuccess) Some(block(null)) else None
