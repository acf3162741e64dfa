package cn.com.talletia.app.ztesearch.utils

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Looks up an ARouter service by its path; null when no service has that path.
 */
object ARouterUtils {
    @Suppress("UNCHECKED_CAST")
    fun <T> getRouterService(path: String): T = ARouter.getInstance().build(path).navigation() as T
}
