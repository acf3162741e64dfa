/*
 * Opens the device change page with the intent that the unknown-device tip builds. It checks that
 * the web view loads the given URL with the app's language appended, and that the top bar's back
 * icon finishes the activity.
 */
package cn.com.talletia.emp.security.device.widget

import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView
import cn.com.talletia.emp.security.R
import cn.com.talletia.zui.widgets.view.TopBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

@RunWith(ServerRunner::class)
class DeviceUpdateWebActivityTest {

    @Test
    fun showsTheDeviceChangeApplicationWithTheLanguage() {
        // the intent that DeviceUpdateWebActivity.start builds for the unknown-device tip
        val url = "https://api.company.example/service-bff/device/change?empNo=10010002"
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceUpdateWebActivity::class.java)
            .putExtra("key_url", url)
        val activity = Robolectric.buildActivity(DeviceUpdateWebActivity::class.java, intent).setup().get()

        val web = activity.findViewById<WebView>(R.id.webView_login_device_update)
        // The URL already has a query, so the language is joined with an ampersand; under the
        // test's default locale its value is en.
        assertEquals("$url&lang=en", shadowOf(web).lastLoadedUrl)
        val bar = activity.findViewById<TopBar>(R.id.login_device_change_topbar)
        bar.findViewById<ImageView>(cn.com.talletia.zui.R.id.iv_left).performClick()
        assertTrue(activity.isFinishing)
    }
}
