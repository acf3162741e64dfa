/*
 * Makes a span of text open a URL when tapped. It gets a routing service from ARouter and gives it
 * the stored URL and context. When drawn, it keeps the default link styling except the underline.
 */
package com.example.ztefavorite.view

import android.app.Activity
import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.urltransit.UrlTransitInterface
import com.alibaba.android.arouter.launcher.ARouter

class UrlClickableSpan(private val context: Context,private val url:String) : ClickableSpan() {

    override fun onClick(widget: View) {
        val service = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
        ((service as UrlTransitInterface).openUrl((context as Activity), url))
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
