/*
 * Cache directory for home advertisement files, fixed on first access.
 */
package cn.com.talletia.app.zteaccount

import cn.com.talletia.app.base.ui.BaseApp

object HomeAdvertiseDir {
    val path = BaseApp.instance.cacheDir.absolutePath + "/homeAdversise/"
}
