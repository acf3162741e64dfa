/*
 * Opens the scan screen in Robolectric and feeds it decoded codes, either as the camera reports
 * them or from a picture picked in the album, and checks where each code goes. Short links are
 * sent to the test server's shortLink/transfer lookup, and the answer shows up as a toast. Any
 * other text opens the result page through ARouter. The flash button switches the scan view's
 * torch. Before each test the beep gets media info, the camera and storage permissions are granted
 * and a user signs in.
 */
package cn.com.talletia.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import cn.com.talletia.account.signedIn
import cn.com.talletia.app.waitOnMain
import cn.com.talletia.scan.view.ZteCustomScanView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import server.Server
import server.ServerRunner
import java.io.File

@RunWith(ServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a picked picture is decoded from its pixels
class ScanActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The request code the album is opened with. */
    private val ALBUM = 1001

    @Before
    fun setUp() {
        // signed in; the device plays the beep and has the camera and storage permissions (as the manifest asks)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        signedIn()
    }

    private fun open(): ScanActivity =
        Robolectric.buildActivity(ScanActivity::class.java, Intent(app, ScanActivity::class.java)).setup().get()

    /** What the camera's decoder hands the scan view for a frame. */
    private fun scan(activity: ScanActivity, text: String) =
        activity.findViewById<ZteCustomScanView>(R.id.zteScanview)
            .onBarCodeRead(Result(text, null, null, BarcodeFormat.QR_CODE), 1280, 720)

    /**
     * Counts the lookups sent so far, so a test can check how many its own scans added.
     */
    private fun lookups() = Server.calls().count { it.path().endsWith("/shortLink/transfer") }

    @Test
    fun aScannedShortLinkIsLookedUpAndTheCodeItStandsForHandedOn() {
        val activity = open()
        assertEquals("Scan", activity.findViewById<android.widget.TextView>(R.id.tv_title).text)
        // The count is taken before the scan, so the check below counts only this test's lookups.
        val before = lookups()

        scan(activity, "https://zte/key-web001")
        waitOnMain { ShadowToast.getLatestToast() != null }

        val sent = Server.last("/shortLink/transfer")
        // The lookup goes to the configured server's transfer path, with the scanned text as the
        // shortLink query parameter.
        assertEquals("https://mdm.example/emp/itp-emp-config/shortLink/transfer", sent.url().substringBefore('?'))
        assertEquals("https://zte/key-web001", sent.query("shortLink"))
        // the link stands for a web page, which is no code that the scan screen opens
        assertEquals(app.getString(R.string.app_open_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // the camera goes on reporting the same code: it is handled once
        scan(activity, "https://zte/key-web001")
        // Idling runs anything the repeated scan posted, so a second lookup would already show in
        // the count.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(before + 1, lookups())
    }

    @Test
    fun anUnknownShortLinkIsInvalid() {
        val activity = open()
        scan(activity, "https://zte/key-none")
        waitOnMain { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.scan_error_short_link_invalid), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aScannedTextThatIsNoAddressOpensTheResultPageWithIt() {
        // the router started with this test's application, as the program starts it (its pages open from that)
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        ARouter.init(app)
        val activity = open()
        scan(activity, "note:hello")
        // peekNextStartedActivity does not take the intent off the list, so nextStartedActivity
        // can still read it below.
        waitOnMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("note:hello", shadowOf(app).nextStartedActivity.getStringExtra("scan_url"))
    }

    @Test
    fun aPickedPictureIsReadAsTheCameraReadsAFrame() {
        val activity = open()
        // A white picture with no code fails to decode, and the failure toast is already there
        // when checked, with no wait.
        val blank = picture("blank.png", null)
        shadowOf(activity).callOnActivityResult(ALBUM, Activity.RESULT_OK, picked(blank))
        assertEquals(app.getString(R.string.decode_failed), ShadowToast.getTextOfLatestToast())

        val code = picture("code.png", "https://zte/key-none")
        shadowOf(activity).callOnActivityResult(ALBUM, Activity.RESULT_OK, picked(code))
        // The second picture's decode and lookup finish later, so the test waits until the toast
        // has changed from the failure text.
        waitOnMain { ShadowToast.getTextOfLatestToast() != app.getString(R.string.decode_failed) }
        assertEquals(app.getString(R.string.scan_error_short_link_invalid), ShadowToast.getTextOfLatestToast())
        // The lookup's URL ends with the code's text, which shows the link came from the decoded
        // picture.
        assertTrue(Server.last("/shortLink/transfer").url().endsWith("key-none"))
    }

    @Test
    fun theFlashButtonSwitchesTheTorch() {
        val activity = open()
        val flash = activity.findViewById<ImageView>(R.id.ivFlash)
        val view = activity.findViewById<ZteCustomScanView>(R.id.zteScanview)
        flash.performClick()
        assertTrue(flash.isSelected)
        // Each click toggles the button's selected state and the scan view's flash value, which
        // goes from 2 back to 0.
        assertEquals(2, view.getFlash())
        flash.performClick()
        assertFalse(flash.isSelected)
        assertEquals(0, view.getFlash())
    }

    /** The album's result as the message module's picker gives it. */
    private fun picked(file: File) = Intent().putExtra("selectedImgs", arrayOf(file.path))

    private fun picture(name: String, text: String?): File {
        // The QR writer is asked for the bitmap's own size, so its bit matrix and the bitmap line
        // up point for point.
        val side = 300
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (text != null) {
            val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
            // Only the set bits are painted black over the white background. The matrix is indexed
            // [x, y] in the same order as setPixel.
            for (x in 0 until side) for (y in 0 until side) if (bits[x, y]) bitmap.setPixel(x, y, Color.BLACK)
        }
        val file = File(app.cacheDir, name)
        // PNG keeps every pixel exact. The quality value 100 has no effect for PNG.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
