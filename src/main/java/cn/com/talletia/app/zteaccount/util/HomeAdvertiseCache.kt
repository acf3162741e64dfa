/*
 * Stores the home advertisement list as one JSON string in MMKV and reads it back. Both methods
 * use the same key, so a save replaces the whole previous list.
 */
package cn.com.talletia.app.zteaccount.util

import android.text.TextUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.router.account.data.HomeAdvertiseInfo
import com.google.gson.reflect.TypeToken

object HomeAdvertiseCache {

    /**
     * 保存首页广告链接
     */
    fun saveHomeAdvertises(homeAdvertiseInfo: List<HomeAdvertiseInfo>) {
        MmkvUtils.put(
            "home_advertise_list",
            GsonUtils.toJson2(homeAdvertiseInfo)
        )
    }

    /**
     * 获取首页广告链接缓存
     */
    fun loadHomeAdvertises(): List<HomeAdvertiseInfo>? {
        // If nothing has been saved yet, the key is missing and the default applies, so the caller
        // gets an empty list.
        var caches: List<HomeAdvertiseInfo>? = ArrayList()
        val cacheStr: String = MmkvUtils.getString("home_advertise_list", "")
        if (!TextUtils.isEmpty(cacheStr)) {
            // The TypeToken keeps the generic element type, so Gson builds HomeAdvertiseInfo
            // objects rather than plain maps.
            val type = object : TypeToken<ArrayList<HomeAdvertiseInfo?>?>() {}.type
            caches = GsonUtils.fromJson2<List<HomeAdvertiseInfo>>(cacheStr, type)
        }
        return caches
    }
}
