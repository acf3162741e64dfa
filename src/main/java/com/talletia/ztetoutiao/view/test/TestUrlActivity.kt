/*
 * Test screen with three public handlers that each take a View. Each one looks up the url transit
 * service through ARouter and logs which class came back, with a stack trace. It then casts the
 * result to UrlTransitInterface and asks it to open one fixed address. The handlers keep no state
 * and share nothing but the repeated lookup steps.
 */
package com.talletia.ztetoutiao.view.test

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.urltransit.UrlTransitInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztetoutiao.R

class TestUrlActivity : AppCompatActivity() {
    /**
     * Entries one, two and four match the addresses written into the three handlers below. The
     * third differs from the second only in its msgId and a trailing space.
     */
    private val urls = listOf(
        "https://www.company.example/china/about/Leaders/201904191025/201904191026",
        "https://media.company.example/mpp_fs/MsgView?msgId=e880f959c41e68cddb752139ae7cf2ab41d30de1b660a895&_v=221",
        "https://media.company.example/mpp_fs/MsgView?msgId=18bea3413da41efa746ad13956a5c8968b5459dac9b4b97c&_v=221 ",
        "https://space.company.example/#/space/0627840098e64e20919b1633a35c1860/wiki/page/b47ce861ada8459e8b3b6b6e39ff2728/view"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_url)
    }


    /**
     * Opens the first address from the list through the transit service.
     */
    fun openOffical(view: View) {
        val routerService = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
        // The elvis turns a missing service into the text "null", so the lookup result is logged
        // before the cast below can fail.
        Logger2.debug(
            "Router",
            "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = ${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        // The cast throws if navigation returns null or an object that isn't a
        // UrlTransitInterface, so the openUrl call is never reached.
        val service = routerService as UrlTransitInterface
        service.openUrl(
            this,
            "https://www.company.example/china/about/Leaders/201904191025/201904191026"
        )
    }

    /**
     * Same lookup, log and cast as openOffical, but opens the media message address.
     */
    fun openPubacc(view: View) {
        val routerService = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
        Logger2.debug(
            "Router",
            "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = ${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        val service = routerService as UrlTransitInterface
        service.openUrl(
            this,
            "https://media.company.example/mpp_fs/MsgView?msgId=e880f959c41e68cddb752139ae7cf2ab41d30de1b660a895&_v=221"
        )
    }

    /**
     * Same lookup, log and cast as openOffical, but opens the space wiki address.
     */
    fun openSpace(view: View) {
        val routerService = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
        Logger2.debug(
            "Router",
            "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = ${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        val service = routerService as UrlTransitInterface
        service.openUrl(
            this,
            "https://space.company.example/#/space/0627840098e64e20919b1633a35c1860/wiki/page/b47ce861ada8459e8b3b6b6e39ff2728/view"
        )
    }

    companion object

}
