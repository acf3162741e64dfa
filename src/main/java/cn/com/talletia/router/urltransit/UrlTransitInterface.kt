/*
 * Declares the URL transit service contract: checking whether a URL is handled, opening it through
 * a transit screen or the system browser, and fetching the remaining domains.
 */
package cn.com.talletia.router.urltransit

import android.app.Activity
import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * URL中转服务接口
 */
interface UrlTransitInterface : IBaseServiceInterface {
    fun startUrlTransitActivity(url : String, activity : Activity)

    fun isHandleUrl(url : String) : Boolean

    /**
     * 使用系统浏览器
     */
    fun openUrl(activity : Activity, url : String)

    /**
     * 获取剩下不需要中转的域名
     */
    fun getOtherDomain()
}
