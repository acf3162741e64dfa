package cn.com.talletia.html

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.idle
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.election.IShareMsgCardCallBack
import cn.com.talletia.router.election.bean.ElectionInitParcelable
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.Server
import server.Store

const val ELECTION_SERVICE = "/cn_com_talletia_election/electionService"

/**
 * The picker of people (ztesearch) is not in yet: its service, as the container looks it up, opens a screen for
 * a result as the real one does, so the test can answer with the people picked.
 */
class ElectionStandIn : ElectionInterface {
    override fun start(context: Context, requestCode: Int, showFlag: Int, initList: ArrayList<ElectionInitParcelable>?, selectForReturnType: Int, canDelete: Boolean) {
        (context as Activity).startActivityForResult(Intent("election.pick").putExtra("showFlag", showFlag), requestCode)
    }
    override fun start(fragment: Fragment, requestCode: Int, showFlag: Int, initList: ArrayList<ElectionInitParcelable>?, selectForReturnType: Int, canDelete: Boolean) {}
    override fun startShareBridgeActivity(context: Activity, requestCode: Int, objectSring: String) {}
    override fun shareMsgCard(jsonObject: JSONObject, callback: IShareMsgCardCallBack) {}
    override fun init(context: Context?) {}
    override fun onDestroy() {}
}

/** The phone as the app finds it: ARouter on this test's Application, the device id, the server with fresh data. */
fun startProgram() {
    val app = RuntimeEnvironment.getApplication()
    ARouter.openDebug()
    ARouter.getInstance().destroy()
    ARouter.init(app)
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f")
    Server.start()
    Store.reset()
    Server.calls().clear()
    ARouter.getInstance().addRouteGroup(IRouteGroup { routes ->
        routes[ELECTION_SERVICE] = RouteMeta.build(RouteType.PROVIDER, ElectionStandIn::class.java, ELECTION_SERVICE, "cn_com_talletia_election", 0, 0)
    })
}

/** Signs in by phone number and SMS code as the login screen does (user 10010001 of users.json). */
fun signIn() {
    AccountRepository.accountStatus.observeForever { }
    // the user signed in by the class's last test is still held (AccountRepository outlives each test's Application):
    // the wait below is for this sign-in, as in a fresh process
    AccountRepository.currentUserId.value = ""
    AccountRepository.login(RuntimeEnvironment.getApplication(), "13800000001", "123456")
    waitFor("the sign-in") { AccountApiUtils.getServer().getCurrentUserId() == "10010001" }
}

/** The H5 service as the workbench and the other parts fetch it: by its route. */
fun htmlService() = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation() as IHtmlInterfce

/** The workbench's parameters for one of its apps (app.work's HtmlNavigator.openHtmlApp). */
fun workbenchApp(url: String) = H5WorkbenchParams().apply {
    baseUrl = url
    title = "差旅报销"
    titleEn = "Travel expenses"
    sysCode = "TRAVEL"
}

val opened = ArrayList<ActivityController<*>>()

/** Builds the activity that the code started last (after ARouter's interceptors, on its own threads). */
fun <T : Activity> startedActivity(): T {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var intent: Intent? = null
    waitFor("a screen to open") { intent = app.nextStartedActivity; intent != null }
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent!!.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
}

fun closeScreens() {
    opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    opened.clear()
}

/** The page has loaded (WebViews load nothing here): the container's client hears it, and the page gets its bridge. */
fun WebView.pageLoaded() {
    shadowOf(this).webViewClient.onPageFinished(this, shadowOf(this).lastLoadedUrl)
    idle()
}

private var callbackSeq = 0

/**
 * The page calls the app's bridge handler [name] with [data], as its JavaScript does (window.WebViewJavascriptBridge
 * posting to the JsBridgeNative interface); the app's answer to that call, or null when it gave none.
 */
fun WebView.pageCalls(name: String, data: String): JSONObject? {
    val shadow = shadowOf(this)
    val bridge = shadow.getJavascriptInterface("JsBridgeNative")
    val callbackId = "js_cb_" + ++callbackSeq
    bridge.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }
        .invoke(bridge, JSONObject().put("handlerName", name).put("data", data).put("callbackId", callbackId).toString())
    idle()
    return answer(callbackId)
}

/** The answer the app sent the page to that call (window.WebViewJavascriptBridge._handleMessageFromNative({...})). */
fun WebView.answer(callbackId: String = "js_cb_$callbackSeq"): JSONObject? {
    val js = shadowOf(this).lastEvaluatedJavascript ?: return null
    if (!js.contains("_handleMessageFromNative(")) return null
    val message = JSONObject(js.substringAfter("_handleMessageFromNative(").substringBeforeLast(")"))
    if (message.optString("responseId") != callbackId) return null
    return JSONObject(message.getString("responseData"))
}

/** The cards the server holds as sent (html_shared_messages). */
fun sharedCards() = Store.table("html_shared_messages")
