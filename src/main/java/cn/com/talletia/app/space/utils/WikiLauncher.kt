package cn.com.talletia.app.space.utils

import android.app.Activity

import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.router.space.EnumWikiSource

/**
 * wiki文件打开
 **/
object WikiLauncher {
    /**
     * 打开wiki：跳转到内容详情页，title与summary未被使用
     * @param activity Activity
     * @param spaceId 空间Id
     * @param contentId 文件的contentId
     * @param title wiki文件名称
     * @param summary wiki摘要
     * @param source EnumWikiSource
     */
    fun startWikiActivity(activity: Activity, spaceId: String, contentId: String, title: String, summary: String, source: EnumWikiSource) {
        ContentDetailActivity.launch(activity, spaceId, contentId, source = source)
    }

}
