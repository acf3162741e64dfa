/*
 * Checks whether external storage is mounted and gives its root path. Both methods read
 * Environment.getExternalStorageState() on each call, so the result follows the current mount
 * state.
 */
package cn.com.talletia.android.util

import android.os.Environment
import java.io.File

object  SdcardUtils {
    /**
     * 判断SDCARD是否可用
     */
    fun isSDCardEnable(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * 获取SD卡路径
     *
     * @return SD卡路径，SD卡不可用时为空字符串
     */
    fun getSdcardPath(): String {
        val sdDir: File? = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            Environment.getExternalStorageDirectory() //获取根目录
        } else {
            null
        }
        return sdDir?.absolutePath ?: ""
    }

}
