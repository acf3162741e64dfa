/*
 * Stores wall-clock time in MMKV; the session counts as expired beyond 28,800,000 ms (8 hours), or
 * when nothing was stored, since 0 is the default.
 */
package com.talletia.softda.util

import cn.com.talletia.android.util.MmkvUtils

object SessionTimeChecker {
  fun recordTime() {
    val timeMillis = System.currentTimeMillis()
    MmkvUtils.put("SP_NAME_8HOHR", timeMillis)
  }

  // 上次刷新session的时间+28800秒小于当前系统时间, 表明session过期, 反之则表明session未过期
    fun isSessionExpired() = System.currentTimeMillis() - MmkvUtils.getLong("SP_NAME_8HOHR", 0L) > 28800 * 1000L

}
