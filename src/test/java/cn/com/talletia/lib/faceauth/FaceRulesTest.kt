/*
 * Robolectric tests of the rules that decide when a face or password check passes or fails. They
 * cover which frames the capture screen hands on, when the face service refuses a face, how many
 * failed registrations, passwords and face checks are allowed before a dialog, and how picture
 * files and the policy text are handled. Each test resets the Store and signs in first. faceChecks
 * counts server calls and failedFrames counts capture log lines, so a test can wait for an answer
 * that arrives asynchronously and tell whether the server was reached.
 */
package cn.com.talletia.lib.faceauth

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import cn.com.talletia.account.idle
import cn.com.talletia.account.toast
import cn.com.talletia.account.waitFor
import cn.com.talletia.facerecognize.FaceManager
import cn.com.talletia.facerecognize.activity.CaptureActivity
import cn.com.talletia.lib.faceauth.ui.FaceAppAuthActivity
import cn.com.talletia.lib.faceauth.ui.FaceRegisterActivity
import cn.com.talletia.lib.faceauth.ui.FaceSettingActivity
import cn.com.talletia.lib.faceauth.ui.dialog.EditDialog
import cn.com.talletia.lib.faceauth.ui.dialog.FaceAuthDialog
import cn.com.talletia.lib.faceauth.ui.dialog.FacePolicyDialog
import cn.com.talletia.router.faceauth.FaceAuthService
import cn.com.talletia.zui.widgets.dialog.CommonDialog
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceRulesTest {

    private val manager = FaceAuthManager.instance

    @Before
    fun signedIn() {
        Store.reset()
        signIn()
    }

    /**
     * Counts every face feature call the test server recorded; tests compare it before and after
     * an action, so only the difference matters.
     */
    private fun faceChecks() = Server.calls().count { it.path().endsWith("/getFaceFeature.serv") }

    /** The frames the engine found no face of the user in, as the capture screen logs them. */
    private fun failedFrames() = ShadowLog.getLogsForTag("CaptureActivity").count { it.msg.startsWith("no face decoded") }

    /**
     * Starts the register screen with no success or failure callback, using the signed-in user's
     * face info, and opens it.
     */
    private fun registerScreen(): FaceRegisterActivity {
        manager.startFaceRegister(hostActivity(), manager.buildFaceInfo(), null, null)
        return started()
    }

    /** The capture screen the screen started for a result, opened, not yet answered. */
    private fun Activity.openCapture(): CaptureActivity {
        // Takes the for-result start and also drains the same start from the application's list,
        // so a later started() call does not pick it up. Unlike capture(), it shows no frame, so
        // the test feeds each frame itself.
        val request = shadowOf(this).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(CaptureActivity::class.java, request.intent).setup().get()
    }

    @Test
    fun faceUsePermissionIsOnlyWhatIsHeldNotARegistration() {
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation() as FaceAuthService
        registerScreen().apply { tap(R.id.authFace); capture(picture("a")) }
        // Holding registered face data is expected not to grant face use permission; the two are
        // separate checks.
        assertTrue(service.hasFaceAuthData("10010001"))
        assertFalse(service.hasFaceUsePermission())
    }

    @Test
    fun captureHandsOnOnlyAFaceTheEngineRecognises() {
        registerScreen().apply { tap(R.id.authFace); capture(picture("a")) }
        // The count is taken after registration, so later comparisons see only calls made by this
        // capture.
        val checks = faceChecks()
        val host = hostActivity()
        FaceManager.getInstance().startCapture(host, "10010001", 9, "en")
        val capture = host.openCapture()
        // The default of -1 makes a missing mode extra fail the assertion instead of matching.
        assertEquals(FaceManager.MODE_VERIFY, capture.intent.getIntExtra("mode", -1))

        val failed = failedFrames()
        // Frames go in one at a time, and each is waited for through the log count, so the first
        // failure is logged before the second frame is shown.
        capture.show(picture("empty"))
        waitFor("the empty frame's answer") { failedFrames() == failed + 1 }
        // show returns true for picture b, so the frame was taken, yet the log still records it as
        // a failed frame.
        assertTrue(capture.show(picture("b")))
        waitFor("the other face's answer") { failedFrames() == failed + 2 }
        assertEquals("No face recognised, hold still", capture.findViewById<TextView>(R.id.capture_tip).text.toString())
        assertFalse(capture.isFinishing)
        // Neither failed frame reached the face service: frames that fail on the device never
        // cause a server call.
        assertEquals(checks, faceChecks())

        assertTrue(capture.show(picture("a")))
        waitFor("the face check") { capture.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(capture).resultCode)
    }

    @Test
    fun theFaceServiceRefusesAFaceOtherThanTheOneItHolds() {
        registerScreen().apply { tap(R.id.authFace); capture(picture("a")) }
        // the user registered another face since, on another phone
        val kept = Store.find("faces", "userId", "10010001")
        // Replaces the stored feature with its bitwise inverse: parsed as unsigned hex, inverted
        // and written back as hex. For example, 00000000000000ff becomes ffffffffffffff00, so
        // picture a no longer matches the stored feature.
        kept.addProperty("feature", java.lang.Long.toHexString(java.lang.Long.parseUnsignedLong(kept.get("feature").asString, 16).inv()))
        val host = hostActivity()
        FaceManager.getInstance().startCapture(host, "10010001", 9, "en")
        val capture = host.openCapture()

        val checks = faceChecks()
        capture.show(picture("a"))
        // Waits for exactly one new server call plus the hold-still tip; picture a passes on the
        // device, so only the server can have refused it.
        waitFor("the face service's answer") { faceChecks() == checks + 1 && capture.findViewById<TextView>(R.id.capture_tip).text.contains("hold still") }
        assertFalse(capture.isFinishing)
    }

    @Test
    fun aRegistrationTheServiceCantTakeIsNotKeptAndTheThirdFailureShowsTheDialog() {
        // the session has ended on the server
        Store.find("users", "userId", "10010001").addProperty("token", "ended")
        val screen = registerScreen()
        // The first two failures each cancel the capture and show the retry toast, and hasFaceData
        // stays false, so a refused registration is not kept locally.
        repeat(2) {
            screen.tap(R.id.authFace)
            val capture = screen.capture(picture("a"))
            assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).resultCode)
            assertEquals("Face registration failed, try again", toast())
        }
        assertFalse(manager.hasFaceData("10010001"))

        // The third failure shows the Registration failed dialog instead of a toast and leaves the
        // register screen open.
        screen.tap(R.id.authFace)
        screen.capture(picture("a"))
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertTrue(dialog.isShowing)
        assertEquals("Registration failed", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theFifthWrongPasswordEndsTheTries() {
        val screen = Robolectric.buildActivity(FaceSettingActivity::class.java).setup().get()
        screen.tap(R.id.faceAction)
        val dialog = ShadowDialog.getLatestDialog() as EditDialog
        dialog.findViewById<EditText>(R.id.et_input).setText("wrong")
        // After two wrong entries the toast says 3 tries left, so the limit is 2 + 3 = 5.
        repeat(2) { dialog.findViewById<View>(R.id.bt_sure).performClick() }
        assertEquals("Wrong password, 3 tries left", toast())
        repeat(3) { dialog.findViewById<View>(R.id.bt_sure).performClick() }
        // After the fifth wrong entry the password dialog closes, a Verification failed dialog
        // takes its place, and no activity is started.
        idle()
        assertFalse(dialog.isShowing)
        val failed = ShadowDialog.getLatestDialog() as CommonDialog
        assertEquals("Verification failed", failed.findViewById<TextView>(R.id.tv_title).text.toString())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theThirdFailedFaceCheckOffersThePassword() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FaceAppAuthActivity::class.java)
            .putExtra("face_extra", manager.buildFaceInfo())
        val screen = Robolectric.buildActivity(FaceAppAuthActivity::class.java, intent).setup().get()
        // Each round answers the capture request with RESULT_CANCELED directly, without opening
        // the capture screen.
        repeat(2) {
            screen.tap(R.id.authFace)
            // the person leaves the capture screen
            val request = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        }
        // The toast counts attempts, so after two cancels it names attempt 2.
        assertEquals("Face not recognised (attempt 2)", toast())

        screen.tap(R.id.authFace)
        // The third cancel brings up the face auth dialog; its confirm button closes it and opens
        // the password dialog.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        val offer = ShadowDialog.getLatestDialog() as FaceAuthDialog
        offer.findViewById<View>(R.id.dialog_btn_sure).performClick()
        idle()
        assertFalse(offer.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is EditDialog)
    }

    @Test
    fun picturesNeedAFileWithAFace() {
        val host = hostActivity()
        val faces = FaceManager.getInstance()
        // A missing file and a picture with no face both fail registration, each with its own
        // toast.
        assertFalse(faces.registerFace(host, "10010001", "/nowhere/face.png"))
        assertEquals("The photo does not exist", toast())
        assertFalse(faces.registerFace(host, "10010001", picture("empty").path))
        assertEquals("Face registration failed", toast())

        // Verifying a user who has no registered face shows a toast and starts no capture.
        faces.verifyFace(host, "10010001", 7, "en")
        assertEquals("No face registered for this user", toast())
        assertNull(shadowOf(host).nextStartedActivityForResult)
    }

    @Test
    fun theRegisterScreenShowsThePolicyItMarks() {
        val screen = registerScreen()
        val message = screen.findViewById<TextView>(R.id.face_userinfo).text as Spanned
        // single() fails on zero spans or on several, so the text must carry exactly one colour
        // span, and that span covers the policy link.
        val span = message.getSpans(0, message.length, ForegroundColorSpan::class.java).single()
        assertEquals("face recognition policy", message.substring(message.getSpanStart(span), message.getSpanEnd(span)))

        screen.tap(R.id.face_userinfo)
        // The policy loads asynchronously, so the test waits for its dialog before reading the
        // page handed to the WebView.
        waitFor("the policy") { ShadowDialog.getLatestDialog() is FacePolicyDialog }
        val page = shadowOf(ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("Face recognition policy"))
        assertTrue(page.contains("width=device-width"))

        // With the policy table emptied, the next load fails and the failure is shown as a toast.
        Store.table("face_policies").clear()
        screen.tap(R.id.face_userinfo)
        waitFor("the failure") { toast() == "Could not load the policy" }
    }

    @Test
    fun theRegisterScreenStartedWithoutFaceInfoClosesInsteadOfCrashing() {
        // A null face info makes the register screen finish as soon as it starts.
        FaceRegisterActivity.start(hostActivity(), null)
        assertTrue(started<FaceRegisterActivity>().isFinishing)
    }
}
