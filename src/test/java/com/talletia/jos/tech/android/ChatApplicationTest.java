/*
 * Checks that an avatar picture given by a link is first drawn as the supplied default bitmap,
 * then fetched once from a local HTTP server, drawn in place of the default, and written to the
 * account's avatar folder. The test registers an IChatCore on ChatApplication that points the
 * avatar folder at a temporary directory. It then polls the main looper until the same Drawable
 * instance turns red. centre reads a drawable's middle pixel to tell the default from the fetched
 * picture, and solid builds the plain-coloured bitmaps used on both sides.
 */
package com.talletia.jos.tech.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.talletia.jos.tech.android.cache.CacheUtil;
import com.talletia.jos.tech.android.pluginsdk.ui.AvatarUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatApplicationTest {

    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so no stored avatar
     * file survives into another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void tearDown() {
        // Stopping with a delay of 0 closes the server at once; the field stays null if the test
        // failed before creating it.
        if (server != null) server.stop(0);
    }

    /**
     * Draws the drawable into a 10x10 bitmap and returns the pixel at (5,5), so a picture of a
     * single colour gives that colour whatever its own size.
     */
    private static int centre(Drawable d) {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 10, 10);
        d.draw(new Canvas(b));
        return b.getPixel(5, 5);
    }

    private static Bitmap solid(int color, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void pictureOfALinkIsFetchedStoredAndDrawnInPlaceOfTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Robolectric application must be the one ChatApplication hands out, since the core is
        // registered on it below.
        assertSame(app, ChatApplication.getRealApp());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(Color.RED, 200, 100).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] pngBytes = png.toByteArray();
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port; the real port is read back to build the link.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is counted, so the test can prove that the picture is downloaded only once.
        server.createContext("/p.png", ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(200, pngBytes.length);
            ex.getResponseBody().write(pngBytes);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";

        final File dir = tmp.newFolder("avatar");
        // as the app sets it up: the avatar url of an id is the id itself
        ChatApplication.setRealApp(app, new IChatCore() {
            @Override public String queryContactUserName(String id) { return ""; }
            @Override public String getAvatarUrlByUserId(String userId) { return userId; }
            // Both folders point at the temporary directory, which is where the final assertion
            // looks for the stored file.
            @Override public String getAvatarDir() { return dir.getPath(); }
            @Override public boolean isAccountStoragePathOK() { return true; }
            @Override public boolean isLogined() { return true; }
            @Override public Object getAccountImageDir() { return dir.getPath(); }
        });

        ImageView view = new ImageView(app);
        // The 96x96 blue bitmap is the default shown until the download completes.
        AvatarUtil.loadImageViewDrawable(view, url, solid(Color.BLUE, 96, 96));
        Drawable drawable = view.getDrawable();
        // Right after the call the view already holds a drawable showing the default colour.
        assertEquals(Color.BLUE, centre(drawable));

        long end = System.currentTimeMillis() + 10000;
        // The loop keeps checking the Drawable captured above rather than asking the view again,
        // so it passes only if that same drawable switches to the downloaded picture; it gives up
        // after ten seconds.
        while (centre(drawable) != Color.RED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Color.RED, centre(drawable));
        // A single request means that swapping the picture in did not trigger a second download.
        assertEquals(1, requests.get());
        // stored as the 96x96 small bitmap for the next start
        assertEquals(96 * 96 * 4, new File(dir, CacheUtil.getMd5Hex(url.getBytes()) + ".bm").length());
    }
}
