/*
 * Tests the workbench: loading the user's apps through the repository, the all-apps screen in
 * select and edit modes, and what tapping each kind of app starts. Those kinds are an H5 web view,
 * an RN container, a built-in native screen, a download handed to the installer, and an installed
 * package's launcher. Before each test the store is reset, and reflection points ARouter's
 * internal application field at this test's application. Started activities are taken from the
 * shadow application's queue and polled with waitFor. Opened screens are closed after each test.
 */
package cn.com.talletia.app.work

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.rows
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.work.core.WorkComponentHolder
import cn.com.talletia.app.work.core.WorkComponentImpl
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.model.ZappType
import cn.com.talletia.app.work.domain.repository.WorkbenchAppRepository
import cn.com.talletia.app.work.ui.AllAppsActivity
import cn.com.talletia.app.work.ui.helper.AppClickHandlerImpl
import cn.com.talletia.app.work.ui.model.App
import cn.com.talletia.app.work.ui.widget.AppDownloadConfirmDialog
import cn.com.talletia.appupdate.startUpdate
import cn.com.talletia.rn.RNServiceActivity
import cn.com.talletia.router.work.WorkInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.ReactRootView
import com.talletia.softda.ui.signInToHome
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
import org.robolectric.shadows.ShadowDialog
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class WorkJobsTest {

    @Before
    fun freshServer() {
        Store.reset()
        // a route opened without a context starts from ARouter's application (the first test's): point it at this test's
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    @After
    fun close() = closeScreens()

    private fun workService() = ARouter.getInstance().build("/cn_com_talletia_work/workService").navigation() as WorkInterface

    @Test
    fun workbenchLoadsTheUsersAppsFromTheServer() {
        signInToHome() // the way home loads the app config: buildKey/buildVersionParam ask /appMain/appMainService for its version
        // The returned service is unused. The call comes before the holder lookup below, whose !!
        // needs the repository to be there.
        workService()
        val repository = WorkComponentHolder.get(WorkbenchAppRepository::class.java)!!
        // blockingGet waits for the single remote read, and the names are compared in the order
        // the server returns them.
        val apps = repository.getRemoteApps().blockingGet()
        assertEquals(listOf("Notices", "Expenses", "Scanner"), apps.map { it.enName })
        // Server.last returns the latest getMyApps request. Its versionId must be the config
        // version that signing in to home obtained.
        assertEquals("cfg-1001", Server.last("/mergeVersion/getMyApps").param("versionId"))
    }

    @Test
    fun allAppsScreenListsEveryCategoryAndApp() {
        signIn()
        val host = hostActivity()
        // In select mode the service only starts AllAppsActivity on host. The extra defaults to
        // false when absent, so the check fails unless SELECT_MODE is set.
        workService().startAllAppActivitySelectMode(host)
        val intent = startedBy(host)!!
        assertEquals(AllAppsActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("SELECT_MODE", false))

        val screen = open(AllAppsActivity::class.java, intent)
        // workNotAddList is the full list, so its adapter count includes both header rows and app
        // rows.
        val list = screen.findViewById<RecyclerView>(R.id.workNotAddList)
        // three categories, each a header row, and the seven apps under them
        waitFor("the apps") { list.adapter!!.itemCount == 10 }
    }

    @Test
    fun anH5AppTappedOpensInTheWorkbenchWebView() {
        signIn()
        val host = hostActivity()
        val screen = open(AllAppsActivity::class.java, Intent(host, AllAppsActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.workNotAddList)
        waitFor("the apps") { list.adapter!!.itemCount == 10 }
        // Rows are matched by their tag, an App whose zapp carries the English name. The safe cast
        // skips rows tagged with anything else.
        list.rows().first { (it.tag as? App)?.zapp?.enName == "Notices" }.performClick()

        // type 2 (H5) goes through the html service's workbench route with the app's url
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Each poll takes the next started intent off the queue, and the loop stops at the first
        // non-null one.
        waitFor("the web view") { intent = app.nextStartedActivity; intent != null }
        assertEquals("cn.com.talletia.html.WorkbenchWebViewActivity", intent!!.component!!.className)
        // The app's url is embedded in the workbenchdetail_params string, so it is checked as a
        // substring.
        assertTrue(intent!!.getStringExtra("workbenchdetail_params")!!.contains("https://intranet.example/notice/index.html"))
    }

    @Test
    fun anAppTakenOutOfMyAppsInEditModeShowsAsNotAddedInTheFullList() {
        signIn()
        val screen = open(AllAppsActivity::class.java, Intent(hostActivity(), AllAppsActivity::class.java))
        val all = screen.findViewById<RecyclerView>(R.id.workNotAddList)
        // A local function, so each check reads the list's current rows rather than a row captured
        // earlier.
        fun notices() = all.rows().firstOrNull { (it.tag as? App)?.zapp?.enName == "Notices" }
        waitFor("the apps") { notices() != null }
        // Edit mode comes first. The tap on Notices in the full list then puts it into
        // workAddedList, where the first() below finds it, and the tap there removes it.
        screen.findViewById<View>(R.id.workEditTxtBtn).performClick()
        notices()!!.performClick()
        val mine = screen.findViewById<RecyclerView>(R.id.workAddedList)
        mine.rows().first { (it.tag as? App)?.zapp?.enName == "Notices" }.performClick()
        assertTrue(mine.rows().none { (it.tag as? App)?.zapp?.enName == "Notices" })
        // The full list's App for Notices must report it is no longer in the user's list.
        assertFalse((notices()!!.tag as App).isInMyAppList)
    }

    /** Signs in, opens the all-apps screen and taps the app (by its English name). */
    private fun tapApp(enName: String) {
        signIn()
        val screen = open(AllAppsActivity::class.java, Intent(hostActivity(), AllAppsActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.workNotAddList)
        fun row() = list.rows().firstOrNull { (it.tag as? App)?.zapp?.enName == enName }
        waitFor("the app $enName") { row() != null }
        row()!!.performClick()
    }

    private fun startedFromApp(what: String): Intent {
        var intent: Intent? = null
        // Each call takes the next intent off the shadow application's started queue, so an intent
        // returned here is not seen by a later call.
        waitFor(what) { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun anRnAppTappedOpensTheRnContainerForItsId() {
        startUpdate() // the downloader of its package
        tapApp("Expenses")
        // type 3 (RN) goes through the RN container service's route, the app's id in its parameters
        val intent = startedFromApp("the RN container")
        assertEquals("cn.com.talletia.rn.RNServiceActivity", intent.component!!.className)
        // The app's id 100201 appears somewhere inside the rn_param string.
        assertTrue(intent.getStringExtra("rn_param")!!.contains("100201"))
        // the container opens on the bundle of the app's package (appupdate.json)
        val screen = open(RNServiceActivity::class.java, intent)
        // The container counts as open once the first child of its content view is a
        // ReactRootView.
        waitFor("the app's container") { screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is ReactRootView }
    }

    @Test
    fun anEmbeddedNativeAppOpensItsScreenInTheApp() {
        // the documents app (system code 100002) is one of the native apps built into the app
        tapApp("Documents")
        assertEquals("cn.com.talletia.android.document.activity.RnDocumentActivity",
            startedFromApp("the documents").component!!.className)
    }

    @Test
    fun aNativeAppNotInstalledIsDownloadedAndHandedToTheInstaller() {
        tapApp("Scanner")
        // The tap on an app that is not installed must raise AppDownloadConfirmDialog. Tapping
        // btn_sure then lets the download go ahead.
        waitFor("the download prompt") { ShadowDialog.getLatestDialog() is AppDownloadConfirmDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sure).performClick()

        // the package from its url, handed to the installer through the workbench's file provider
        val install = startedFromApp("the installer")
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The content Uri's authority must be the workbench's file provider.
        assertEquals("com.talletia.softda.WorkFileProvider", install.data!!.authority)
        val app = RuntimeEnvironment.getApplication()
        // Reading the Uri through the content resolver returns the downloaded file. Its exact text
        // shows that the served package is what reaches the installer.
        assertEquals("package com.example.scanner 3.0", app.contentResolver.openInputStream(install.data!!)!!.reader().readText())
    }

    @Test
    fun anInstalledNativeAppOpens() {
        val app = RuntimeEnvironment.getApplication()
        val scanner = ComponentName("com.example.scanner", "com.example.scanner.MainActivity")
        // The scanner package gets a launcher activity in the shadow package manager, so a launch
        // intent for the package can resolve to it.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(scanner)
            addIntentFilterForActivity(scanner, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // the workbench's components keep the first test's context, so the handler is built on this one's
        val zapp = Zapp().apply { packageName = scanner.packageName; type = ZappType.NATIVE_APP }
        // The handler is built with this test's application and given a freshly set-up Activity
        // and null as its last argument. A NATIVE_APP whose package is installed is expected to
        // start that package's launcher.
        AppClickHandlerImpl(app, WorkComponentImpl(app)).startApp(Robolectric.buildActivity(Activity::class.java).setup().get(), zapp, null)
        // The started component must be exactly the launcher activity registered above.
        assertEquals(scanner, shadowOf(app).nextStartedActivity.component)
    }
}
