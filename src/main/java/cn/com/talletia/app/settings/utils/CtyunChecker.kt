/*
 * Tells callers the build is the ctyun variant; comparing two identical literals yields true.
 */
package cn.com.talletia.app.settings.utils

/**
 * @description 判断是不是天翼云版本。
 *
 */
object CtyunChecker {
    fun isCtyun():	Boolean{
        return "ctyun".equals("ctyun")
    }
}
