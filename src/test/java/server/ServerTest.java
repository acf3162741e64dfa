/*
 * Starts the server, sends an https GET to a path no handler answers and an http form POST to a
 * handler added only for the test, then checks the status codes and the echoed JSON body, and
 * reads back from Server.last the host and query recorded for each path.
 */
package server;

import static org.junit.Assert.assertEquals;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The code's fixed URLs reach the stand-in through the JVM's proxy settings, over http and over https. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void requestsReachTheStandInAndItsHandlers() throws Exception {
        Server.start();
        OkHttpClient client = new OkHttpClient();
        try (Response r = client.newCall(new Request.Builder().url("https://api.example/some/unknown?id=7").build()).execute()) {
            assertEquals(404, r.code());
        }
        // The call is looked up by path only, so its host and its id query value are checked
        // separately here.
        Call unknown = Server.last("/some/unknown");
        assertEquals("api.example", unknown.host());
        assertEquals("7", unknown.query("id"));

        // The handler answers only POST /echo and gives null for any other method or path.
        Handlers echo = call -> call.is("POST", "/echo") ? Call.json(Call.obj("name", call.param("name"))) : null;
        Server.HANDLERS.add(echo);
        try (Response r = client.newCall(new Request.Builder().url("http://account.example:8888/api/echo")
                .post(new FormBody.Builder().add("name", "Lin Wei").build()).build()).execute()) {
            assertEquals(200, r.code());
            assertEquals("{\"name\":\"Lin Wei\"}", r.body().string());
        } finally {
            // The handler is removed in finally, so a failed assertion does not leave it in the
            // static HANDLERS list for later tests.
            Server.HANDLERS.remove(echo);
        }
        // The host comes from the server's record of the call after the response is closed, not
        // from the response.
        assertEquals("account.example", Server.last("/api/echo").host());
    }
}
