package com.talletia.officelocation

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.router.officelocation.APP_OFFICE_LOCATION_SERVICE
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import cn.com.talletia.router.officelocation.OfficeLocationInterface
import cn.com.talletia.router.watermark.WATERMARK_SERVICE
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage
import cn.com.talletia.router.watermark.WatermarkType
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import server.Store

/** The watermark part is not in yet: its service, as the screens look it up, notes the views it marks. */
class WatermarkStandIn : WatermarkInterface {
    override fun initWatermark(application: Application, userNo: String, userName: String, language: WatermarkLanguage, type: WatermarkType) {}
    override fun initWatermarkType(type: WatermarkType) {}
    override fun showWatermark(view: View?, userNo: String, userName: String, language: WatermarkLanguage) {
        marked += "$userNo $userName"
    }
    override fun useLocalWatermark(use: Boolean) {}
    override fun onDestroy() {}
    override fun init(context: android.content.Context?) {}

    companion object {
        val marked = mutableListOf<String>()
    }
}

/**
 * What the screens find on a phone: ARouter set up with this test's Application (it keeps the first one it was
 * given in a sandbox), the framework's ContextProvider started (Robolectric starts providers when first asked),
 * the device's id, the server stand-in with its data as the files hold it, and the watermark service.
 */
fun startProgram() {
    val app = RuntimeEnvironment.getApplication()
    ARouter.openDebug()
    ARouter.getInstance().destroy()
    ARouter.init(app)
    app.contentResolver.acquireContentProviderClient("com.talletia.softda.framework.contextprovider")!!.close()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f")
    Server.start()
    Store.reset()
    Server.calls().clear()
    WatermarkStandIn.marked.clear()
    ARouter.getInstance().addRouteGroup(IRouteGroup { routes ->
        routes[WATERMARK_SERVICE] = RouteMeta.build(RouteType.PROVIDER, WatermarkStandIn::class.java, WATERMARK_SERVICE, "cn_com_talletia_watermark", 0, 0)
    })
}

/** Signs in by phone number and code as the login screen does (user 10010001 of the data file). */
fun signIn() {
    AccountRepository.accountStatus.observeForever { }
    AccountRepository.login(RuntimeEnvironment.getApplication(), "13800000001", "123456")
    waitFor("the sign-in") { AccountApiUtils.getServer().getCurrentUserId() == "10010001" }
}

/** The intent the route service builds when a caller asks to edit this location. */
fun editorIntent(info: OfficeLocationInfo?): Intent {
    val service = ARouter.getInstance().build(APP_OFFICE_LOCATION_SERVICE).navigation() as OfficeLocationInterface
    service.startOfficeLocationEditActivity(info)
    var intent: Intent? = null
    // the routes' interceptors run on ARouter's threads before the screen starts
    waitFor("the editor") { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
    return intent!!
}

/** Runs the main looper until the condition holds; requests run on Rx's io threads. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** The texts (view id nameId) of a list's rows, in order, laid out as a tall screen shows them. */
fun rows(list: RecyclerView, nameId: Int): List<CharSequence> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(nameId).text }
}

/** Taps the row that shows this text. */
fun tap(list: RecyclerView, nameId: Int, text: String) {
    val position = rows(list, nameId).indexOfFirst { it.toString() == text }
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
