/*
 * Checks the update service's decisions against the server's update store. It covers no update
 * when the installed version is newest, a forced update that cannot be closed, a failed download
 * that can be retried, an RN bundle that is downloaded and unpacked, and no dialog over a paused
 * screen. Each test first changes the store, then calls checkNewVersion and records the statuses
 * it reports. The update dialog is read through the host activity. startUpdate runs before each
 * test to give a fresh service.
 */
package cn.com.talletia.appupdate

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.appupdate.AppUpdateConfig
import cn.com.talletia.router.appupdate.AppUpdateInterface
import cn.com.talletia.router.appupdate.AppUpdateStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Server
import server.ServerRunner
import server.Store
import java.io.File

@RunWith(ServerRunner::class)
class AppUpdateRulesTest {

    private lateinit var service: AppUpdateInterface

    @Before
    fun start() {
        service = startUpdate()
    }

    /** The installed version is the newest: no dialog, the answer says so, and the check's toast tells it. */
    @Test
    fun sameVersionShowsNothing() {
        // Removing v-1002 leaves no stored version newer than the installed one.
        Store.remove("appupdate", "id", "v-1002")
        val host = hostActivity()
        val states = service.checkNewVersion(host, APP_ID).record()

        // Exactly two statuses are expected: the start and the server's answer.
        waitFor("the answer") { states.size == 2 }
        assertEquals(AppUpdateStatus.OnServerResponse(false), states[1])
        assertNull(host.updateDialog())
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast())
    }

    /** A forced update's dialog has no close button; an optional one closes with it. */
    @Test
    fun forcedUpdateCannotBeClosed() {
        // The stored row is marked forced here and changed back to 0 below for the optional case.
        version("v-1002").addProperty("force_upgrade", 1)
        val host = hostActivity()
        service.checkNewVersion(host, APP_ID)
        waitFor("the dialog") { host.updateDialog()?.view != null }
        // The dialog's view exists before its data is bound, so the close button is read only
        // after the version name appears.
        waitFor("the binding") { host.updateDialog()!!.text(R.id.updateVersionName).isNotEmpty() }
        assertEquals(View.GONE, host.updateDialog()!!.requireView().findViewById<View>(R.id.closeDialogButton).visibility)

        version("v-1002").addProperty("force_upgrade", 0)
        // A second host gives a fresh dialog, bound with the optional flag.
        val other = hostActivity()
        service.checkNewVersion(other, APP_ID)
        waitFor("the dialog") { other.updateDialog()?.view != null }
        val dialog = other.updateDialog()!!
        waitFor("the binding") { dialog.text(R.id.updateVersionName).isNotEmpty() }
        dialog.tap(R.id.closeDialogButton)
        // Closing removes the dialog from the host.
        assertNull(other.updateDialog())
    }

    /** A package the server no longer has: the download fails, the dialog says so and offers the update again. */
    @Test
    fun failedDownloadIsToldAndCanBeRetried() {
        val host = hostActivity()
        service.checkNewVersion(host, APP_ID)
        waitFor("the dialog") { host.updateDialog()?.view != null }
        // Removed after the dialog shows, so the check has already succeeded and only the package
        // download fails.
        Store.remove("appupdate", "id", "v-1002")

        val dialog = host.updateDialog()!!
        dialog.tap(R.id.updateButton)
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "The download failed" }
        // After the failure, the button returns to its first text and stays enabled for a retry,
        // and no installer was started.
        assertEquals("Update now", dialog.text(R.id.updateButton))
        assertTrue(dialog.requireView().findViewById<View>(R.id.updateButton).isEnabled)
        assertNull(shadowOf(host).nextStartedActivity)
    }

    /** An RN app (as RNServiceActivity checks it): the newer bundle is downloaded and unpacked; the next check finds none. */
    @Test
    fun rnBundleIsDownloadedAndUnpackedThenIsCurrent() {
        val config = AppUpdateConfig(false, false, false, "1.02")
        // No activity is passed, so there is no host; the config's 1.02 is sent as env.rn_ver, as
        // checked below.
        val states = service.checkNewVersion(null, "A05068", config).record()

        val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "rn/A05068")
        // Waits for either end, so a failure ends the wait instead of timing out; the next
        // assertion tells which end came.
        waitFor("the bundle") { states.any { it is AppUpdateStatus.OnDownloadComplete || it is AppUpdateStatus.OnError } }
        assertEquals(AppUpdateStatus.OnDownloadComplete("http://update.example/appmc/package/v-2003/A05068_V3.zip",
            File(dir, "A05068_V3.zip")), states.last())
        // The bundle is unpacked under rn/A05068 in the app's external files dir.
        assertTrue(File(dir, "main.jsbundle").readText().endsWith("// trip application 1.2.0"))
        assertEquals("1.02", Server.last("/app/client/app/user")!!.jsonObject().getAsJsonObject("env").get("rn_ver").asString)

        val again = service.checkNewVersion(null, "A05068", config).record()
        waitFor("the second answer") { again.size == 2 }
        assertEquals(AppUpdateStatus.OnServerResponse(false), again[1])
        // The second check sends version code 3, the V3 package just unpacked, and the server
        // answers that nothing is newer.
        assertEquals(3, Server.last("/app/client/app/user")!!.jsonObject().getAsJsonObject("app").get("version_code").asInt)
    }

    /** The screen left the foreground before the answer came: no dialog pops over whatever is shown now. */
    @Test
    fun noDialogOverAScreenThatIsNoLongerResumed() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val states = service.checkNewVersion(controller.get(), APP_ID).record()
        // Paused right after the check starts, before its answer can be handled on the main
        // looper.
        controller.pause()
        waitFor("the answer") { Server.last("/app/client/app/user") != null }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep and idle give the answer time to be posted and handled, yet only OnStart was
        // recorded: the answer is not passed on while the screen is paused.
        assertEquals(listOf(AppUpdateStatus.OnStart(APP_ID)), states)
        assertNull(controller.get().updateDialog())
    }
}
