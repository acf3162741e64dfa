/*
 * Immutable bundle of download settings with defaults; callers override fields by name or through
 * copy(), and connectionCount is annotated to require at least 1.
 */
package cn.com.talletia.framework.data.utils

import androidx.annotation.IntRange

data class DownloadConfig(
    // 是否仅在wifi状态下下载文件
    val wifiRequired: Boolean = false,
    val syncBufferIntervalMillis: Int = 2000,
    val syncBufferSize: Int = 65536,
    val flushBufferSize: Int = 16384,
    val readBufferSize: Int = 4096,
    val priority: Int = 0,
    val minIntervalMillisCallbackProcess: Int = 3000,
    val autoCallbackToUIThread: Boolean = true,
    @IntRange(from = 1) val connectionCount: Int = 1
)
