/*
 * Describes one service-market application as a serializable bean, with paired Chinese and English
 * text, pay and placement flags and a list of WorkBenchUrls. Callers get its launch address
 * through getUrl, which reads only the first urls entry.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

import java.io.Serializable

/**
 * 功能描述:服务市场应用实体类
 */
class WorkBenchServicesInfo : Serializable {

    var id: String? = null

    var serviceId: String? = null
    var groupId: String? = null
    var sysCode: String? = null

    /**
     * url
     */
    var icon: String? = null

    /**
     * 繁中名称
     */
    var chName: String? = null

    /**
     * 英文名称
     */
    var enName: String? = null

    /**
     * 繁中描述
     */
    var chDesc: String? = null

    /**
     * 英文描述
     */
    var enDesc: String? = null

    var sortNo = 0

    /**
     * 繁中提供者
     */
    var chProvider: String? = null

    /**
     * 英文提供者
     */
    var enProvider: String? = null

    /**
     * 繁中详情
     */
    var chDetail: String? = null

    /**
     * 英文详情
     */
    var enDetail: String? = null

    /**
     * 是否收费，0:不收费，1:收费
     */
    var isPay = 0

    var version: String? = null

    /**
     * 问题反馈手机号码
     */
    var customerPhone: String? = null

    /**
     * 繁中服务提供方信息描述
     */
    var chLangDesc: String? = null

    /**
     * 英文服务提供方信息描述
     */
    var enLangDesc: String? = null

    /**
     * 是否进入workbench
     * 0：不进入
     * 1：进入
     */
    var wbServiceFlag = 0

    /**
     * 是否进入space
     * 0：不进入
     * 1：进入
     */
    var spaceServiceFlag = 0

    /**
     * 繁中连续图描述列表
     */
    var chPictureDescList: List<String>? = null

    /**
     * 英文文连续图描述列表
     */
    var enPictureDescList: List<String>? = null

    var urls: List<WorkBenchUrls>? = null
    private val url: String? = null

    /**
     * 取第一个地址的url，没有时为空串
     */
    fun getUrl(): String {
        // Returns "" when urls is null or empty, or when the first entry's url is null. For
        // example, for two entries whose urls are null and "b", the result is "", because the
        // second entry is never read.
        return if (null != urls && urls!!.isNotEmpty()) {
            urls!![0].url ?: ""
        } else {
            ""
        }
    }
}
