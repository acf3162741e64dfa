package cn.com.talletia.app.ztesearch

/**
 * 功能开关，固定为开启。
 */
object FeatureSwitch {

    private const val ENABLED = true

    /**
     * Backed by a constant, so this always returns true.
     */
    val isEnabled: Boolean
        get() = ENABLED
}
