/*
 * Robolectric tests that drive the face-auth module end to end against the test server. Each test
 * resets the Store and signs in as user 10010001. It then opens a face screen, taps its action and
 * feeds a picture to the capture screen through the helpers in this package. Some tests reach the
 * module through the FaceAuthService looked up by router path, others through FaceAuthManager
 * directly. They check the callbacks and also what the Store and the manager hold afterwards.
 */
package cn.com.talletia.lib.faceauth

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.idle
import cn.com.talletia.lib.faceauth.ui.FaceAppAuthActivity
import cn.com.talletia.lib.faceauth.ui.FaceRegisterActivity
import cn.com.talletia.lib.faceauth.ui.FaceSettingActivity
import cn.com.talletia.lib.faceauth.ui.dialog.EditDialog
import cn.com.talletia.lib.faceauth.ui.dialog.FaceAuthDialog
import cn.com.talletia.router.faceauth.FaceAuthDialogCallBack
import cn.com.talletia.router.faceauth.FaceAuthService
import cn.com.talletia.zui.widgets.dialog.CommonDialog
import com.alibaba.android.arouter.launcher.ARouter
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
import org.robolectric.shadows.ShadowDialog
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceJobsTest {

    /**
     * FaceAuthManager.instance is one shared object; signIn points its application at each test's
     * new Application, so it has to run before the manager is used.
     */
    private val manager = FaceAuthManager.instance

    @Before
    fun signedIn() {
        // The Store is reset before signing in, so the sign-in and every later lookup run against
        // the reset data.
        Store.reset()
        signIn()
    }

    /** Registers picture a's face for the signed-in user on the register screen, as the face settings open it. */
    private fun registerFace(success: Runnable?): FaceRegisterActivity {
        // startFaceRegister starts the register screen, and started() opens it. Tapping authFace
        // starts the capture screen, and capture() shows it picture a and hands its result back to
        // the register screen.
        manager.startFaceRegister(hostActivity(), manager.buildFaceInfo(), success, null)
        return started<FaceRegisterActivity>().apply {
            tap(R.id.authFace)
            capture(picture("a"))
        }
    }

    /**
     * Looks the service up again by its router path and casts it on each call; the path must match
     * the one the service is registered under.
     */
    private fun service() = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation() as FaceAuthService

    @Test
    fun serviceOpensTheRegisterScreenAndDeletesTheFace() {
        var registered = false
        // The Runnable runs when registration succeeds, so registered turning true shows that the
        // success callback fired.
        service().startFaceRegisterActivity(hostActivity(), Runnable { registered = true }, null)
        started<FaceRegisterActivity>().apply { tap(R.id.authFace); capture(picture("a")) }
        assertTrue(registered)
        // hasFaceAuthData is keyed by user id, and 10010001 is the user that signIn waits for.
        assertTrue(service().hasFaceAuthData("10010001"))
        service().setFaceLoginIsOpen(true)
        assertTrue(service().faceLoginIsOpen())

        // Deleting the face data is expected to switch face login off too, even though it was just
        // opened.
        service().delFaceData("10010001")
        assertFalse(service().hasFaceAuthData("10010001"))
        assertFalse(service().faceLoginIsOpen())
    }

    @Test
    fun serviceOpensTheAppAuthScreenThatLetsTheRegisteredFacePass() {
        registerFace(null)
        var passed = false
        service().startFaceAppActivity(hostActivity(), Runnable { passed = true }, null)
        started<FaceAppAuthActivity>().apply { tap(R.id.authFace); capture(picture("a")) }
        assertTrue(passed)
    }

    @Test
    fun servicePasswordDialogLetsTheCallerCheckTheEntry() {
        // The password comes from the account signed in by signIn, so the callback can compare the
        // entry with it.
        val password = AccountApiUtils.getPassword()!!
        var passed = false
        service().showPasAuthDialog(hostActivity(), "10010001", password, object : FaceAuthDialogCallBack {
            override fun clickCancelButton() {}
            override fun clickConfirmButton(dialog: Dialog, msg: String) {
                // The dialog does not judge the entry itself: it passes the text to
                // clickConfirmButton, and this callback dismisses it only on a match.
                if (msg == password) { passed = true; dialog.dismiss() }
            }
        })
        val dialog = ShadowDialog.getLatestDialog() as EditDialog
        val input = dialog.findViewById<EditText>(R.id.et_input)
        input.setText("wrong")
        dialog.findViewById<View>(R.id.bt_sure).performClick()
        assertFalse(passed)
        // A wrong entry leaves the dialog showing, because the callback did not dismiss it.
        assertTrue(dialog.isShowing)

        input.setText(password)
        dialog.findViewById<View>(R.id.bt_sure).performClick()
        assertTrue(passed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun serviceShowsTheFaceAuthDialogThatItsButtonCloses() {
        service().showFaceAuthDialog(hostActivity())
        // getLatestDialog returns the most recently shown dialog, so the cast holds only if
        // showFaceAuthDialog showed one.
        val dialog = ShadowDialog.getLatestDialog() as FaceAuthDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.dialog_btn_sure).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun serviceRegistersAPictureAndChecksTheCapturedFaceAgainstIt() {
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation() as FaceAuthService
        val host = hostActivity()
        // Checked before registering, so the later true result comes from registerFromPic alone.
        assertFalse(service.isRegisteredOfPic(host, "10010001"))

        assertTrue(service.registerFromPic(host, "10010001", picture("a").path))
        assertTrue(service.isRegisteredOfPic(host, "10010001"))

        // The capture result is expected to name the user with a _pic suffix in its user extra.
        service.startFaceRecFromPic(host, "10010001", 7, "en")
        val capture = host.capture(picture("a"))
        assertEquals(Activity.RESULT_OK, shadowOf(capture).resultCode)
        assertEquals("10010001_pic", capture.intent.getStringExtra("user"))
    }

    @Test
    fun registerScreenRegistersTheCapturedFace() {
        var registered = false
        manager.startFaceRegister(hostActivity(), manager.buildFaceInfo(), Runnable { registered = true }, null)
        val screen = started<FaceRegisterActivity>()
        // The button label shows the screen is in register mode before anything is tapped.
        assertEquals("Accept and register", screen.findViewById<TextView>(R.id.authFace).text.toString())

        screen.tap(R.id.authFace)
        val capture = screen.capture(picture("a"))

        assertEquals(Activity.RESULT_OK, shadowOf(capture).resultCode)
        assertTrue(registered)
        assertTrue(screen.isFinishing)
        assertTrue(manager.hasFaceData("10010001"))
        // Exactly one face row is stored for the user, and the manager reports no face data for
        // another id, 10010002.
        assertEquals(1, Store.findAll("faces", "userId", "10010001").size)
        assertFalse(manager.hasFaceData("10010002"))
    }

    @Test
    fun appAuthScreenLetsTheRegisteredFacePass() {
        var passed = 0
        registerFace(Runnable { passed++ })

        // Opened directly, with the face info put under face_extra, so the info text can be
        // checked before any tap.
        val intent = Intent(RuntimeEnvironment.getApplication(), FaceAppAuthActivity::class.java)
            .putExtra("face_extra", manager.buildFaceInfo())
        val screen = Robolectric.buildActivity(FaceAppAuthActivity::class.java, intent).setup().get()
        // The info text is expected to include the signed-in user's name.
        assertTrue(screen.findViewById<TextView>(R.id.face_userinfo).text.contains("Lin Wei"))

        screen.tap(R.id.authFace)
        screen.capture(picture("a"))
        // passed counts runs of the Runnable handed to registerFace; 2 means one run from the
        // registration and one from this screen's passing check, though the Runnable was never
        // given to this screen.
        assertEquals(2, passed)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun settingScreenRegistersAfterThePasswordAndDeletes() {
        val screen = Robolectric.buildActivity(FaceSettingActivity::class.java).setup().get()
        val info = screen.findViewById<TextView>(R.id.tvFaceInfo)
        // With no face registered, the setting screen offers registration and hides the delete
        // action.
        assertEquals("Register face", info.text.toString())
        assertFalse(screen.shown(R.id.tvDelFace))

        // The action asks for the account password first. The register screen starts only once the
        // password is confirmed, and idle lets that start go through.
        screen.tap(R.id.faceAction)
        val dialog = ShadowDialog.getLatestDialog() as EditDialog
        dialog.findViewById<EditText>(R.id.et_input).setText(AccountApiUtils.getPassword())
        dialog.findViewById<View>(R.id.bt_sure).performClick()
        idle()
        started<FaceRegisterActivity>().apply {
            tap(R.id.authFace)
            capture(picture("a"))
        }
        // After registering, the same screen switches to the update label, shows delete and turns
        // face login on.
        assertEquals("Update face", info.text.toString())
        assertTrue(screen.shown(R.id.tvDelFace))
        assertTrue(manager.isFaceLoginOpen())

        screen.tap(R.id.tvDelFace)
        (ShadowDialog.getLatestDialog() as CommonDialog).findViewById<View>(R.id.btn_cancel).performClick()
        idle()
        assertEquals("Register face", info.text.toString())
        assertFalse(manager.hasFaceData("10010001"))
        assertFalse(manager.isFaceLoginOpen())
    }
}
