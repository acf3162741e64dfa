package com.talletia.ztetoutiao.utils

import com.alibaba.android.arouter.launcher.ARouter

/** Looks a router service up by its path. */
object RouterAppUtil {
    @Suppress("UNCHECKED_CAST")
    fun <T> getRouterService(path: String): T = ARouter.getInstance().build(path).navigation() as T
}
