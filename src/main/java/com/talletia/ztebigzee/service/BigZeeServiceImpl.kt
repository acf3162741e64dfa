/*
 * Implements the router-registered BigZeeService so other modules can reach this one by path.
 * Notch adaptation goes to NotchUtils, the three search tracking calls go to BigZeeTracker, and
 * opening the main screen goes through ARouter. Every tracking call here passes true as the
 * tracker's last argument, whereas ContentRepository passes false for its own page views.
 */
package com.talletia.ztebigzee.service

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import androidx.annotation.LayoutRes

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.bigzee.BigZeeService

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztebigzee.bootstrap.BigZeeTracker
import com.talletia.ztebigzee.utils.NotchUtils

/**
 * 自区路由接口实现类
 */
@Route(path = "/cn_com_talletia_app_bigzee_service/bigZeeService")
class BigZeeServiceImpl : BigZeeService {
    override fun init(context: Context?) {
        super.init(context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun supportNotch(actvity: Activity, @LayoutRes contentLayout: Int, fitsSystemWindows: Boolean) {
        NotchUtils.adapt(actvity, contentLayout, fitsSystemWindows)
    }

    override fun bigZeeSearchRequestTrack(trackId: String, keyword: String) {
        BigZeeTracker.trackSearchEvent(trackId, keyword, true)
    }

    override fun bigZeeSearchResTrack(trackId: String, requestTime: Long) {
        BigZeeTracker.trackPageView(trackId, requestTime, true)
    }
    override fun bigZeeSearchClick(trackId: String,position: Int, contentId: String) {
        // The int position is turned into its decimal string, so position 3 is sent as "3".
        BigZeeTracker.trackItemClick(trackId,"$position",contentId, true)
    }

    override fun openBigZeeMainActivity() {
        Logger2.debug("Router", "[startNavigation]: /cn_com_talletia_app_bigzee_service/mainEnter, ${StackTraceUtils.formatStackTrace(3)}")
        // With a null context ARouter starts the route from the context it was initialized with,
        // and the null callback means navigation failures are not reported back to the caller.
        ARouter.getInstance().build("/cn_com_talletia_app_bigzee_service/mainEnter").navigation(null,null as NavigationCallback?)
    }
}
