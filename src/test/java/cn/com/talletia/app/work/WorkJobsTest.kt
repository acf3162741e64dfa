package cn.com.talletia.app.work

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.rows
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.work.core.WorkComponentHolder
import cn.com.talletia.app.work.domain.repository.WorkbenchAppRepository
import cn.com.talletia.app.work.ui.AllAppsActivity
import cn.com.talletia.app.work.ui.model.App
import cn.com.talletia.router.work.WorkInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.app.android.event.AppMainStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class WorkJobsTest {

    @Before
    fun freshServer() {
        Store.reset()
        // buildKey/buildVersionParam ask /appMain/appMainService for the version; the app module isn't compiled
        AppMainStandIn.register("v-2031")
    }

    @After
    fun close() = closeScreens()

    private fun workService() = ARouter.getInstance().build("/cn_com_talletia_work/workService").navigation() as WorkInterface

    @Test
    fun workbenchLoadsTheUsersAppsFromTheServer() {
        signIn()
        workService()
        val repository = WorkComponentHolder.get(WorkbenchAppRepository::class.java)!!
        val apps = repository.getRemoteApps().blockingGet()
        assertEquals(listOf("Notices", "Expenses", "Scanner"), apps.map { it.enName })
    }

    @Test
    fun allAppsScreenListsEveryCategoryAndApp() {
        signIn()
        val host = hostActivity()
        workService().startAllAppActivitySelectMode(host)
        val intent = startedBy(host)!!
        assertEquals(AllAppsActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("SELECT_MODE", false))

        val screen = open(AllAppsActivity::class.java, intent)
        val list = screen.findViewById<RecyclerView>(R.id.workNotAddList)
        // three categories, each a header row, and the four apps under them
        waitFor("the apps") { list.adapter!!.itemCount == 7 }
    }

    @Test
    fun anH5AppTappedOpensInTheWorkbenchWebView() {
        signIn()
        val host = hostActivity()
        val screen = open(AllAppsActivity::class.java, Intent(host, AllAppsActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.workNotAddList)
        waitFor("the apps") { list.adapter!!.itemCount == 7 }
        list.rows().first { (it.tag as? App)?.zapp?.enName == "Notices" }.performClick()

        // type 2 (H5) goes through the html service's workbench route with the app's url
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitFor("the web view") { intent = app.nextStartedActivity; intent != null }
        assertEquals("cn.com.talletia.html.WorkbenchWebViewActivity", intent!!.component!!.className)
        assertTrue(intent!!.getStringExtra("workbenchdetail_params")!!.contains("https://intranet.example/notice/index.html"))
    }
}
