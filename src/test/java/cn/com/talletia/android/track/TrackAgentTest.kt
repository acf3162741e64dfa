/*
 * Runs TrackAgent under BaseApp against a local HttpServer that queues each request's path and
 * body and answers with {}. Events captured with no active network are expected in files under
 * SDCARD_PATH/.track/<app name>/. The tests then expect those files to be uploaded and removed
 * once the network is restored. setUp starts the server, installs a platform-like default handler,
 * opens MMKV and wipes the cache dir, in that order. A crash passed to the installed CrashHandler
 * is expected to be written to errordata.txt before the process is killed.
 */
package cn.com.talletia.android.track

import android.content.Context
import android.net.ConnectivityManager
import android.os.Process
import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.track.handler.CrashHandler
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess

/** The track library under app.base's BaseApp (ICenterApp's own crash handler would stand before the library's). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class TrackAgentTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The network Robolectric starts with is kept, so a test can restore it after going offline.
     */
    private val network = connectivity.activeNetworkInfo
    /**
     * The server thread adds requests and the test thread takes them with a timed poll, so the
     * test can wait for the next one.
     */
    private val received = LinkedBlockingQueue<Pair<String, String>>()
    private lateinit var server: HttpServer
    /**
     * A handler that does nothing, set as the default before the agent starts, so one is in place
     * when CrashHandler is installed.
     */
    private val platformHandler = Thread.UncaughtExceptionHandler { _, _ -> }

    /**
     * The expected cache file is SDCARD_PATH/.track/, then the device app name, then the file type
     * such as eventdata.txt.
     */
    private fun cacheFile(type: String) =
        File(TrackConstants.SDCARD_PATH + "/.track/" + DeviceInfoUtil.getDeviceAppName(context) + "/" + type)

    /**
     * The check is polled every 20 ms, and the assert names what was awaited when 10 seconds pass.
     */
    private fun await(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            received.add(exchange.requestURI.path to exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            // Every path is accepted, and the declared length 2 matches the two bytes of {}.
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        // As on a device: the platform's handler is in place and the app has opened its store.
        Thread.setDefaultUncaughtExceptionHandler(platformHandler)
        MmkvUtils.init(context)
        // Wiping the whole .track dir keeps files from an earlier test from satisfying the waits
        // below.
        File(TrackConstants.SDCARD_PATH + "/.track/").deleteRecursively()
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Null removes the no-op handler so it does not outlast the test.
        Thread.setDefaultUncaughtExceptionHandler(null)
    }

    /**
     * The server URL ends in /itpdcs/, which the upload paths checked below extend, such as
     * /itpdcs/mobile/event.
     */
    private fun initAgent() = TrackAgent.init(context, "app-key", "http://127.0.0.1:${server.address.port}/itpdcs/",
        "u1001", "SYS01", "agent-1", "TrackTest")

    @Test
    fun eventCapturedOfflineIsStoredThenUploaded() {
        // With no active network the event is expected to be stored in the cache file instead of
        // sent.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        initAgent()
        TrackAgentManager.getInstance()!!.addCustomTrack(context, "evt_open", "open", "Home", "/home")

        val file = cacheFile("eventdata.txt")
        await("the stored event") { file.exists() && file.readText().contains("evt_open") }

        shadowOf(connectivity).setActiveNetworkInfo(network)
        TrackAgent.postHistoryLog()
        var request = received.poll(10, TimeUnit.SECONDS)
        // Requests to other paths may arrive first, so polling skips them until the event
        // endpoint. Each poll waits up to 10 seconds, and a null ends the loop and fails at the !!
        // below.
        while (request != null && request.first != "/itpdcs/mobile/event") request = received.poll(10, TimeUnit.SECONDS)
        val body = request!!.second
        // The body is a JSON object whose data array holds the cached events; the first entry is
        // checked.
        val event = JSONObject(body).getJSONArray("data").getJSONObject(0)
        assertEquals("evt_open", event.getString("event_id"))
        assertEquals("SYS01", event.getString("system_code"))
        assertEquals("u1001", event.getString("user_id"))
        assertEquals("custom", event.getString("event_type"))
        // After a successful upload the cache file is expected to be gone.
        assertFalse(file.exists())
    }

    @Test
    fun customDataThatIsNoObjectIsDroppedAndTheEventStillRecorded() {
        shadowOf(connectivity).setActiveNetworkInfo(null)
        initAgent()
        // The last argument is a plain word, not JSON object text, and the event is still expected
        // in the cache.
        TrackAgentManager.getInstance()!!.trackCustomEvent("evt_word", "Home", "open", "/home", "plain")

        val file = cacheFile("eventdata.txt")
        await("the stored event") { file.exists() && file.readText().contains("evt_word") }
    }

    @Test
    fun crashIsRecordedForUpload() {
        initAgent()
        // The test waits until init has made CrashHandler the default handler.
        await("the crash handler") { Thread.getDefaultUncaughtExceptionHandler() is CrashHandler }
        val errors = cacheFile("errordata.txt")
        // The file is deleted so that only the record written below can satisfy the wait.
        errors.delete()

        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("boom in list"))

        await("the crash record") { errors.exists() && errors.readText().contains("boom in list") }
        // Records are separated by fileSep; the last non-blank piece is the newest record.
        val record = JSONObject(errors.readText().split(TrackConstants.fileSep).last { it.isNotBlank() })
        assertEquals("crash", record.getString("error_type"))
        assertEquals("SYS01", record.getString("system_code"))
        assertNotNull(record.getJSONObject("custom_data").getString("app_version"))
        // After recording, the handler ends the process, which ShadowProcess notes instead of
        // performing.
        await("the process end") { ShadowProcess.wasKilled(Process.myPid()) }
    }
}
