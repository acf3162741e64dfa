/*
 * Declares the service the big Z circle module exposes: opening its main screen, reporting search
 * clicks, search queries and response times, and fitting an activity's layout to notched screens.
 */
package cn.com.talletia.router.bigzee

import android.app.Activity
import android.content.Context

import cn.com.talletia.framework.base.IBaseServiceInterface

interface BigZeeService : IBaseServiceInterface {

    /**
     * init and onDestroy have empty default bodies, so implementers need only supply the big Z
     * circle methods.
     */
    override fun init(context: Context?) {
    }

    override fun onDestroy() {
    }

    /**
     * 打开大Z圈
     */
    fun openBigZeeMainActivity()

    /**
     * 大Z圈点击统计
     */
    fun bigZeeSearchClick(trackId: String, position: Int, contentId: String)

    /**
     * 大Z圈搜索请求数据埋点
     */
    fun bigZeeSearchRequestTrack(trackId: String, keyword: String)

    /**
     * 大Z圈搜索请求时间
     */
    fun bigZeeSearchResTrack(trackId: String, requestTime: Long)

    /**
     * 定制Activity
     * @param actvity 被定制的activity
     * @param contentLayout activity根布局
     * @param fitsSystemWindows 加载时是否需要系统栏边距的标志，true预留系统栏空间，false顶部为空白空间，预留系统栏。
     */
    fun supportNotch(actvity: Activity, contentLayout: Int, fitsSystemWindows: Boolean)
}
