package com.example.ztefavorite

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.idle
import cn.com.talletia.account.openRoute
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.settings.UserHeadStandIn
import cn.com.talletia.app.space.tapRow
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.approval.nextStarted
import cn.com.talletia.html.signIn
import cn.com.talletia.html.startProgram
import cn.com.talletia.router.favorite.FavoriteInterface
import cn.com.talletia.router.favorite.FavoriteMsgFilePathParam
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.example.ztefavorite.adapter.FavoriteAdapter
import com.example.ztefavorite.ui.FavoriteActivity
import com.example.ztefavorite.ui.FavoriteDetailFragment
import com.example.ztefavorite.ui.FavoriteDetailActivity
import com.example.ztefavorite.ui.FavoriteFragment
import com.example.ztefavorite.ui.FavoriteSearchActivity
import com.example.ztefavorite.ui.FavoriteTabSearchActivity
import com.example.ztefavorite.ui.FavoriteWebActivity
import com.example.ztefavorite.view.FavoriteConfirmDialogFragment
import com.example.ztefavorite.view.FavoriteOptionsDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import server.Store
import java.io.File
import java.time.Duration
import cn.com.talletia.app.space.R as SpaceR

/** The favourites' jobs, each opened as the program opens it. */
@RunWith(ServerRunner::class)
class FavoriteJobsTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
    }

    @After
    fun close() {
        closeScreens()
        // each test's Application starts the space's Koin modules again (SpaceAppLifecycle)
        stopKoin()
    }

    private fun openList(): Pair<FragmentActivity, RecyclerView> {
        val screen = openRoute("/zetfavorite/favoritelist") as FragmentActivity
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<FavoriteFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.favoriteRecyclerView)
        waitFor("the favourites") { list.adapter!!.itemCount > 0 }
        return screen to list
    }

    private fun RecyclerView.titles() = (adapter as FavoriteAdapter).list.map { it!!.title }

    /** Opens the screen the app started last (ARouter without a context starts it from the Application). */
    private fun <T : Activity> started(cls: Class<T>): T {
        val intent = nextStarted()
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    /** The list shows the user's favourites, newest first; one deleted through the options dialog is gone, here and on the server. */
    @Test
    fun listShowsTheFavouritesAndADeletedOneIsGone() {
        val (screen, list) = openList()
        val adapter = list.adapter as FavoriteAdapter
        assertEquals(listOf("Release planning", "Travel rules.pdf", "Canteen menu of the week", "The team dinner is on Friday at 18:30"), list.titles())

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1800)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        idle()
        val options = screen.supportFragmentManager.findFragmentByTag("favorite_options") as FavoriteOptionsDialogFragment
        options.requireView().findViewById<TextView>(R.id.tvFavoriteMenuDelete).performClick()
        idle()
        val confirm = screen.supportFragmentManager.findFragmentByTag("favorite_delete_confirm") as FavoriteConfirmDialogFragment
        confirm.requireView().findViewById<TextView>(R.id.tvFavoriteConfirmOk).performClick()

        waitFor("the deleted favourite gone") { adapter.itemCount == 3 }
        assertEquals(listOf("Release planning", "Canteen menu of the week", "The team dinner is on Friday at 18:30"), list.titles())
        assertEquals("POST", Server.last("/favorite/delete/fav-1002").method())
        assertNull(Store.find("favorites", "id", "fav-1002"))
    }

    /** FavoriteServices: other parts open the list through it, and the message part asks it where a favourite's attachment is kept. */
    @Test
    fun theServiceOpensTheListAndGivesTheFileOfAnAttachment() {
        val service = ARouter.getInstance().build("/com_example_ztefavorite/favoriteservice").navigation() as FavoriteInterface
        val ask = FavoriteMsgFilePathParam("req-1", "fav-1002", "10010001", "https://server.example/files/travel-rules.pdf", 4)
        val before = service.getFavoriteMsgFilePath(ask)
        assertFalse(before.isExist)
        // the message part joins the folder and the name as they are (FavoriteMsgHelper) and saves the download there
        val file = File(before.filePath + before.fileName)
        assertEquals(File(before.filePath), file.parentFile)
        file.parentFile!!.mkdirs()
        file.writeText("%PDF")
        assertTrue(service.getFavoriteMsgFilePath(ask).isExist)

        service.startFavoriteActivity()
        started(FavoriteActivity::class.java)
    }

    /** A favourite chat text opens its detail: the sender, the day it was sent, the text. */
    @Test
    fun aTextMessageOpensItsDetail() {
        ARouter.getInstance().addRouteGroup(IRouteGroup { routes ->
            routes["/cn_com_talletia_user_head/UserHeadImageService"] = RouteMeta.build(RouteType.PROVIDER, UserHeadStandIn::class.java,
                "/cn_com_talletia_user_head/UserHeadImageService", "cn_com_talletia_user_head", 0, 0)
        })
        val (_, list) = openList()
        list.tapRow(3)
        val detail = started(FavoriteDetailActivity::class.java)
        idle()
        assertTrue(detail.findViewById<TextView>(R.id.tvFavoriteDetailsenderName).text.endsWith("10010002"))
        assertEquals("2026-12-06", detail.findViewById<TextView>(R.id.tvFavoriteDetailTopTime).text.toString())
        // the text itself is drawn by the messaging part (its parseEmotionUrlClick: app module, a stand-in here)
        assertEquals(View.VISIBLE, detail.findViewById<TextView>(R.id.tvFavoriteDetailTxt).visibility)
    }

    /** A link the link service doesn't take opens in the favourites' own web screen, with the user's headers. */
    @Test
    fun aLinkOpensInTheWebScreen() {
        val (screen, list) = openList()
        list.tapRow(2)
        val web = open(FavoriteWebActivity::class.java, startedBy(screen)!!)
        val view = shadowOf(web.findViewById<WebView>(R.id.wb_favorite_bridge))
        assertEquals("https://server.example/news/canteen", view.lastLoadedUrl)
        assertEquals("10010001", view.lastAdditionalHttpHeaders["X-Emp-No"])
    }

    /** The search finds the favourites holding the words typed. */
    @Test
    fun theSearchFindsTheFavouritesHoldingTheWords() {
        val (screen, _) = openList()
        screen.findViewById<View>(R.id.rlFavoriteSearch).performClick()
        val search = started(FavoriteSearchActivity::class.java)
        search.findViewById<EditText>(R.id.et_keyword).setText("canteen")
        val found = search.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the search's answer") { found.adapter!!.itemCount == 1 }
        assertEquals(listOf("Canteen menu of the week"), found.titles())
    }

    /** A type tab lists the favourites of its type only (links are type 7). */
    @Test
    fun aTypeTabListsThatTypeOnly() {
        val (screen, _) = openList()
        screen.findViewById<View>(R.id.tvFavoriteSearchLink).performClick()
        val tab = started(FavoriteTabSearchActivity::class.java)
        val shown = tab.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the links") { shown.adapter!!.itemCount > 0 }
        assertEquals(listOf("Canteen menu of the week"), shown.titles())
        assertEquals("7", Server.last("/favorite/queryFavoriteList").jsonObject().getAsJsonObject("bo").get("dataType").asString)
    }

    /** A page added to the favourites from its space's menu is on the next list, under the page tab's type. */
    @Test
    fun aPageAddedFromASpaceIsOnTheNextList() {
        val host = hostActivity()
        (ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation() as SpaceInterface)
            .openWiKiUri(host, "s1001", "c2002", EnumWikiSource.SOURCE_SEARCH)
        val page = open(ContentDetailActivity::class.java, startedBy(host)!!)
        waitFor("the page's title") { page.findViewById<TextView>(SpaceR.id.mTitle).text.toString() == "入门指南" }
        page.findViewById<View>(SpaceR.id.mMore).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<RecyclerView>(SpaceR.id.mRecyclerView).tapRow(0)
        waitFor("the favourite stored") { Store.table("favorites").any { Store.text(it, "title") == "入门指南" } }

        val (_, list) = openList()
        assertTrue(list.titles().contains("入门指南"))
        val added = (list.adapter as FavoriteAdapter).list.first { it!!.title == "入门指南" }!!
        assertEquals(6, added.dataType)
        assertEquals("content", added.sourceApp)
    }

    /** A pull to refresh after every favourite was removed elsewhere shows the empty screen, not the old rows. */
    @Test
    fun aRefreshAfterAllWereRemovedElsewhereShowsNone() {
        val (screen, list) = openList()
        Store.table("favorites").clear()
        screen.findViewById<SmartRefreshLayout>(R.id.favoriteRefreshLayout).autoRefresh()
        waitFor("the rows gone") { list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewFavoriteEmpty).visibility)
    }

    /** Leaving a detail right after touching its title does not crash when the title's hint comes due. */
    @Test
    fun leavingADetailRightAfterTouchingItsTitleDoesNotCrash() {
        ARouter.getInstance().addRouteGroup(IRouteGroup { routes ->
            routes["/cn_com_talletia_user_head/UserHeadImageService"] = RouteMeta.build(RouteType.PROVIDER, UserHeadStandIn::class.java,
                "/cn_com_talletia_user_head/UserHeadImageService", "cn_com_talletia_user_head", 0, 0)
        })
        val (_, list) = openList()
        list.tapRow(3)
        val detail = started(FavoriteDetailActivity::class.java)
        idle()
        val fragment = detail.supportFragmentManager.fragments.filterIsInstance<FavoriteDetailFragment>().single()
        fragment.requireView().findViewById<TextView>(R.id.tv_title).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        closeScreens()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }
}
