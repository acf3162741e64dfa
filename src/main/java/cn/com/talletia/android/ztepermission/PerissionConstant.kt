/*
 * Holds one shared string constant whose value equals its name.
 */
package cn.com.talletia.android.ztepermission

object PerissionConstant {

    const val OpenApp = "OpenApp"

}
