/*
 * Drives the message card service through its route, as the chat list reaches it, by passing a
 * card's JSON and checking what the host activity does next. A web card (msg_type 1) must start a
 * view intent on its link. An unknown type (4) must start nothing and show a toast instead. A
 * calendar card (9) must reach the calendar's main screen, but only after the providers are
 * started and home has loaded the tenant's app config. Each test builds its own host activity, so
 * started intents from one test never reach another.
 */
package cn.com.talletia.business.messagecard

import android.content.Intent
import cn.com.talletia.account.signedIn
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.uac.startProviders
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarMainActivity
import com.talletia.softda.ui.signInToHome
import cn.com.talletia.router.transform.IMessageCard
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerRunner

/** The message card service as the chat list reaches it (the app module's AppServices): by its route. */
@RunWith(ServerRunner::class)
class MessageCardServiceTest {

    /**
     * If nothing is registered at the route, navigation() gives null and the cast throws, so a
     * missing service fails the test here rather than at the first call.
     */
    private fun cards() = ARouter.getInstance().build("/cn_com_talletia_transform/messageCard").navigation() as IMessageCard

    @Test
    fun aWebCardOpensItsLink() {
        val activity = hostActivity()
        cards().openMessageCard(activity, """{"msg_type": 1, "service_id": "zte-km-h5", "link": "https://portal.example/notice/7"}""")

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://portal.example/notice/7", intent.dataString)
    }

    @Test
    fun aCardOfAnUnknownTypeIsRefusedWithAToast() {
        signedIn()
        val activity = hostActivity()
        cards().openMessageCard(activity, """{"msg_type": 4, "service_id": "zte-km-h5"}""")

        // Null here means the card was refused before any navigation was attempted.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals("暂时不支持的类型", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCalendarCardOpensTheCalendarWhenTheTenantHasIt() {
        startProviders()
        signInToHome() // the way home loads the app config: tenant 1001 shows the schedule module
        val activity = hostActivity()
        cards().openMessageCard(activity, """{"msg_type": 9, "service_id": "zte-km-comm-cal"}""")

        // the calendar sets its account up, then opens its main screen
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // The calendar may start its screen from the activity or from the application context, so
        // both are polled through waitFor until either yields an intent.
        waitFor("the calendar opened") { intent = shadowOf(activity).nextStartedActivity ?: app.nextStartedActivity; intent != null }
        assertEquals(CalendarMainActivity::class.java.name, intent!!.component!!.className)
    }
}
