/*
 * Exercises the security service, fetched by its route, against the test server. It covers the
 * saved login time and checkForceOut's limit in days. It also covers the device check, which
 * registers a user's first device, reports another device as unknown with a tip dialog, and fails
 * when no user is signed in. Helpers sign in as the login screen does and wait on the main thread
 * for the check's LiveData. Store.reset() at a test's start gives it fresh server data. The
 * Android id set before each test is what the device identity is built from.
 */
package cn.com.talletia.emp.security

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.LoginReason
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.app.waitOnMain
import cn.com.talletia.emp.security.device.widget.DeviceUpdateWebActivity
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.router.security.DeviceCheckResult
import cn.com.talletia.router.security.SecurityInterface
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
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
import org.robolectric.shadows.ShadowDialog
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class SecurityServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val security = ARouter.getInstance().build("/cn_com_talletia_app_security/SecurityService")
        .navigation() as SecurityInterface

    @Before
    fun phone() {
        // a phone has an Android id: the device identity is made from it
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f")
    }

    /** Signs in by phone number and code as the login screen does, until the account is the current one. */
    private fun signIn(mobile: String, code: String, employeeId: String) {
        // An observer that is never removed keeps accountStatus active, so its updates are
        // delivered while the login runs. waitOnMain then holds until the expected employee is the
        // current user.
        AccountRepository.accountStatus.observeForever { }
        AccountRepository.login(app, mobile, code)
        waitOnMain { AccountApiUtils.getServer().getCurrentUserId() == employeeId }
    }

    private fun check(activity: Activity): DeviceCheckResult {
        // checkDevice answers through LiveData. Its value is polled on the main thread until it is
        // set, and the !! below relies on that wait.
        val live = security.checkDevice(activity)
        waitOnMain { live.value != null }
        return live.value!!
    }

    /**
     * The login time as saved in the security module's preferences.
     */
    private fun loginTime() = app.getSharedPreferences("zte_emp_security", Context.MODE_PRIVATE)
        .getLong("SP_NAME_7RELOGIN", Long.MAX_VALUE)

    @Test
    fun signingInSavesTheLoginTimeAndTheFirstDeviceBecomesTheUsers() {
        Store.reset()
        signIn("13800000001", "123456", "10010001")
        val before = System.currentTimeMillis()
        // Going home is what saves the login time, so the clock is read just before this call; the
        // callback only receives the navigation result.
        AccountRepository.navigateToHome(app, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {}
        })
        assertTrue(loginTime() >= before)
        // The login was saved moments ago, so the 7-day limit is not reached. The result is
        // posted, so the main looper is idled before it is read.
        val expired = security.checkForceOut(app, 7)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(false, expired.value)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(DeviceCheckResult.Success(0), check(activity))
        // The check's request carries the employee number as a header and an android_id with the
        // AID_ prefix. The server keeps that id as this user's device, which is what the next
        // lines compare.
        val sent = Server.last("/service-bff/device/check")
        assertEquals("10010001", sent.header("X-Emp-No"))
        val androidId = sent.param("android_id")
        assertTrue(androidId.startsWith("AID_"))
        assertEquals(androidId, Store.text(Store.find("devices", "employeeId", "10010001"), "androidId"))
        // the same device checks as the user's from then on, with no tip shown
        assertEquals(DeviceCheckResult.Success(0), check(activity))
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aLoginOlderThanTheLimitIsExpired() {
        // Eight days ago is one day past the 7-day limit, so the check reports the login as
        // expired.
        LoginTimeHelper.saveLoginTime(app, System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000)
        val expired = security.checkForceOut(app, 7)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(true, expired.value)
    }

    @Test
    fun anotherRegisteredDeviceIsUnknownAndItsTipOffersTheChangePage() {
        Store.reset()
        signIn("13800000002", "654321", "10010002")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val unknown = app.getString(R.string.security_device_tips_content_unknow_device)
        // The server data already holds another device for this employee, so the check gives
        // Unknown, with the tip text as its message.
        assertEquals(DeviceCheckResult.Unknown(unknown), check(activity))

        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing)
        assertEquals(unknown, tip.findViewById<TextView>(cn.com.talletia.zui.R.id.tvContent).text.toString())
        // The right button closes the tip and opens the device change page, with the employee
        // number in the URL passed as key_url.
        tip.findViewById<Button>(cn.com.talletia.zui.R.id.btnRight).performClick()
        assertFalse(tip.isShowing)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceUpdateWebActivity::class.java.name, started.component!!.className)
        assertEquals("https://api.company.example/service-bff/device/change?empNo=10010002", started.getStringExtra("key_url"))
    }

    @Test
    fun homeChecksTheDeviceOnTheWayIn() {
        Store.reset()
        // A device with a different Android id is registered for this employee before sign-in.
        // Home's own device check must then show the unknown-device tip without any direct call.
        Store.add("devices", server.Call.obj("employeeId", "10010001", "androidId", "AID_another", "deviceId", "V02_1", "status", 1))
        com.talletia.softda.ui.signInAndGoHome()
        waitOnMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.security_device_tips_content_unknow_device),
            ShadowDialog.getLatestDialog().findViewById<TextView>(cn.com.talletia.zui.R.id.tvContent).text.toString())
    }

    @Test
    fun aCheckWithNoSignedInUserFails() {
        AccountRepository.accountStatus.observeForever { }
        AccountApiUtils.getServer().logout(app, LoginReason.NORMAL)
        // Waits until the server side has no current user id, null or empty.
        waitOnMain { AccountApiUtils.getServer().getCurrentUserId().isNullOrEmpty() }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val error = check(activity) as DeviceCheckResult.Error
        // The error wraps the service failure, with its code in brackets, and no tip dialog is
        // shown.
        assertEquals("[1131003]Not signed in", (error.th as ServiceApiFailureError).message)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
