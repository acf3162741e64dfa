/*
 * Tests HttpUpload against a local HTTP server that records each request's uploadfilestate and
 * uploadfilename headers and its body. The first test walks through init's rejections, a full
 * upload, and a resume from an offset. The second test shows that an offset set before stop is not
 * carried over to the next file. Because HttpUpload is reached through getInstance, tearDown stops
 * it so that the next test can call init again.
 */
package com.talletia.modp.util.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void tearDown() {
        // The upload object is shared by both tests, and init is refused while an earlier upload
        // is still set up.
        HttpUpload.getInstance().stop();
        if (server != null) server.stop(1); // waits for an answer still being sent, so that the upload thread does not fail after the test
    }

    /** What the server got: the uploadfilestate and uploadfilename headers and the body. */
    static final class Received {
        /**
         * Each field is null when the request lacked that header, since getFirst returns null for
         * a missing header.
         */
        String state, name;
        byte[] body;
    }

    /** Starts the server on this machine; each upload it gets goes into received. */
    private String serve(BlockingQueue<Received> received) throws Exception {
        // Port 0 picks a free port; the URL returned below carries the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", ex -> {
            Received r = new Received();
            r.state = ex.getRequestHeaders().getFirst("uploadfilestate");
            r.name = ex.getRequestHeaders().getFirst("uploadfilename");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[4096];
            // Reads the whole request body in 4096-byte chunks until read reports end of stream
            // with -1.
            for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
            r.body = out.toByteArray();
            received.add(r);
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
    }

    @Test
    public void uploadSendsTheFileOrTheRestOfItAndEndsBackInUnknown() throws Exception {
        final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
        String url = serve(received);

        byte[] content = new byte[3000];
        // Bytes 0..255 repeat across the file, so a body sent from the wrong offset would not
        // match the expected slice.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        File file = tmp.newFile("report.bin");
        Files.write(file.toPath(), content);

        HttpUpload upload = HttpUpload.getInstance();
        final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        // Only non-zero results are queued, so each poll below waits for an upload to finish
        // rather than for an intermediate report.
        upload.setHttpUploadListener(s -> { if (s.getResult() != 0) results.add(s.getResult()); });

        assertFalse(upload.upload());                                    // not initialised
        assertFalse(upload.init(file.getPath(), "ftp://127.0.0.1/up"));  // not http(s)
        assertFalse(upload.init(file.getPath() + ".none", url));         // no such file
        // Until an init succeeds, the upload size stays at -1.
        assertEquals(-1, upload.getUploadSize());
        assertTrue(upload.init(file.getPath(), url));
        // A second init while the first one is pending is refused.
        assertFalse(upload.init(file.getPath(), url));                   // only once until done/stopped
        assertFalse(upload.pause());                                     // nothing running yet

        assertTrue(upload.upload());
        // Result 1 marks a finished upload; the poll fails with null after ten seconds if none
        // arrives.
        assertEquals(Integer.valueOf(1), results.poll(10, TimeUnit.SECONDS));
        Received first = received.poll(10, TimeUnit.SECONDS);
        assertEquals("beginupload", first.state);
        assertEquals("report.bin", first.name);
        assertArrayEquals(content, first.body);
        // After finishing, the state goes back to STATE_UNKNOWN, which is why the next init is
        // accepted.
        assertEquals(HttpUpload.STATE_UNKNOWN, upload.getHttpUploadState().getUploadState());

        // resume: the server already holds 2048 bytes
        assertTrue(upload.init(file.getPath(), url));
        upload.setUploadedSize(3000);                                    // not below the length: ignored
        // With 2048 bytes reported as held by the server, the second request should carry bytes
        // 2048..2999, that is 952 bytes, marked continueupload.
        upload.setUploadedSize(2048);
        assertTrue(upload.upload());
        assertEquals(Integer.valueOf(1), results.poll(10, TimeUnit.SECONDS));
        Received rest = received.poll(10, TimeUnit.SECONDS);
        assertEquals("continueupload", rest.state);
        assertArrayEquals(Arrays.copyOfRange(content, 2048, 3000), rest.body);
        // The uploaded size counts the whole file, 2048 held plus 952 sent, not just this request.
        assertEquals(3000, upload.getHttpUploadState().getUploadedSize());
    }

    @Test
    public void aStoppedUploadsOffsetIsNotUsedForTheNextFile() throws Exception {
        final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
        String url = serve(received);
        File first = tmp.newFile("first.bin");
        Files.write(first.toPath(), new byte[3000]);
        byte[] content = new byte[2500];
        Arrays.fill(content, (byte) 7);
        File second = tmp.newFile("second.bin");
        Files.write(second.toPath(), content);

        HttpUpload upload = HttpUpload.getInstance();
        assertTrue(upload.init(first.getPath(), url));
        // The offset is set for the first file and then dropped by stop; if it leaked into the
        // next file, the 2500-byte second file would be sent as continueupload with only its last
        // 452 bytes.
        upload.setUploadedSize(2048);
        upload.stop();
        assertTrue(upload.init(second.getPath(), url));
        assertTrue(upload.upload());
        Received r = received.poll(10, TimeUnit.SECONDS);
        assertEquals("beginupload", r.state);
        // The full 2500 bytes arrive as a fresh beginupload.
        assertArrayEquals(content, r.body);
    }
}
