/*
 * Checks the feed's rules through its view models and its cache. Each test starts the program,
 * signs in and clears the feed cache. ownOrder rewrites the server's stored channel order for
 * employee 10010001, the user that signIn logs in. The tests collect every LoadState that
 * stateLiveData posts into a list and wait on the list's size, so each loadNews call is expected
 * to post exactly one state. The offline test fills the cache while online and only then cuts the
 * network.
 */
package com.talletia.ztetoutiao

import androidx.lifecycle.Observer
import cn.com.talletia.account.waitFor
import com.google.gson.JsonArray
import com.talletia.ztetoutiao.db.getMenus
import com.talletia.ztetoutiao.db.getNews
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.viewmodel.BaseCategoryViewModel
import com.talletia.ztetoutiao.viewmodel.MainViewModel
import com.talletia.ztetransiturl.signIn
import com.talletia.ztetransiturl.startProgram
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Call
import server.ServerRunner
import server.Store

/** The rules the feed rests on: the user's channel order, paging, and the cache when the server can't be reached. */
@RunWith(ServerRunner::class)
class TopNewsRulesTest {

    /**
     * The order matters: startProgram resets ARouter and the server store before signIn uses them,
     * and freshFeed comes last because it reaches the news service through the router that
     * startProgram set up.
     */
    @Before
    fun setUp() {
        startProgram()
        signIn()
        freshFeed()
    }

    /**
     * closeNewsScreens destroys each recorded screen that is still alive and empties the shared
     * list, so the next test starts with no screens.
     */
    @After
    fun close() = closeNewsScreens()

    /**
     * Any earlier order row for this employee is removed before the new one is added, so a second
     * call replaces the order instead of adding to it.
     */
    private fun ownOrder(vararg ids: String) {
        Store.remove("toutiao_channel_orders", "empNo", "10010001")
        Store.add("toutiao_channel_orders", Call.obj("empNo", "10010001", "channels", JsonArray().apply { ids.forEach { add(it) } }))
    }

    /** The user's own order is the tabs' order and the cache's; a changed order rebuilds the pages in it. */
    @Test
    fun channelsFollowTheUsersOrder() {
        // The order names three of the four channels, and the tabs must be exactly these three, so
        // a channel left out of the user's order is not shown.
        ownOrder("ch-life", "ch-company", "ch-tech")
        val tab = NewsTab()
        tab.waitForTabs("Staff life", "Company news", "Technology")
        waitFor("the cached order") { getMenus().map { it.name } == listOf("Staff life", "Company news", "Technology") }

        ownOrder("ch-tech", "ch-life", "ch-company")
        // The server's order has already changed, so this reload, done as when the tab is shown
        // again, must rebuild the pages in the new order.
        tab.fragment.onSupportVisible()   // the tab shown again reloads its channels
        tab.waitForTabs("Technology", "Staff life", "Company news")
        waitFor("the cached order") { getMenus().map { it.name } == listOf("Technology", "Staff life", "Company news") }
    }

    /** A channel comes 18 articles a page: the next page starts after them and ends with the total. */
    @Test
    fun feedComesByPages() {
        val model = BaseCategoryViewModel().apply { channelId = "ch-company" }
        val states = ArrayList<LoadState>()
        model.stateLiveData.observeForever(Observer { states += it })

        // Offset 0 and no time fetch the first page: 18 of the channel's 20 articles, with
        // isLoadMore false.
        model.loadNews(0, null)
        waitFor("the first page") { states.size == 1 }
        val first = states[0] as LoadState.LoadedData
        assertEquals(listOf(18, 20, false), listOf((first.response as List<*>).size, first.total.toInt(), first.isLoadMore))

        // Offset 18 continues after the first page, and only the remaining 2 of the 20 come back,
        // flagged as a load-more.
        model.loadNews(18, "2026-11-29 09:00:00")
        waitFor("the second page") { states.size == 2 }
        val second = states[1] as LoadState.LoadedData
        assertEquals(listOf(2, true), listOf((second.response as List<*>).size, second.isLoadMore))

        // Offset 36 is past the total of 20, so the model posts RefreshState2 instead of
        // LoadedData, which marks the end of the list.
        model.loadNews(36, "2026-11-29 09:00:00")
        waitFor("the end") { states.size == 3 }
        assertTrue((states[2] as LoadState.RefreshState2).isLoadMore)
    }

    /** Without a network the channels and the first page come from the cache the last load left. */
    @Test
    fun feedReadsTheCacheWhenOffline() {
        // These loads run online first, so the cache holds Technology's 3 articles and all 4
        // channels. Without them, the offline reads would find the cache that freshFeed emptied.
        val online = BaseCategoryViewModel().apply { channelId = "ch-tech" }
        online.loadNews(0, null)
        waitFor("the cached articles") { getNews("ch-tech").size == 3 }
        val menus = MainViewModel()
        menus.loadMenus()
        waitFor("the cached channels") { getMenus().size == 4 }

        offline()
        // A new model shares no state with the online one, so its page can only come from the
        // cache, and it is flagged fromCache.
        val model = BaseCategoryViewModel().apply { channelId = "ch-tech" }
        val states = ArrayList<LoadState>()
        model.stateLiveData.observeForever(Observer { states += it })
        model.loadNews(0, null)
        waitFor("the cached page") { states.isNotEmpty() }
        val cached = states[0] as LoadState.LoadedData
        assertTrue(cached.fromCache)
        assertEquals(listOf("news-t01", "news-t02", "news-t03"), (cached.response as List<*>).map { (it as com.talletia.ztetoutiao.model.NewsItemInfo).id })

        // The channels read offline must come back in the same order that the online loadMenus
        // stored.
        val offlineMenus = MainViewModel()
        offlineMenus.loadMenus()
        waitFor("the cached channels") { offlineMenus.menuLiveData.value != null }
        val loaded = offlineMenus.menuLiveData.value as LoadState.LoadedData
        assertEquals(listOf("Company news", "Technology", "Staff life", "Archive"), (loaded.response as List<*>).map { (it as com.talletia.ztetoutiao.model.MenuInfo).name })
    }
}
