package cn.com.talletia.android.app.common.receiver

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import cn.com.talletia.android.app.common.event.ConnectionChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectionChangeReceiverTest {

    private val events = ArrayList<ConnectionChangeEvent>()

    @Subscribe
    fun onConnectionChange(event: ConnectionChangeEvent) {
        events.add(event)
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    @Test
    fun connectivityBroadcastsPostTheNetworkState() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))

        // Wi-Fi comes up: the manifest receiver reports it on the event bus
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.size)
        with(events[0]) {
            assertTrue(isNetWorkAvailable)
            assertTrue(isWiFi)
            assertFalse(isMobile)
            assertEquals(ConnectivityManager.TYPE_WIFI, type)
        }

        // the network is gone; the app's own check action is answered the same way
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectionChangeReceiver.ACTION_CHECK))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, events.size)
        with(events[1]) {
            assertFalse(isNetWorkAvailable)
            assertFalse(isWiFi)
            assertEquals(-1, type)
            assertEquals("", typeString)
        }
    }
}
