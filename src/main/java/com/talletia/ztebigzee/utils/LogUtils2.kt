package com.talletia.ztebigzee.utils

import cn.com.talletia.framework.data.log.Logger2

/**
 * Debug log of the discover feed.
 */
object LogUtils2 {

    @JvmStatic
    fun log(tag: String, msg: String) {
        Logger2.debug(tag, msg)
    }
}
