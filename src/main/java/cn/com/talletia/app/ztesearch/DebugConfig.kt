/*
 * Exposes a compile-time constant debug flag, always false, through a getter.
 */
package cn.com.talletia.app.ztesearch

/**
 * 调试开关，固定为 false。
 */
object DebugConfig {
    private const val DEBUG_ENABLED = false

    val isDebugEnabled: Boolean
        get() = DEBUG_ENABLED
}
