/*
 * Keeps per-key refresh times and one-time tip flags in the "space.mmkv" store as default methods.
 * Implementers only have to supply autoRefreshIfStale.
 */
package cn.com.talletia.app.space.ui.fragment

import cn.com.talletia.android.util.MmkvUtils

/**
 * 相关Tab页面刷新逻辑
 *
 */
interface SpaceTabRefreshable {

    companion object

    fun isUpdateExpired(key: String): Boolean {
        val updateTime = MmkvUtils.getLong(
            "update_" + key,
            0L,
            "space.mmkv"
        )
        // 距上次刷新超过10分钟视为过期
        return (System.currentTimeMillis() - updateTime) > 600000L
    }

    fun markUpdated(key: String) {
        MmkvUtils.put(
            "update_" + key,
            System.currentTimeMillis(),
            "space.mmkv"
        )
    }

    fun markTipShown(key: String) {
        MmkvUtils.put("tips_" + key, 1, "space.mmkv")
    }

    fun isTipNotShown(key: String): Boolean {
        return MmkvUtils.getInt("tips_" + key, 0, "space.mmkv") == 0
    }

    /**
     * 如果数据过期或空就刷新当前TAB
     */
    fun autoRefreshIfStale()
}
