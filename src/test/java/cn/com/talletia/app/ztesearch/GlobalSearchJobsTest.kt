/*
 * Tests the search module. The search service's start methods are checked by the intents they
 * place on the shadow application's started queue. Each screen is then built from that intent and
 * given a keyword through its edit text. Results are the rows of the screen's BaseQuickAdapter,
 * filtered by bean type and compared with the store's data. Before each test the store is reset,
 * AppMainStandIn is registered with a version code, and ARouter's internal application is pointed
 * at this test's. The last test runs a CompositeAppDelegate's startup and expects the search
 * module to be ready.
 */
package cn.com.talletia.app.ztesearch

import org.koin.core.context.stopKoin
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.base.ui.delegate.CompositeAppDelegate
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.bean.ServiceInfo
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.contact.ContactSearchActivity
import cn.com.talletia.app.ztesearch.view.document.DocumentSearchActivity
import cn.com.talletia.app.ztesearch.view.global.GlobalSearchActivity
import cn.com.talletia.app.ztesearch.view.global.GlobalSearchSpaceActivity
import cn.com.talletia.app.ztesearch.view.global.GlobalServiceSearchActivity
import cn.com.talletia.app.ztesearch.widget.CustomClearEditText
import cn.com.talletia.app.ztesearch.widget.emptycatetory.DataEmptyView
import cn.com.talletia.router.search.From
import cn.com.talletia.router.search.ZTESearchService
import com.talletia.app.android.event.AppMainStandIn
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class GlobalSearchJobsTest {

    @Before
    fun freshServer() {
        Store.reset()
        // nor is the app module: the service search sends the app's code, which its main service gives
        AppMainStandIn.register("v-2031")
        // ARouter keeps the application of the test that first started it, and a route opened without a context
        // (as SearchRouterService opens its screens) starts from that one: point it at this test's application
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    @After
    fun close() = closeScreens()

    /** The search service as its callers get it: by its route. */
    private fun searchService() =
        ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation() as ZTESearchService

    /** What the screen's list holds (the adapter's rows). */
    private fun Activity.results(): List<Any?> =
        (findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseQuickAdapter<*, *>).data

    /**
     * Setting the text is the only input step. The tests then wait for results, with no submit
     * action.
     */
    private fun Activity.search(word: String) = findViewById<CustomClearEditText>(R.id.mCustomEditText).setText(word)

    private fun startedFromApp(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the loop keeps the first start,
        // and later calls see only later ones.
        waitFor("a screen") { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * The activity is built and set up, and its controller is added to opened so that closeScreens
     * finishes it.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

    @Test
    fun searchServiceOpensTheGlobalSearchWithItsHint() {
        signIn()
        searchService().startSearchActivity(From.ENTER_FROM_MESSAGE, "Find anything")
        val intent = startedFromApp()
        assertEquals(GlobalSearchActivity::class.java.name, intent.component!!.className)
        // The entry point is carried as its numeric from code. 0 is the fallback when extra_from
        // is missing.
        assertEquals(From.ENTER_FROM_MESSAGE.from, intent.getIntExtra("extra_from", 0))
        assertEquals("Find anything", intent.getStringExtra("extra_placeHolder"))

        val screen = open(GlobalSearchActivity::class.java, intent)
        screen.search("zhang")
        waitFor("the person") { screen.results().any { it is ContactInfo } }
        // single() also requires that exactly one contact matches "zhang".
        assertEquals("10010004", screen.results().filterIsInstance<ContactInfo>().single().employeeShortId)
    }

    @Test
    fun globalSearchShowsTheMatchesOfEveryCategory() {
        signIn()
        // A null hint is passed; only the search behaviour is checked here.
        searchService().startSearchActivity(From.ENTER_FROM_ADDRESS, null)
        val screen = open(GlobalSearchActivity::class.java, startedFromApp())
        screen.search("mobile")
        // The wait holds until at least one row of each of the five bean types is present, and the
        // rows are then read once.
        waitFor("the results of each category") {
            val rows = screen.results()
            rows.any { it is ContactInfo } && rows.any { it is DocumentInfo } && rows.any { it is ContentInfo } &&
                rows.any { it is ServiceInfo } && rows.any { it is SpaceInfo }
        }
        val rows = screen.results()
        // Contacts are compared in list order, so both the set and the order must match.
        assertEquals(listOf("10010001", "10010005"), rows.filterIsInstance<ContactInfo>().map { it.employeeShortId })
        assertEquals("Mobile Workbench", rows.filterIsInstance<ServiceInfo>().single().enName)
        assertEquals("s1001", rows.filterIsInstance<SpaceInfo>().single().id)
        // Every document's noHtmlTitle must contain "Mobile" in that case. The wait above
        // guarantees at least one document, so this can't pass on an empty list.
        assertTrue(rows.filterIsInstance<DocumentInfo>().all { it.noHtmlTitle!!.contains("Mobile") })
    }

    @Test
    fun aWordThatMatchesNothingShowsTheNoResultsView() {
        signIn()
        searchService().startSearchActivity(From.ENTER_FROM_ADDRESS, null)
        val screen = open(GlobalSearchActivity::class.java, startedFromApp())
        screen.search("qwxyz")
        // every category's answer is counted, so the list's empty row turns to the no-results view
        waitFor("the no-results view") {
            (screen.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0) as? ViewGroup)?.getChildAt(0) is DataEmptyView
        }
    }

    @Test
    fun spaceSearchLooksInTheSpaceOnly() {
        signIn()
        // The search is scoped to space s1005, so for "design" only d-1003 is expected among the
        // documents.
        searchService().startSearchSpaceActivity("s1005", null)
        val screen = open(GlobalSearchSpaceActivity::class.java, startedFromApp())
        screen.search("design")
        waitFor("the space's matches") { screen.results().any { it is DocumentInfo } }
        val docs = screen.results().filterIsInstance<DocumentInfo>()
        assertEquals(listOf("d-1003"), docs.map { it.docId })
    }

    @Test
    fun serviceSearchOpensTheGlobalPageFromTheServices() {
        signIn()
        searchService().startSearchServiceActivity("Search services")
        val intent = startedFromApp()
        assertEquals(GlobalServiceSearchActivity::class.java.name, intent.component!!.className)
        // The service search must start GlobalServiceSearchActivity marked with
        // ENTER_FROM_SERVICE's from code.
        assertEquals(From.ENTER_FROM_SERVICE.from, intent.getIntExtra("extra_from", 0))
        val screen = open(GlobalServiceSearchActivity::class.java, intent)
        screen.search("expense")
        waitFor("the service") { screen.results().any { it is ServiceInfo } }
        // Exactly one service row, svc-2, must match "expense".
        assertEquals("svc-2", screen.results().filterIsInstance<ServiceInfo>().single().id)
    }

    @Test
    fun contactPageShowsTheMatchingPeople() {
        signIn()
        val host = hostActivity()
        // The screen is started with an empty keyword, so nothing is searched until text is typed
        // into mEditText.
        ContactSearchActivity.startWithKeyword(host, "")
        val screen = open(ContactSearchActivity::class.java, startedBy(host)!!)
        screen.findViewById<CustomClearEditText>(R.id.mEditText).setText("zhao")
        waitFor("the contacts") { screen.results().isNotEmpty() }
        assertEquals(listOf("10010002"), screen.results().map { (it as ContactInfo).employeeShortId })
    }

    @Test
    fun documentPageShowsTheMatchingDocuments() {
        signIn()
        val host = hostActivity()
        DocumentSearchActivity.start(host, "")
        val screen = open(DocumentSearchActivity::class.java, startedBy(host)!!)
        screen.findViewById<CustomClearEditText>(R.id.mEditText).setText("report")
        waitFor("the documents") { screen.results().size == 2 }
        // The wait requires exactly two rows, and the ids are compared as a set, so their order
        // doesn't matter.
        assertEquals(setOf("d-1002", "d-1004"), screen.results().map { (it as DocumentInfo).docId }.toSet())
    }

    @Test
    fun documentPageAsksForTheNextPageAtTheListsEnd() {
        signIn()
        val host = hostActivity()
        DocumentSearchActivity.start(host, "")
        val screen = open(DocumentSearchActivity::class.java, startedBy(host)!!)
        screen.findViewById<CustomClearEditText>(R.id.mEditText).setText("report")
        waitFor("the documents") { screen.results().size == 2 }
        // the end of the list reached: the adapter fires its load-more listener, which asks for the rows after those held
        (screen.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseQuickAdapter<*, *>).loadMoreModule!!.loadMoreToLoading()
        waitFor("the next page") {
            // The latest search request's apps.queryParams.start must be 2, the number of rows
            // already shown. The !! fails if no search was sent.
            Server.last("/zte-km-icenter-search/search")!!.jsonObject().getAsJsonObject("apps")
                .getAsJsonObject("queryParams").get("start").asInt == 2
        }
    }

    @Test
    fun searchModuleStartsWithTheApplication() {
        val app = RuntimeEnvironment.getApplication()
        val delegate = object : CompositeAppDelegate() {
            // Exposes the lifecycle of each of the delegate's modules to the test.
            fun loaded() = modules.map { it.lifecycle }
        }
        delegate.attachBaseContext(app)
        stopKoin() // the Application's own delegate started it as the app booted
        delegate.onCreate(app)
        // single() requires exactly one ZTESearchMoudle among the loaded lifecycles.
        val module = delegate.loaded().filterIsInstance<ZTESearchMoudle>().single()
        // The module's currentModule must report ready once the delegate's onCreate has run.
        assertTrue(module.currentModule.isReady())
    }
}
