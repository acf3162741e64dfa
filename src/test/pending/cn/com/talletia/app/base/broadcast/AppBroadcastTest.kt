package cn.com.talletia.app.base.broadcast

import android.content.Intent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

class EventCatcher {
    val events = ArrayList<Any>()

    @Subscribe
    fun on(event: String) {
        events += event
    }
}

@RunWith(RobolectricTestRunner::class)
class AppBroadcastTest {

    @Test
    fun manifestReceiverHandsEventsToTheBus() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent().setClassName(app, AppBroadcast::class.java.name)
        val receivers = app.packageManager.queryBroadcastReceivers(intent, 0)
        assertEquals(AppBroadcast::class.java.name, receivers.single().activityInfo.name)

        val receiver = Class.forName(receivers.single().activityInfo.name).newInstance() as AppBroadcast
        assertEquals("AppBroadcast", receiver.tag)
        val catcher = EventCatcher()
        EventBus.getDefault().register(catcher)
        receiver.onReceive(app, intent)
        receiver.postEvent("alarm changed")
        EventBus.getDefault().unregister(catcher)
        assertEquals(listOf<Any>("alarm changed"), catcher.events)
    }
}
