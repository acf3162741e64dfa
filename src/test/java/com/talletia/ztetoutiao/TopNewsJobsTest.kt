package com.talletia.ztetoutiao

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.idle
import cn.com.talletia.account.openRoute
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.util.MmkvUtils
import com.talletia.ztetoutiao.adapter.MenuConfigAdapter
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.view.config.MenuConfigActivity
import com.talletia.ztetoutiao.view.config.MenuConfigDialogFragment
import com.talletia.ztetoutiao.view.search.TopNewsSearchActivity
import com.talletia.ztetoutiao.view.test.TestUrlActivity
import com.talletia.ztetoutiao.widget.CustomClearEditText
import com.talletia.ztetransiturl.routed
import com.talletia.ztetransiturl.signIn
import com.talletia.ztetransiturl.startProgram
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner

/** The news feed's jobs, each opened as the program opens it. */
@RunWith(ServerRunner::class)
class TopNewsJobsTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
        freshFeed()
    }

    @After
    fun close() {
        closeNewsScreens()
        cn.com.talletia.account.closeScreens()
    }

    /** The home screen's news tab: the server's channels as pages, the first one showing its newest articles. */
    @Test
    fun newsTabShowsTheChannelsAndTheFirstChannelsArticles() {
        val tab = NewsTab()
        tab.waitForTabs("Company news", "Technology", "Staff life", "Archive")
        waitFor("the first channel's articles") { tab.titles(0).size == 18 }
        assertEquals("Company bulletin no. 1", tab.titles(0)[0])
        assertEquals("ch-company", Server.last("/feed/refreshChannel").jsonObject().get("channel").asString)
    }

    /** A tap on an article of a channel's page opens it in html's container; it is marked read on the server. */
    @Test
    fun categoryPageOpensAnArticle() {
        val tab = NewsTab()
        waitFor("the first channel's articles") { tab.titles(0).size == 18 }
        val page = tab.page(0)
        val list = page.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        var started: Intent? = null
        waitFor("the article's page") { started = shadowOf(app).nextStartedActivity ?: shadowOf(tab.activity).nextStartedActivity; started != null }
        assertTrue(started!!.component!!.className.startsWith("cn.com.talletia.html"))
        waitFor("the read mark sent") { Server.calls().any { it.path().contains("/feed/read/") } }
    }

    /** A tap on an external article opens its page in the space that holds it, through the space service. */
    @Test
    fun externalArticleOpensItsSpacePage() {
        NewsTab().technologyRow("Engineers share lessons from the chip design review").performClick()
        val (_, spaceId, contentId) = routed.single { it.first == "openWiKiUri" }.second
        assertEquals("doc-t03", contentId)
        assertEquals(server.Store.text(server.Store.find("space_contents", "id", "doc-t03"), "spaceId"), spaceId)
    }

    /** A one-picture article's row gives its title room beside the picture. */
    @Test
    fun oneImageArticleShowsItsTitle() {
        val row = NewsTab().technologyRow("New 5G base station passes field trials")
        assertTrue(row.findViewById<View>(R.id.title).height > 0)
    }

    /** The channel sheet lists the user's channels; a drag moves one; a tap on a channel shows its page. */
    @Test
    fun channelSheetReordersAndOpensAChannel() {
        val tab = NewsTab()
        tab.waitForTabs("Company news", "Technology", "Staff life", "Archive")
        tab.fragment.requireView().findViewById<View>(R.id.mMenuConfig).performClick()
        idle()
        val sheet = tab.fragment.childFragmentManager.fragments.filterIsInstance<MenuConfigDialogFragment>().single()
        val grid = sheet.dialog!!.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = grid.adapter as MenuConfigAdapter
        assertEquals(listOf("Company news", "Technology", "Staff life", "Archive"), adapter.data.drop(1).map { it.name })

        sheet.onPositionChanged(1, 3)   // as the grid's drag helper reports a drag
        assertEquals(listOf("Technology", "Staff life", "Company news", "Archive"), adapter.data.drop(1).map { it.name })

        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1800)
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()   // "Staff life"
        idle()
        assertEquals(2, tab.pager.currentItem)
        assertTrue(tab.fragment.childFragmentManager.fragments.none { it is MenuConfigDialogFragment })
    }

    /** The channel settings screen opens with its title. */
    @Test
    fun menuConfigScreenOpens() {
        val screen = Robolectric.buildActivity(MenuConfigActivity::class.java).setup().also { screens += it }.get()
        assertEquals("Channel settings", screen.findViewById<TextView>(R.id.title).text.toString())
    }

    /** The news search (/topNews/search): typed words find the data file's article, the words marked. */
    @Test
    fun searchFindsAnArticle() {
        val screen = openRoute("/topNews/search") as TopNewsSearchActivity
        screen.findViewById<CustomClearEditText>(R.id.mCustomEditText).setText("5G")
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the search results") { (list.adapter as? com.chad.library.adapter.base.BaseQuickAdapter<*, *>)?.data?.isNotEmpty() == true }
        val found = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as NewsItemInfo).id }
        assertEquals(listOf("news-t01"), found)
        assertEquals("5G", Server.last("/km-search-toutiaocontent/feed").jsonObject().get("q").asString)
        // the page its tap opens shows the article's text
        val article = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data[0] as NewsItemInfo
        val page = java.net.URL(article.getStringURl(article, screen, null)).readText()
        assertTrue(page.contains(server.Store.text(server.Store.find("toutiao_articles", "id", "news-t01"), "content")))
    }

    /** The news search's history keywords take the screen's width, inside the layout's padding. */
    @Test
    fun searchHistoryTakesTheScreensWidth() {
        val screen = openRoute("/topNews/search") as TopNewsSearchActivity
        idle()
        val flow = screen.findViewById<View>(R.id.mEasyLayout)
        assertTrue(flow.width > 0)
        assertEquals((flow.parent as View).width, flow.width)
    }

    /** The news search's history shows its keywords in six rows at most, as its view sets. */
    @Test
    fun searchHistoryShowsSixRows() {
        MmkvUtils.put("top_news_search_history_key", (1..40).joinToString(",") { "keyword $it" }, "top_news_search_history_file")
        val screen = openRoute("/topNews/search") as TopNewsSearchActivity
        idle()
        val flow = screen.findViewById<ViewGroup>(R.id.mEasyLayout)
        val rows = (0 until flow.childCount).map { flow.getChildAt(it) }.filter { it.width > 0 }.map { it.top }.distinct()
        assertEquals(6, rows.size)
    }

    /** The test screen hands its links to the URL transit service: an unknown site goes to the phone's browser. */
    @Test
    fun testUrlScreenOpensALink() {
        val screen = Robolectric.buildActivity(TestUrlActivity::class.java).setup().also { screens += it }.get()
        screen.findViewById<View>(R.id.mOpenOfficial).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.company.example/china/about/Leaders/201904191025/201904191026", view.dataString)
    }
}
