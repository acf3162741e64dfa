package cn.com.talletia.html.bean

import java.io.Serializable

/**
 * Description :H5转发模块数据结构
 *
 */
data class ForwardInfo(var url:String="",
                       var sysCode:String="",
                       var title:String="",
                       var titleEn:String="",
                       var summary:String="",
                       var summaryEn:String="",
                       var originData:String=""):Serializable {
}
