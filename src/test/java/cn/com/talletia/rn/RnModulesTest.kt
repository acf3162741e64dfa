/*
 * Calls the rn part's native modules directly, the way JavaScript calls them through the bridge,
 * and checks what they do to files, to the page and to started activities. Before each test the
 * update downloader and the router start, a user signs in and a plain Activity is opened as the
 * page. rnModules then builds every module of the two packages on a React context resumed with
 * that page. A JsPromise or a Callback receives each module's answer. Calls that finish later are
 * awaited with waitFor or idle.
 */
package cn.com.talletia.rn

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.location.Location
import android.location.LocationManager
import android.view.WindowManager
import cn.com.talletia.account.idle
import cn.com.talletia.account.phone
import cn.com.talletia.account.signedIn
import cn.com.talletia.appupdate.startUpdate
import cn.com.talletia.account.waitFor
import cn.com.talletia.rn.bridge.rnmodel.EMMSoftInputManager
import cn.com.talletia.rn.bridge.rnmodel.EMMSwitchManager
import cn.com.talletia.rn.bridge.rnmodel.RNAppConfigManager
import cn.com.talletia.rn.bridge.rnmodel.RNContainerManager
import cn.com.talletia.rn.bridge.rnmodel.RNI18nModule
import cn.com.talletia.rn.bridge.rnmodel.RNLocationDetectorModule
import cn.com.talletia.rn.bridge.rnmodel.RNUserInfoManager
import cn.com.talletia.rn.bridge.rnmodel.RNUtilManager
import cn.com.talletia.rn.bridge.rnmodel.RNWXManager
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.talletia.officelocation.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(ServerRunner::class)
class RnModulesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: Activity
    /**
     * Maps each JS name to its module, as rnModules builds them.
     */
    private lateinit var modules: Map<String, NativeModule>

    @Before
    fun openPage() {
        startUpdate()
        signedIn()
        page = Robolectric.buildActivity(Activity::class.java).setup().get()
        modules = rnModules(page)
    }

    /**
     * getValue throws on an unknown name, so a renamed module fails the test at the lookup, and
     * the cast picks the class the test names.
     */
    private inline fun <reified T> module(name: String) = modules.getValue(name) as T

    @Test
    fun everyModuleOfThePackagesIsMade() {
        // associateBy keeps only the last module for a repeated name, so a count of 21 also means
        // no two modules share a name.
        assertEquals(21, modules.size) // ZTEPackage's 19 and LibraryPackage's vector icons and i18n
        assertTrue(modules.keys.containsAll(listOf("RNContainerManager", "RNLocationDetector", "OpenMOASelectImageModule", "RNI18n")))
    }

    @Test
    fun utilManagerRemovesAFolderWithWhatItHolds() {
        // The folder holds a nested folder and files at both levels, so removal has to go through
        // its contents.
        val folder = File(app.filesDir, "rn/rn_old").apply { mkdirs() }
        File(folder, "main.jsbundle").writeText("old bundle")
        File(folder, "assets").mkdirs()
        File(folder, "assets/logo.png").writeText("png")

        val promise = JsPromise()
        module<RNUtilManager>("RNUtilManager").removeFileWithPath(folder.path, promise)
        // This module resolves with a map whose code is the string 1000. The container and
        // soft-input modules give an int code instead.
        assertEquals("1000", (promise.value as ReadableMap).getString("code"))
        assertFalse(folder.exists())
    }

    @Test
    fun utilManagerRemovesAFile() {
        val file = File(app.filesDir, "rn/old.jsbundle").apply { parentFile!!.mkdirs(); writeText("old bundle") }

        val promise = JsPromise()
        module<RNUtilManager>("RNUtilManager").removeFileWithPath(file.path, promise)
        assertEquals("1000", (promise.value as ReadableMap).getString("code"))
        assertFalse(file.exists())
    }

    @Test
    fun utilManagerUnpacksAnEncryptedArchiveBesideIt() {
        val plain = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("report.txt")); it.write("quarterly".toByteArray()) }
        }.toByteArray()
        // The archive sits in its own folder, and the module unpacks it beside itself into a
        // folder named after its second argument.
        val archive = File(app.filesDir, "epms/report.zip").apply { parentFile!!.mkdirs() }
        // the document header, then every byte one higher
        archive.writeBytes("ZTESPT Document".padEnd(16).toByteArray() + plain.map { (it + 1).toByte() })

        // The call returns before the work is done, so the test polls for the unpacked file and
        // only then checks that the archive itself is gone.
        module<RNUtilManager>("RNUtilManager").decodeFileForEPMS(archive.path, "report")
        val unpacked = File(archive.parentFile, "report/report.txt")
        waitFor("the unpacked file") { unpacked.exists() && unpacked.readText() == "quarterly" }
        assertFalse(archive.exists())
    }

    @Test
    fun utilManagerLeavesABadArchiveUnpacked() {
        val archive = File(app.filesDir, "epms/broken.zip").apply { parentFile!!.mkdirs(); writeText("no zip at all") }
        module<RNUtilManager>("RNUtilManager").decodeFileForEPMS(archive.path, "broken")
        // For a file that is not an archive, the original disappears and a copy named
        // test_broken.zip remains. The pause lets the module finish before the test checks that no
        // folder was made.
        waitFor("the copy it tried") { !archive.exists() && File(archive.parentFile, "test_broken.zip").exists() }
        Thread.sleep(300)
        assertFalse(File(archive.parentFile, "broken").exists())
    }

    @Test
    fun containerManagerGivesTheVersionsAndLaunchesAnotherApp() {
        val container = module<RNContainerManager>("RNContainerManager")
        val info = JsPromise()
        container.getContainerInfo(info)
        // containerV is read from the data map inside the resolved map.
        assertEquals("1.02", (info.value as ReadableMap).getMap("data")!!.getString("containerV"))

        val launched = JsPromise()
        // JavaOnlyMap.of takes alternating keys and values.
        container.launchSingleRNApp(JavaOnlyMap.of("appId", "rn_expense", "componentName", "Expenses", "appName", "费用报销"), launched)
        var intent: Intent? = null
        waitFor("the RN screen") { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(RNServiceActivity::class.java.name, intent!!.component!!.className)
        assertEquals(1000, (launched.value as ReadableMap).getInt("code"))
        assertTrue(page.isFinishing) // the page that asked closes
    }

    @Test
    fun containerManagerRefusesAnAppWithoutItsComponent() {
        val promise = JsPromise()
        // Only appId is given. Without componentName the module answers with code 1002, starts no
        // screen and leaves the page open.
        module<RNContainerManager>("RNContainerManager").launchSingleRNApp(JavaOnlyMap.of("appId", "rn_expense"), promise)
        // Idling lets any posted start or finish run first, so the empty checks below are
        // meaningful.
        idle()
        assertEquals(1002, (promise.value as ReadableMap).getInt("code"))
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(page.isFinishing)
    }

    @Test
    fun userInfoAndAppConfigGiveTheSignedInUser() {
        // These two helpers set up the signed-in user, 10010001 with token-10010001, that the
        // later assertions expect.
        phone()
        signIn()
        var sso: ReadableMap? = null
        // The callback's second argument carries the user's map.
        module<RNUserInfoManager>("RNUserInfoManager").readSSOInfoByCallback(Callback { args -> sso = args[1] as ReadableMap })
        assertEquals("10010001", sso!!.getString("userId"))
        assertEquals("token-10010001", sso!!.getString("token"))

        // The module's constants carry the same user and token as the callback.
        val constants = module<RNAppConfigManager>("RNAppConfigManager").constants!!
        assertEquals("10010001", constants["userId"])
        assertEquals("token-10010001", constants["userToken"])
    }

    @Test
    fun i18nGivesTheLanguageTheAppFollows() {
        val promise = JsPromise()
        module<RNI18nModule>("RNI18n").getLanguages(promise)
        // getLanguages resolves with an array, not a map, and here it holds exactly one entry.
        assertEquals(1, (promise.value as ReadableArray).size())
    }

    @Test
    fun softInputAndOrientationChangeThePage() {
        val input = JsPromise()
        module<EMMSoftInputManager>("EMMSoftInputManager").setSoftInputType(
            JavaOnlyMap.of("SoftInputType", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN.toDouble()), input)
        // Idling lets the change reach the window before its attributes are read.
        idle()
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, page.window.attributes.softInputMode)
        assertEquals(1000, (input.value as ReadableMap).getInt("code"))

        val turn = JsPromise()
        // No idle follows this call, so the orientation is applied within the call itself.
        module<EMMSwitchManager>("EMMSwitchManager").setActivityOrientation(JavaOnlyMap.of("type", "lockPortrait"), turn)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
    }

    @Test
    fun softInputWithoutItsTypeIsRejected() {
        val promise = JsPromise()
        module<EMMSoftInputManager>("EMMSoftInputManager").setSoftInputType(JavaOnlyMap(), promise)
        // A map without SoftInputType is rejected instead of resolved.
        assertTrue(promise.error != null)
    }

    @Test
    fun locationDetectorTellsAFreshMockFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { time = System.currentTimeMillis(); isMock = true }
        // The fix is stamped with the current time and flagged as mock, and the GPS provider
        // reports it as its last known location.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)

        val promise = JsPromise()
        module<RNLocationDetectorModule>("RNLocationDetector").isMockLocation(null, promise)
        assertTrue((promise.value as ReadableMap).getBoolean("isMockLocation"))
    }

    @Test
    fun wxRequestWithoutItsKeyIsRejected() {
        val promise = JsPromise()
        module<RNWXManager>("RNWXManager").sendReq(JavaOnlyMap.of("appId", "x"), promise)
        // The rejection arrives later, so the test waits until the promise has settled before it
        // compares the text.
        waitFor("the answer") { promise.settled }
        assertEquals("type is missing", promise.error)
    }
}
