package com.talletia.app.android.event

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.idle
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.AppRouter
import com.talletia.app.android.event.guide.GuideView
import com.talletia.softda.ui.signInToHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class EventRulesTest {

    @After
    fun close() = closeScreens()

    @Before
    fun fresh() {
        Store.reset()
        freshEventSingletons()
        signInToHome() // the way home loads the app config, whose version the events send
    }

    private val both = listOf(Triple("ev-101", true, true), Triple("ev-102", true, false))

    /** A failed load falls back to the events the last good one kept. */
    @Test
    fun whenTheServerRefusesTheLoadTheCachedEventsShow() {
        val first = EventScreen()
        waitFor("the server's events") { first.shown() == both }
        Store.remove("events", "id", "ev-101")

        AppRouter.getAppMainService().setOfflineMode(true) // the config is dropped: no version
        val calls = Server.calls().size
        val second = EventScreen()
        waitFor("the refused load") { Server.calls().drop(calls).any { it.path().endsWith("/getAppTopics") } }
        waitFor("the cached events") { second.shown().map { it.first } == listOf("ev-101", "ev-102") }
        assertNull(Server.calls().drop(calls).firstOrNull { it.path().endsWith("/getAppTopics") }?.query("versionId"))
    }

    /** An event whose time is over keeps its place in the list but shows no icon. */
    @Test
    fun anEventPastItsEndShowsNoIcon() {
        Store.find("events", "id", "ev-102").addProperty("end", System.currentTimeMillis() - 60_000)
        val screen = EventScreen()
        waitFor("the events") { screen.shown() == listOf(Triple("ev-101", true, true)) }
        assertEquals(2, (screen.view.getChildAt(0) as RecyclerView).adapter!!.itemCount)
    }

    /** A red point check the server refuses leaves that event without its red point; the list still shows. */
    @Test
    fun aRefusedRedPointCheckShowsNoRedPoint() {
        Store.find("events", "id", "ev-101").getAsJsonObject("data")
            .addProperty("redPointUrl", "https://api.example/event-service/activity/redPoint?activityCode=A999")
        val screen = EventScreen()
        waitFor("the refused check") { Server.calls().any { it.query("activityCode") == "A999" } }
        waitFor("the events") { screen.shown() == listOf(Triple("ev-101", true, false), Triple("ev-102", true, false)) }
    }

    /** Each event's description is a guide shown once: after "Got it" it does not come back. */
    @Test
    fun theGuideShowsEachDescriptionOnce() {
        val screen = EventScreen()
        waitFor("the events") { screen.shown() == both }
        idle()
        val texts = Store.table("events").associate { Store.text(it, "id") to setOf(Store.text(it, "cnDesc"), Store.text(it, "enDesc")) }

        val first = guide(screen)!!
        assertTrue(guideText(first) in texts.getValue("ev-101"))
        assertEquals("Next", first.findViewById<TextView>(R.id.guideBtn).text.toString())
        first.findViewById<View>(R.id.guideBtn).performClick()
        idle()
        assertTrue(guideText(first) in texts.getValue("ev-102"))
        assertEquals("Got it", first.findViewById<TextView>(R.id.guideBtn).text.toString())
        first.findViewById<View>(R.id.guideBtn).performClick()
        idle()
        assertEquals(View.GONE, first.visibility)

        val again = EventScreen()
        waitFor("the events again") { again.shown() == both }
        idle()
        assertNull(guide(again))
    }

    private fun guide(screen: EventScreen): GuideView? {
        val content = screen.activity.findViewById<FrameLayout>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }
            .filterIsInstance<GuideView>().lastOrNull { it.visibility == View.VISIBLE }
    }

    private fun guideText(view: GuideView) = view.findViewById<TextView>(R.id.guideContent).text.toString()
}
