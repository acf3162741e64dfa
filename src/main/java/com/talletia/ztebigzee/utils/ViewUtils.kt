/*
 * Puts a watermark with the current account's id and name over a given view. The watermark service
 * is looked up by ARouter path and logged with a stack trace. Nothing is drawn when no account is
 * signed in.
 */
package com.talletia.ztebigzee.utils

import android.view.View

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage

import com.alibaba.android.arouter.launcher.ARouter

class ViewUtils {

    companion object{
        fun showWatermark(view:View){

            val currentAccount = AccountApiUtils.getServer().getCurrentAccount()
            val watermark = ARouter.getInstance().build("/cn_com_talletia_watermark/watermarkService").navigation();
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_watermark/watermarkService = ${watermark?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
            // A cast with Kotlin "as" to a non-null type throws if navigation returns null or an
            // object of another type.
            val watermarkService = watermark as WatermarkInterface

            currentAccount?.let {
                // The same simplified-Chinese check picks both the watermark language and which
                // account name is used. Null ids and names are sent as empty strings.
                val watermarkLanguage = if(LanguageUtils.isSimplifiedChinese()){
                    WatermarkLanguage.CHINA
                } else{
                    WatermarkLanguage.ENGLISH
                }
                val currentAccountName = if(LanguageUtils.isSimplifiedChinese()){
                    currentAccount.nameZn
                } else{
                    currentAccount.nameEn
                }
                watermarkService.showWatermark(view, currentAccount.userId?:"", currentAccountName?:"",
                    watermarkLanguage )
            }
        }
    }


}
