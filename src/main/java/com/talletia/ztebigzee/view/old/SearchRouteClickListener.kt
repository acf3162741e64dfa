/*
 * A shared click handler that looks up the search service through ARouter by its path. It logs
 * which implementation it found along with the caller's stack, then asks that service to open its
 * activity.
 */
package com.talletia.ztebigzee.view.old

import android.view.View
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService
import com.alibaba.android.arouter.launcher.ARouter

object SearchRouteClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
        (service as ZTESearchService).startBigZeeActivity()
    }
}
