/*
 * Draws a watermark with the current user's id and name over a view through the router's watermark
 * service. It does this only while DebugConfig.isDebugEnabled is true and an account is signed in,
 * and the object form also accepts a null view.
 */
package cn.com.talletia.app.ztesearch.utils

import android.view.View
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.DebugConfig
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage

fun View.showWaterRemarkForView(){
    //开关打开时才显示水印
    if(!DebugConfig.isDebugEnabled){
        return
    }
    val account = AccountApiUtils.getServer().getCurrentAccount()
    val watermarkService: WatermarkInterface? = ARouterUtils.getRouterService<WatermarkInterface>("/cn_com_talletia_watermark/watermarkService")
    account?.let {
        // Simplified Chinese picks the Chinese watermark and nameZn; every other language picks
        // English and nameEn.
        val language = if(LanguageUtils.isSimplifiedChinese()){
            WatermarkLanguage.CHINA
        }else{
            WatermarkLanguage.ENGLISH
        }
        val userName = if (LanguageUtils.isSimplifiedChinese()) {
            it.nameZn
        } else {
            it.nameEn
        }
        // A null id or name is sent as an empty string, and a missing watermark service draws
        // nothing.
        watermarkService?.showWatermark(this, it.userId?:"", userName?:"", language)
    }
}

/**
 * The search screens' watermark: shows it on the given view (a null view shows nothing).
 */
object WatermarkUtils {
    fun showWatermark(view: View?) {
        view?.showWaterRemarkForView()
    }
}
