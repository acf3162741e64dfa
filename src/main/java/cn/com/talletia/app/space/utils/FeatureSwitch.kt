/*
 * Exposes one feature flag, which this code always reports as disabled.
 */
package cn.com.talletia.app.space.utils

/**
 * 功能描述：功能开关
 */
object FeatureSwitch {
    fun isFeatureEnabled(): Boolean {
        return false
    }
}
