/*
 * Checks the login screen's checks and the server's refusals, one rule per test. Field checks made
 * on the screen show the screen's own string resources as toasts, while refusals from the server
 * come back as a Failed status or as the server's message. After each test closeScreens runs and
 * Store.reset clears the server's store, so users that one test adds are gone for the next.
 */
package cn.com.talletia.account

import cn.com.talletia.account.repository.AccountRepository
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class LoginRulesTest {

    @After
    fun dropChanges() {
        closeScreens()
        Store.reset()
    }

    @Test
    fun emptyOrWrongFieldsShowTheScreensOwnMessages() {
        val login = openLogin()
        // With the phone empty, sending a code stops at the phone hint.
        login.tap(R.id.login_send)
        assertEquals(login.getString(R.string.account_login_phone_hint), toast())

        // Five digits are too few, so signing in shows the input tip and not the code hint.
        login.type(R.id.login_ed_username, "12345")
        login.tap(R.id.login_btn_login)
        assertEquals(login.getString(R.string.account_login_phone_input_tip), toast())

        // the phone field shows the number in groups and hands it on without the spaces
        login.type(R.id.login_ed_username, "13800000001")
        // The eleven digits show in groups of 3, 4 and 4.
        assertEquals("138 0000 0001", login.findViewById<android.widget.EditText>(R.id.login_ed_username).text.toString())
        login.tap(R.id.login_btn_login)
        // With a valid phone and no code the check moves on to the code hint.
        assertEquals(login.getString(R.string.account_login_code_hint), toast())
    }

    /** The code typed before the phone number: the sign-in button still takes taps. */
    @Test
    fun phoneTypedAfterTheCodeEnablesSignIn() {
        val login = openLogin()
        // The phone is cleared first so that the code is filled while the phone is still empty.
        login.type(R.id.login_ed_username, "")
        login.type(R.id.login_ed_password, "123456")
        login.type(R.id.login_ed_username, "13800000001")
        // isClickable is what the screen sets; the assertion does not check isEnabled.
        assertTrue(login.findViewById<android.view.View>(R.id.login_btn_login).isClickable)
    }

    @Test
    fun refusedCodeShowsTheServersMessageAndStoresNobody() {
        val login = openLogin()
        login.type(R.id.login_ed_username, "13800000002")
        login.type(R.id.login_ed_password, "000000")
        login.tap(R.id.login_btn_login)
        // Waits on the repository's status rather than the toast, so the message is read from the
        // Failed status itself.
        waitFor("the refusal") { AccountRepository.getCurrentStatus()?.status is LoginStatus.Failed }
        val failed = AccountRepository.getCurrentStatus()!!.status as LoginStatus.Failed
        // The toast is shown on the main looper after the status changes, so idle() runs before
        // comparing.
        idle()
        assertEquals(failed.msg, toast())
        assertNotEquals("10010002", AccountRepository.loadEmployeeId())
    }

    /**
     * The number is in neither the server's data nor the users added by the other tests, which
     * Store.reset clears.
     */
    @Test
    fun unknownPhoneGetsNoCode() {
        val login = openLogin()
        login.type(R.id.login_ed_username, "13700000000")
        login.tap(R.id.login_send)
        // Waits past any client-side phone hint for a toast that came back from the server.
        waitFor("the answer") { toast() != null && toast() != login.getString(R.string.account_login_phone_hint) }
        assertEquals("No user with this phone number", toast())
    }

    @Test
    fun accountWithoutEmployeeNumberOrTenantDoesNotGoHome() {
        // One user lacks an employee number and the other lacks a tenant; both use the code 111111
        // from user().
        Store.add("users", user("13700000001", "", "3003"))
        Store.add("users", user("13700000002", "30030002", ""))

        val login = openLogin()
        login.type(R.id.login_ed_username, "13700000001")
        login.type(R.id.login_ed_password, "111111")
        login.tap(R.id.login_btn_login)
        waitFor("the employee number message") { toast() == login.getString(R.string.account_login_employeeId_is_null) }

        // Only the phone is changed; the code field keeps 111111, which fits both users.
        login.type(R.id.login_ed_username, "13700000002")
        login.tap(R.id.login_btn_login)
        waitFor("the tenant message") { toast() == login.getString(R.string.account_login_tenantId_is_null) }
        assertFalse(logged("navigate2Home onArrival"))
        // The sign-in itself succeeds; only the step after it refuses to go home.
        assertTrue(AccountRepository.getCurrentStatus()!!.status is LoginStatus.Success)
    }

    /**
     * Builds a server user record. The userId falls back to "u" plus the phone when employeeId is
     * empty, e.g. u13700000001, so the record keeps a userId.
     */
    private fun user(mobile: String, employeeId: String, tenantId: String) = JsonObject().apply {
        addProperty("userId", employeeId.ifEmpty { "u$mobile" })
        addProperty("employeeId", employeeId)
        addProperty("userName", "Test $mobile")
        addProperty("mobile", mobile)
        addProperty("tenantId", tenantId)
        addProperty("smsCode", "111111")
        addProperty("token", "token-$mobile")
    }
}
