package cn.com.talletia.ztechrist

import android.net.Uri
import android.webkit.WebView
import cn.com.talletia.account.signedIn
import cn.com.talletia.ztechrist.data.HolidayManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

@RunWith(ServerRunner::class)
class ADH5FragmentTest {

    @After
    fun tearDown() = HolidayManager.getInstance(RuntimeEnvironment.getApplication()).release()

    /** Opened for a signed-in user, as the program opens its screens. */
    private fun openPage(url: String): Pair<ChristMainActivity, WebView> {
        signedIn()
        val activity = openChrist(topics("""[{"id":"t2","urlType":2,"url":"$url"}]""")).get()
        return activity to activity.requireViewById<WebView>(R.id.wv_content)
    }

    @Test
    fun loadsTheCampaignPageWithFreshParamsAndClosesWhenThePageAsks() {
        val (activity, webView) = openPage("https://h5.example.com/campaign?a=1&token=old#/home?lang=en&x=2")

        val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("1", loaded.getQueryParameter("a"))
        assertEquals(1, loaded.getQueryParameters("token").size)
        assertFalse(loaded.getQueryParameter("token") == "old")
        assertEquals("zh", loaded.getQueryParameter("lang"))
        assertTrue(loaded.fragment, loaded.fragment!!.startsWith("/home?x=2&token="))
        assertFalse(loaded.fragment!!.contains("lang=en"))

        // the page has loaded: it gets the bridge, and the fragment's call of the page's closePage handler
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"handlerName\":\"closePage\""))
        assertFalse(activity.isFinishing)

        // the page calls the app's closePage handler
        val bridge = shadowOf(webView).getJavascriptInterface("JsBridgeNative")
        bridge.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }
            .invoke(bridge, """{"handlerName":"closePage","data":"","callbackId":"js_cb_1"}""")
        idle()
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"responseId\":\"js_cb_1\""))
    }

    @Test
    fun aPageThatFailedToLoadIsReplacedByTheErrorPage() {
        val (_, webView) = openPage("https://h5.example.com/campaign")
        val client = shadowOf(webView).webViewClient
        client.onReceivedError(webView, -2, "host lookup", "https://h5.example.com/campaign")
        client.onPageFinished(webView, "https://h5.example.com/campaign")
        assertEquals("file:///android_asset/index_load_error.html", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun handleUrlParamsReplacesTheAppsParamsInQueryAndFragment() {
        val params = "token=T&lang=en&empNo=E1"
        val keys = ADH5Fragment.getParamKeys()
        // port kept; no query and a fragment without params: both get the params
        assertEquals("http://h5.example.com:8080/p/q?$params#/tab?$params",
            ADH5Fragment.handleUrlParams("http://h5.example.com:8080/p/q#/tab", keys, params, true))
        // an old value at the start of the query goes, the other params stay
        assertEquals("https://h5.example.com/p?a=1&$params",
            ADH5Fragment.handleUrlParams("https://h5.example.com/p?token=old&a=1", keys, params, true))
        // a fragment holding only the app's params loses them before the new ones are added
        assertEquals("https://h5.example.com/p?$params#/x?$params",
            ADH5Fragment.handleUrlParams("https://h5.example.com/p#/x?lang=zh", keys, params, true))
    }
}
