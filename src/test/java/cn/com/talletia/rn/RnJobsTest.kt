/*
 * Runs the React Native container end to end against the test server. The container service, found
 * through ARouter's RN_SERVICE route, is asked to open an app. The intent it starts is then built
 * into an RNServiceActivity by hand, because Robolectric only records started activities. Before
 * each test the update downloader and the router start and a user signs in. Each screen built is
 * added to opened so that closeScreens can close it after the test.
 */
package cn.com.talletia.rn

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView
import device.ShadowReactInstanceManager
import org.robolectric.shadow.api.Shadow
import java.io.File
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.signedIn
import cn.com.talletia.account.waitFor
import cn.com.talletia.appupdate.startUpdate
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.router.rn.RNContainerConfig
import cn.com.talletia.router.rn.RNContainerInterface
import cn.com.talletia.router.rn.RNServiceParams
import cn.com.talletia.router.rn.RN_SERVICE
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

@RunWith(ServerRunner::class)
class RnJobsTest {

    /**
     * The Robolectric Application. The tests read its recorded started activities and its external
     * files folder.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A fresh store, and the router and the downloader started with this test's Application (appupdate's tests do it); signed in. */
    @Before
    fun start() {
        startUpdate()
        signedIn()
    }

    @After
    fun close() = closeScreens()

    /** RnContanierService as its callers find it: by its route. */
    private fun containerService() = ARouter.getInstance().build(RN_SERVICE).navigation() as RNContainerInterface

    @Test
    fun rnServiceDownloadsTheAppsNewBundleAndOpensItsContainer() {
        val params = RNServiceParams().apply { appId = "A06010"; appName = "会议室预订"; componentName = "MeetingRooms" }
        // With offline false the container fetches the app's bundle. The screen shows up only as
        // an intent recorded on the Application.
        containerService().startRNServiceActivity(params, RNContainerConfig(offline = false), null)
        var intent: Intent? = null
        // nextStartedActivity pops the intent, so it is caught once and kept in the outer variable
        // for building the screen.
        waitFor("the RN screen") { intent = shadowOf(app).nextStartedActivity; intent != null }
        val screen = Robolectric.buildActivity(RNServiceActivity::class.java, intent).setup().also { opened += it }.get()

        // The bundle is stored under the external files folder at rn/<appId>/main.jsbundle.
        val bundle = File(app.getExternalFilesDir(null), "rn/A06010/main.jsbundle")
        // The bundle is read only after the root view is in place, so the download has had the
        // same wait.
        waitFor("the container") { screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is ReactRootView }
        assertTrue(bundle.readText().contains("meeting rooms 1.1.0"))
        val root = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView
        assertTrue(root is RNGestureHandlerEnabledRootView)
        // the host made its packages' native modules for the app
        val host = Shadow.extract<ShadowReactInstanceManager>(root.reactInstanceManager)
        assertEquals("RNContainerManager", host.module("RNContainerManager").name)
    }

    @Test
    fun rnServiceOpensAgainAfterItsFirstScreenClosed() {
        val params = RNServiceParams().apply { appId = "A06010"; appName = "会议室预订"; componentName = "MeetingRooms" }
        fun container(): ViewGroup {
            containerService().startRNServiceActivity(params, RNContainerConfig(offline = false), null)
            var intent: Intent? = null
            waitFor("the RN screen") { intent = shadowOf(app).nextStartedActivity; intent != null }
            val screen = Robolectric.buildActivity(RNServiceActivity::class.java, intent).setup().also { opened += it }.get()
            return screen.findViewById(android.R.id.content)
        }
        val first = container()
        waitFor("the first container") { first.getChildAt(0) is ReactRootView }
        // closing it ends the update service's checks; the router keeps that one service for the next screen
        closeScreens()
        // A second request on the same service must again produce a container with a React root
        // view.
        val second = container()
        waitFor("the second container") { second.getChildAt(0) is ReactRootView }
    }

    @Test
    fun aReleaseBuildRunsTheRnAppWithoutDeveloperSupport() {
        val params = RNServiceParams().apply { appId = "A06010"; appName = "会议室预订"; componentName = "MeetingRooms" }
        containerService().startRNServiceActivity(params, RNContainerConfig(offline = false), null)
        var intent: Intent? = null
        waitFor("the RN screen") { intent = shadowOf(app).nextStartedActivity; intent != null }
        val content = Robolectric.buildActivity(RNServiceActivity::class.java, intent).setup().also { opened += it }.get()
            .findViewById<ViewGroup>(android.R.id.content)
        waitFor("the container") { content.getChildAt(0) is ReactRootView }
        // The instance manager of the root view must have been built with developer support turned
        // off.
        assertFalse((content.getChildAt(0) as ReactRootView).reactInstanceManager!!.devSupportManager.devSupportEnabled)
    }

    @Test
    fun anRnScreenWithoutItsParametersClosesWithoutACrash() {
        // Only create runs. With no parameters in its intent the screen is already finishing after
        // onCreate. destroy then checks that tearing down such a half-built screen does not throw.
        val screen = Robolectric.buildActivity(RNServiceActivity::class.java, Intent(app, RNServiceActivity::class.java)).create()
        assertTrue(screen.get().isFinishing)
        screen.destroy()
    }

    @Test
    fun containerServiceOpensTheRnScreenForASharedApp() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The card nests its app under src_param.share_param. trimMargin removes the | that joins
        // the two lines of the literal.
        val card = JSONObject("""{"src_param":{"share_param":{"appId":"rn_meeting","componentName":"MeetingRooms",
            |"appName":"会议室预订","paramKey":"room","paramValue":"A3"}}}""".trimMargin())
        // When a host activity is given, the service starts the screen for a result from that
        // host, so the intent is read from the host's shadow.
        containerService().startRNServiceActivity(card, RNContainerConfig(offline = false), host)

        val started = shadowOf(host).nextStartedActivityForResult
        // The service uses request code 18. The parameters and the config travel as JSON strings
        // under rn_param1 and rn_config1.
        assertEquals(18, started.requestCode)
        assertEquals(RNServiceActivity::class.java.name, started.intent.component!!.className)
        val params = GsonUtils.fromJson3(started.intent.getStringExtra("rn_param1")!!, RNServiceParams::class.java)
        assertEquals("rn_meeting", params.appId)
        assertEquals("MeetingRooms", params.componentName)
        assertEquals("A3", params.paramValue)
        assertFalse(GsonUtils.fromJson3(started.intent.getStringExtra("rn_config1")!!, RNContainerConfig::class.java).offline)
    }

    @Test
    fun aCardWithoutShareParamsIsReadFromItsTopLevel() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Without share_param, the card's own top-level fields are read as the parameters, and a
        // default config is passed.
        containerService().startRNServiceActivity(JSONObject("""{"appId":"rn_expense","componentName":"Expenses"}"""),
            RNContainerConfig(), host)

        val intent = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals("rn_expense", GsonUtils.fromJson3(intent.getStringExtra("rn_param1")!!, RNServiceParams::class.java).appId)
    }

    @Test
    fun devSettingsOpenFromTheContainerService() {
        containerService().startRNDevSettingActivity()
        var intent: Intent? = null
        waitFor("the settings") { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(RNDevSettingActivity::class.java.name, intent!!.component!!.className)

        val settings = Robolectric.buildActivity(RNDevSettingActivity::class.java, intent).setup().get()
        // React Native's developer preferences (JS dev mode, minify, debug server host, ...)
        assertTrue(settings.listView.adapter.count > 0)
    }
}
