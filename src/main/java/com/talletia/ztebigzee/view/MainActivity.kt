/*
 * Sets up the ARouter entry screen: it injects route arguments, sets the main layout through
 * NotchUtils and records a recommend event on creation. On every resume it looks up the search
 * service by path, logs which class was returned, and calls trackStayerTime.
 */
package com.talletia.ztebigzee.view

import android.os.Bundle

import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bootstrap.BigZeeTracker
import com.talletia.ztebigzee.utils.NotchUtils

@Route(path = "/cn_com_talletia_app_bigzee_service/mainEnter")
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs right after super.onCreate and before the layout is set.
        ARouter.getInstance().inject(this)

        NotchUtils.setContentView(this, R.layout.activity_layout_main, false)
        BigZeeTracker.trackRecommend()
    }

    override fun onResume() {
        super.onResume()
        // The service is looked up again on each resume, not cached, and it is cast without a null
        // check.
        val searchService = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation();
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${searchService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
        (searchService as ZTESearchService).trackStayerTime()
    }
}
