package cn.com.talletia.appupdate

import android.content.Intent
import android.view.View
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.appupdate.AppUpdateInterface
import cn.com.talletia.router.appupdate.AppUpdateStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import java.io.File

@RunWith(ServerRunner::class)
class AppUpdateJobsTest {

    private lateinit var service: AppUpdateInterface

    @Before
    fun start() {
        service = startUpdate()
    }

    /** The About screen's check: the server has 1.1.0 above the installed 1.0, so the dialog shows it with its notes. */
    @Test
    fun checkFindsTheNewVersionAndTheDialogShowsItsNotes() {
        val host = hostActivity()
        val states = service.checkNewVersion(host, APP_ID).record()

        waitFor("the dialog") { host.updateDialog() != null }
        val dialog = host.updateDialog()!!
        waitFor("the notes") { dialog.text(R.id.updateSummary).isNotEmpty() }
        assertEquals("1.1.0", dialog.text(R.id.updateVersionName))
        assertEquals("1. A new workbench\n2. Faster approvals", dialog.text(R.id.updateSummary))
        assertEquals("Update now", dialog.text(R.id.updateButton))
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.closeDialogButton).visibility)
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(listOf(AppUpdateStatus.OnStart(APP_ID), AppUpdateStatus.OnServerResponse(true)), states)

        // what the app sent, over TLS: the installed package and its version
        assertEquals("https://update.example/appmc/app/client/app/user", Server.last("/app/client/app/user")!!.url())
        val app = Server.last("/app/client/app/user")!!.jsonObject().getAsJsonObject("app")
        assertEquals("APP_ID", app.get("app_id").asString)
        assertEquals("com.talletia.softda", app.get("package_name").asString)
        assertEquals(1, app.get("version_code").asInt)
        // the server id of the version found is kept for the app
        assertEquals("v-1002", service.queryServerId(APP_ID))
    }

    /** The dialog's button downloads the package into the external cache and hands it to the installer. */
    @Test
    fun updateButtonDownloadsThePackageAndHandsItToTheInstaller() {
        val host = hostActivity()
        service.checkNewVersion(host, APP_ID)
        waitFor("the dialog") { host.updateDialog()?.view != null }
        val dialog = host.updateDialog()!!

        dialog.tap(R.id.updateButton)
        waitFor("the installer") { shadowOf(host).peekNextStartedActivity() != null }
        val install = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.talletia.softda.AppUpdateDownloadProvider/appupdate_packages/softda-1.1.0.apk",
            install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("Install", dialog.text(R.id.updateButton))

        val apk = File(host.externalCacheDir, "softda-1.1.0.apk")
        assertEquals("staff app 1.1.0", apk.entry("classes.dex"))
        assertEquals(Server.last("/softda-1.1.0.apk")!!.path(), "/appmc/package/v-1002/softda-1.1.0.apk")
    }

    /** On Wi-Fi the package comes first; the dialog then offers to install it at once. */
    @Test
    fun onWifiThePackageIsDownloadedBeforeTheDialogAsks() {
        onWifi()
        val host = hostActivity()
        val states = service.checkNewVersion(host, APP_ID).record()

        waitFor("the dialog") { host.updateDialog()?.view != null }
        val apk = File(host.externalCacheDir, "softda-1.1.0.apk")
        // the start and the end are posted to the LiveData, which hands on only the last of values posted close together
        assertEquals("/appmc/package/v-1002/softda-1.1.0.apk", Server.last("/softda-1.1.0.apk")!!.path())
        assertTrue(states.contains(AppUpdateStatus.OnDownloadComplete("http://update.example/appmc/package/v-1002/softda-1.1.0.apk", apk)))
        val dialog = host.updateDialog()!!
        assertEquals("Install", dialog.text(R.id.updateButton))

        dialog.tap(R.id.updateButton)
        assertNotNull(shadowOf(host).nextStartedActivity)
        assertFalse(dialog.isAdded)
    }
}
