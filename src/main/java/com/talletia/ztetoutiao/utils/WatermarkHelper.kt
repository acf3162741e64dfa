/*
 * Draws a watermark for the signed-in user over a view. It reads the current account and looks up
 * the watermark router service, then hands that service the view, the user id, a display name and
 * a language.
 */
package com.talletia.ztetoutiao.utils

import android.view.View
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage

class WatermarkHelper {
    companion object {
        fun showWatermark(view: View) {
            val currentAccount = AccountApiUtils.getServer().getCurrentAccount()
            val watermarkInterface = RouterAppUtil.getRouterService<WatermarkInterface>(
                "/cn_com_talletia_watermark/watermarkService")

            // Nothing is drawn when there is no current account.
            currentAccount?.run {
                with(watermarkInterface) {
                    // Simplified Chinese picks nameZn with CHINA, and any other language picks
                    // nameEn with ENGLISH. A null id or name is sent as an empty string.
                    showWatermark(view,userId?:"",if (LanguageUtils.isSimplifiedChinese()) nameZn
                    ?:"" else nameEn
                    ?:"",if (LanguageUtils.isSimplifiedChinese()) WatermarkLanguage.CHINA else WatermarkLanguage.ENGLISH)
                }
            }
        }
    }
}
