/*
 * Removes any app whose sysCode starts with "1" and is not in a fixed keep-list. It does this
 * either on a flat list or inside every category of each scene. It also supplies the rn_ver env
 * value in encoded and raw form.
 */
package cn.com.talletia.app.work.data.filter

import cn.com.talletia.app.work.data.cloudapi.entity.zapp.SceneInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.ZappInfo
import java.net.URLEncoder

object ZappFilter {
    val rnVerParam: String
        get() {
            val rnVerParam = "{\"rn_ver\":\"1.02\"}"
            // The JSON is encoded on every read, so its braces and quotes survive in env queries
            // that Retrofit sends unencoded.
            return URLEncoder.encode(rnVerParam)
        }

    /**
     * 按sysCode开头为1，且不在排除列表中过滤应用服务
     */
    fun removeExcludedApps(list: List<ZappInfo>?): List<ZappInfo> {
        // Null or empty input returns a new empty list, never null.
        if (list == null || list.isEmpty()) return ArrayList(0)
        // Filtering runs on a copy, so the caller's list is never modified.
        val result = list.toMutableList()
        val iterator = result.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next()
            // For example, "100000" stays, "100500" is removed, and "200001" or a null sysCode
            // stays.
            val isIneligibleEatStack = isEligibleSysCode(value.sysCode)
            if (isIneligibleEatStack) {
                iterator.remove()
            }
        }
        return result
    }

    // sysCode以1开头且不在下面的列表中时返回true，表示该应用需要被移除
    private fun isEligibleSysCode(sysCode: String?): Boolean {
        return !sysCode.isNullOrEmpty() && sysCode.run {
            val startWithOne = this.startsWith("1")
            val eligible = "100000;100001;100002;100003;100137;100138;100039;100055;"
            startWithOne && !eligible.split(";").contains(this)
        }
    }

    /**
     * 过滤场景服务包含的无用服务
     */
    fun filterSceneRows(list: List<SceneInfo>?): List<SceneInfo>? {
        if (list == null) return null
        if (list.isEmpty()) return list
        // Each category's rows are replaced in place, so the returned list is the same instance
        // that was passed in.
        list.forEach { sceneInfo ->
            val categories = sceneInfo.category
            if (categories.isNullOrEmpty()) return@forEach
            categories.forEach { category ->
                category.rows = removeExcludedApps(category.rows)
            }
        }
        return list
    }

    // The env parameter the app lists are asked with: the RN runtime version (as buildVersionParam sends it)
    fun getRnVersionParam(): String = "{\"rn_ver\":\"1.02\"}"
}
