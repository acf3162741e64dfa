/*
 * Drives HttpManager's post and postFile against a JDK HttpServer on a free local port, then
 * checks how a response handler routes answers by result code. The first test swaps in an Icrypto
 * that only adds and strips a prefix, so the exact JSON put on the wire can be inspected. Both
 * network tests idle the main looper in a loop until the handler reports, with a 10-second cap.
 * The third test calls the handler's callbacks directly, without any server. The @After step stops
 * the server and clears the crypto hook so neither carries into the next test.
 */
package cn.com.talletia.android.http

import android.os.Looper
import cn.com.talletia.android.R
import cn.com.talletia.android.app.common.http.AppHttpResponse
import cn.com.talletia.android.http.crypto.Icrypto
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler
import cn.com.talletia.android.http.handler.BaseFileHttpResponseHandler
import cn.com.talletia.android.http.model.BaseHttpRequest
import com.google.gson.annotations.Expose
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HttpManagerTest {

    /**
     * The path fields combine into /svc/ping, the context each network test registers, and the
     * port is the one the server was given.
     */
    class PingRequest(port: String) : BaseHttpRequest(false, "localhost", port) {
        val name = "ping"

        /**
         * The first test expects this value never to appear in the request body, while the
         * undecorated name field does.
         */
        @Expose(serialize = false, deserialize = false)
        val secret = "kept-local"

        init {
            webServicePath = "svc"
            webServiceMethod = "ping"
        }

        override fun isNeedCrypto() = true
    }

    /** Records what the handler routes where. */
    class Recorder : BaseAsyncHttpResponseHandler<AppHttpResponse>() {
        var success: AppHttpResponse? = null
        val errors = ArrayList<Pair<String, String>>()
        override fun onSuccessTrans(responseModelVO: AppHttpResponse) {
            success = responseModelVO
        }
        /**
         * Code and message pairs are kept in arrival order, so the routing test can compare the
         * whole sequence at once.
         */
        override fun onPopUpErrorDialog(title: String, strCode: String, strMsg: String) {
            errors.add(strCode to strMsg)
        }
    }

    /**
     * Port 0 lets the OS choose a free port, and the tests read it back from server.address.port
     * to build each request.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    @After
    fun stop() {
        server.stop(0)
        // configCrypto is set on HttpManager itself, so resetting it here keeps one test's
        // prefixing crypto out of later tests.
        HttpManager.configCrypto(null)
    }

    @Test
    fun jsonPostIsCodedSentAndItsAnswerParsed() {
        var received: String? = null
        server.createContext("/svc/ping") { exchange ->
            received = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // The answer carries the ENC: prefix, so it only parses after decodeJson strips it. RC
            // 0 is the code the routing test shows reaching onSuccessTrans.
            val answer = "ENC:{\"RC\":\"0\",\"RM\":\"pong\"}".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        // Encoding just prefixes the JSON and decoding removes the prefix, so the server sees
        // exactly the JSON HttpManager built.
        HttpManager.configCrypto(object : Icrypto {
            override fun encodeJson(url: String, requestTag: String, json: String, isNeedCrypto: Boolean) = "ENC:$json"
            override fun decodeJson(requestTag: String, url: String, json: String, isNeedCrypto: Boolean) = json.removePrefix("ENC:")
        })

        val handler = Recorder()
        HttpManager.post(RuntimeEnvironment.getApplication(), PingRequest(server.address.port.toString()), handler)
        // Callbacks posted to the main looper only run when the test idles it, so the loop idles
        // and sleeps until a result or error arrives. After 10 seconds it gives up, and the
        // asserts below fail instead of the test hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (handler.success == null && handler.errors.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("pong", handler.success?.getRM())
        val body = received!!
        assertTrue(body.startsWith("ENC:{"))
        assertTrue(body.contains("\"name\":\"ping\""))
        // A DId field is expected in the body even though PingRequest declares none.
        assertTrue(body.contains("\"DId\":\""))
        assertFalse(body.contains("kept-local"))
        assertFalse(body.contains("serverIPAddr"))
    }

    @Test
    fun postFileSavesWhatTheServerSends() {
        server.createContext("/svc/ping") { exchange ->
            Thread.sleep(200) // a server a moment away
            val answer = "file content".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        val app = RuntimeEnvironment.getApplication()
        var saved: File? = null
        var failure: Throwable? = null
        // The target file lies in the app's cache dir, and onSuccess is expected to hand back a
        // file holding exactly the bytes the server wrote.
        val handler = object : BaseFileHttpResponseHandler(File(app.cacheDir, "ping.txt")) {
            override fun onSuccess(file: File) { saved = file }
            override fun onFailure(error: Throwable?, content: String?) { failure = error }
        }
        HttpManager.postFile(app, PingRequest(server.address.port.toString()), handler)
        val deadline = System.currentTimeMillis() + 10_000
        while (saved == null && failure == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(null, failure)
        assertEquals("file content", saved!!.readText())
    }

    @Test
    fun answersAreRoutedByResultCode() {
        val app = RuntimeEnvironment.getApplication()
        val handler = Recorder()
        // A context is set before routing because two of the expected error messages are string
        // resources of the app.
        handler.nativeContext = app

        handler.onSuccess(200, arrayOf(), "{\"RC\":\"0\"}")
        assertNotNull(handler.success)

        // A nonzero RC passes its own code and message through. A body that is not JSON becomes
        // code 1 with the common server message. A socket timeout gets its own code with the
        // timeout text, and all three arrive in call order.
        handler.onSuccess(200, arrayOf(), "{\"RC\":\"9\",\"RM\":\"refused\"}")
        handler.onSuccess(200, arrayOf(), "<html>not json</html>")
        handler.onFailure(java.net.SocketTimeoutException(), 0, null)
        assertEquals(listOf("9" to "refused",
            "1" to app.getString(R.string.error_server_common_msg),
            "nerwork_0002c" to app.getString(R.string.common_communication_timeout)), handler.errors)
    }
}
