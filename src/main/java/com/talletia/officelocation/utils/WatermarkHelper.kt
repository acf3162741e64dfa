/*
 * Draws a watermark of the current user over a given view. The watermark service is looked up
 * through ARouter, and the class that lookup returned is logged.
 */
package com.talletia.officelocation.utils

import android.view.View
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage
import com.alibaba.android.arouter.launcher.ARouter

class WatermarkHelper {

    companion object WatermarkShower {
        fun showWatermark(view: View) {
            val account = AccountApiUtils.getServer().getCurrentAccount()
            val watermarkService =
                ARouter.getInstance().build("/cn_com_talletia_watermark/watermarkService").navigation()
            val serviceName = watermarkService?.let { it.javaClass.simpleName } ?: "null"
            Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_watermark/watermarkService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
            val impl = watermarkService as WatermarkInterface
            // Without a current account nothing is drawn, but the service lookup and the log still
            // happen.
            account?.let {
                val lang =
                    if (LanguageUtils.isSimplifiedChinese()) WatermarkLanguage.CHINA else WatermarkLanguage.ENGLISH
                // Simplified Chinese selects the Chinese name and the CHINA language, and anything
                // else selects the English pair; a missing id or name is passed as an empty
                // string.
                val nickName =
                    if (LanguageUtils.isSimplifiedChinese()) it.nameZn else it.nameEn
                impl.showWatermark(view, it.userId ?: "", nickName ?: "", lang)
            }
        }
    }
}
