/*
 * Drives the single sign-on service end to end against the test server: it requests a code, signs
 * in successfully, and is refused for a wrong code and for an unknown number. Each sign-in goes
 * through signIn, which watches the service's login LiveData, starts the login and waits on the
 * main thread until a result other than Loading arrives. The before-each hook sets the Android id,
 * which the sign-in requests carry. The success test also checks what the service keeps
 * afterwards: the token, the tenant id and the session file it writes.
 */
package cn.com.talletia.app.ztesso

import cn.com.talletia.app.waitOnMain
import cn.com.talletia.app.ztesso.http.HttpConstant
import cn.com.talletia.app.ztesso.manager.MsgCodeDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.provider.Settings
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import server.Server
import server.ServerRunner
import java.io.File

@RunWith(ServerRunner::class)
class SSOServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun phone() {
        // a phone has an Android id: the sign-in requests carry it as the device id
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f")
    }
    /**
     * Fetched in a field initializer, so the service exists before phone() runs; the Android id
     * only has to be set before a request is sent.
     */
    private val sso = SSORouter.getSSOService()

    /** Signs in and returns the result that follows Loading. */
    private fun signIn(mobile: String, code: String): SSOResult {
        val seen = mutableListOf<SSOResult>()
        // A LiveData that already holds a value hands it at once to a new observer, so whatever an
        // earlier sign-in left is cleared next.
        sso.liveSsoLogin().observeForever { seen.add(it) }
        seen.clear()
        sso.ssoLogin(app, mobile, code)
        // This only passes if Loading is delivered before ssoLogin returns.
        assertEquals(SSOResult.Loading, seen.first())
        // Polls until the last value delivered is no longer Loading; any values in between are
        // ignored, because only last() is returned.
        waitOnMain { seen.last() != SSOResult.Loading }
        return seen.last()
    }

    @Test
    fun requestsACodeAndSignsInByPhoneNumber() {
        // Only the success callback sets this; the other three throw, so any other path fails the
        // test.
        var sentTo: String? = null
        sso.sendMsgCode(app, "13800000002", object : LoginCallback {
            override fun success(token: String?, userNo: String) { sentTo = userNo }
            override fun failure(code: String?, msg: String?) { throw AssertionError(msg) }
            override fun error(th: Throwable?) { throw AssertionError(th) }
            override fun httpError() { throw AssertionError("http error") }
        })
        waitOnMain { sentTo != null }
        // The server's record of the code request carries the phone number in the X-Emp-No header.
        assertEquals("13800000002", Server.last("/login/validcode/send").header("X-Emp-No"))

        // The cast throws if the sign-in returns anything other than Success, which fails the
        // test.
        val result = signIn("13800000002", "654321") as SSOResult.Success
        assertEquals("token-10010002", result.token)
        assertEquals("10010002", result.userInfo!!.employeeId)
        assertEquals("Zhao Min", result.userInfo!!.userName)
        // the session is kept for the rest of the program
        assertEquals("token-10010002", sso.getSSOToken(app)!!.value)
        assertEquals("1001", sso.getTenantId(app))
        // the session file it writes never holds the session's JSON in the clear
        val file = File(MsgCodeDataSource.getSSOFilePath(app), HttpConstant.sSOFileName)
        // The file may be written after Success arrives, so the test waits for it to appear.
        waitOnMain { file.exists() }
        assertFalse(file.readText().contains("{"))
    }

    @Test
    fun refusesAWrongCodeAndAnUnknownPhoneNumber() {
        // 13800000001 with a wrong code is refused with 1002, while a number the server does not
        // know is refused with 1001 below.
        val refused = signIn("13800000001", "000000") as SSOResult.Failure
        assertEquals("1002", refused.code)
        assertEquals("Wrong verification code", refused.msg)

        val unknown = signIn("13700000000", "123456") as SSOResult.Failure
        assertEquals("1001", unknown.code)
        assertTrue(unknown.msg!!.contains("No user"))
    }
}
