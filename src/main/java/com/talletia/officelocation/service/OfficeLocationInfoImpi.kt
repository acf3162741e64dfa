/*
 * Registered with ARouter as the location service, it opens the office-location screen by route
 * path and passes the location info along; init and onDestroy do nothing.
 */
package com.talletia.officelocation.service

import android.content.Context
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import cn.com.talletia.router.officelocation.OfficeLocationInterface
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

@Route(path = "/cn_com_talletia_app_location_service/locationService")
class OfficeLocationInfoImpi:OfficeLocationInterface {
    override fun startOfficeLocationEditActivity(locationInfo: OfficeLocationInfo?) {
        val callback: NavigationCallback? = null
        val context: Context? = null
        // Logs the target route together with a formatted stack trace before navigating.
        Logger2.info("Router", "[startNavigation]: /cn_com_talletia_app_location_service/mainEnter, " + StackTraceUtils.formatStackTrace(3))
        val postcard: Postcard = ARouter.getInstance().build("/cn_com_talletia_app_location_service/mainEnter")
        // The cast throws ClassCastException if the object is not Serializable, and the receiving
        // screen must read the value under this exact key.
        postcard.withSerializable("extra_location_info", locationInfo as Serializable?)
        // Both context and callback are null, so no completion or failure callback is received
        // here.
        postcard.navigation(context, callback)
    }

    override fun init(context: Context?) {

    }

    override fun onDestroy() {

    }
}
