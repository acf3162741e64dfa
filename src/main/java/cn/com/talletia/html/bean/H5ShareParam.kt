/*
 * Serializable share content with Chinese and English greeting, text and bar title, plus a link,
 * all empty by default.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

data class H5ShareParam(
        var titleCh:String = "",          //问候
        var titleEn:String = "",

        var summaryCh:String = "",        //文案
        var summaryEn:String = "",

        var url:String = "",              //外链

        var barTitleCh:String = "",       //通知栏标题
        var barTitleEn:String = ""
): Serializable
