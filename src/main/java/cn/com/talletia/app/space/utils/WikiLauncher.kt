package cn.com.talletia.app.space.utils

import android.app.Activity

import cn.com.talletia.router.space.EnumWikiSource

/**
 * wiki文件打开
 **/
object WikiLauncher {
    /**
     * 打开wiki：跳转到选举页面，参数未被使用
     * @param activity Activity
     * @param spaceId 空间Id
     * @param contentId 文件的contentId
     * @param title wiki文件名称
     * @param summary wiki摘要
     * @param source EnumWikiSource
     */
    fun startWikiActivity(activity: Activity, spaceId: String, contentId: String, title: String, summary: String, source: EnumWikiSource) {
        // All parameters are ignored. Every call starts the election flow with the fixed value
        // 20001.
        ElectionHelper.startElection(activity, 20001)
    }

}
