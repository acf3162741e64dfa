/*
 * Runs the account module's sign-in end to end against the test server, through the package's
 * screen helpers: openRoute and openLogin build screens, type and tap act on them, and waitFor
 * polls a labelled condition while background work finishes. The first test signs in on the
 * screens and follows the app to home. The second drives the account server's API and records
 * every status it publishes. The third feeds account events to the module's lifecycle object and
 * reads its hasLogin flag. AccountRepository and the stored preferences are the shared state each
 * test reads back after acting.
 */
package cn.com.talletia.account

import android.webkit.WebView
import cn.com.talletia.account.db.AccountEntity
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.ui.LoginPrivacyActivity
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.base.ui.delegate.Module
import cn.com.talletia.framework.data.utils.SpUtils
import com.vicpin.krealmextensions.RealmConfigStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner

@RunWith(ServerRunner::class)
class LoginJobsTest {

    @After
    fun close() = closeScreens()

    @Test
    fun privacyAgreedThenPhoneAndCodeSignInAndHeadHome() {
        // The cast fails the test at once if the route opens any other screen.
        val privacy = openRoute(AccountApiUtils.ACCOUNT_UI_LOGIN_PRIVACY) as LoginPrivacyActivity
        val web = shadowOf(privacy.findViewById<WebView>(R.id.mWebView))
        // The terms reach the web view asynchronously, so the shadow's record of
        // loadDataWithBaseURL stays null until they are loaded; reading data before that would
        // throw.
        waitFor("the privacy terms") { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Privacy policy (version 2)"))
        // The privacy screen is closed before the login screen opens, so the later helpers act on
        // the login screen only.
        privacy.finish()

        val login = openLogin()
        // Default false: the check passes only if opening the privacy terms left the key set to
        // true.
        assertTrue(SpUtils.getCommonBoolean("Key_Privacy_click", false))
        login.type(R.id.login_ed_username, "13800000001")
        login.tap(R.id.login_send)
        // The code is asked for before it is typed; the toast matching the "code sent" string
        // shows the server accepted the number.
        waitFor("the code sent") { toast() == login.getString(R.string.account_login_code_send_tip) }
        login.type(R.id.login_ed_password, "123456")
        login.tap(R.id.login_btn_login)

        // home is the app module's HomeActivity (/main/home), reached through its interceptors
        waitFor("navigation home") { logged("navigate2Home onArrival") }
        // The !! and the cast make the test throw if there is no status yet or it is not a
        // Success.
        val status = AccountRepository.getCurrentStatus()!!.status as LoginStatus.Success
        assertEquals("10010001", status.account!!.employeeId)
        // loadAccount reads the stored account, so these checks prove the sign-in was persisted as
        // well as held in the current status.
        val stored = AccountRepository.loadAccount()!!
        assertEquals("Lin Wei", stored.userName)
        assertEquals("1001", stored.tenantId)
        assertEquals("13800000001", stored.mobile)
    }

    @Test
    fun accountServerFollowsSignInAndSignOut() {
        val app = RuntimeEnvironment.getApplication()
        phone()
        val server = AccountApiUtils.getServer()
        assertTrue(server is AccountServerImpl)
        val statuses = ArrayList<LoginStatus>()
        // observeForever has no lifecycle owner, so every status published from here on is
        // appended in order, and null values are skipped.
        server.liveAccountStatus().observeForever { it?.let { s -> statuses += s.status } }

        server.login(app, "13900000003", "246810")
        // Polls until the newest recorded status is a Success; earlier statuses may be anything.
        waitFor("sign-in") { statuses.lastOrNull() is LoginStatus.Success }
        assertEquals("20020003", server.getCurrentUserId())
        assertEquals("Chen Hao", server.getCurrentAccount()!!.userName)
        assertEquals("2002", server.getTenantId())

        assertTrue(server.logout(app))
        // last() cannot throw here: the Success recorded above is already in the list.
        waitFor("sign-out") { statuses.last() is LoginStatus.Cancel }
        assertEquals(LoginStatus.Cancel(LoginReason.NORMAL), statuses.last())
        assertNull(server.getCurrentAccount(true))
        assertEquals("", server.getCurrentUserId(true))
        // The sign-in and sign-out went through the test server, which recorded at least one
        // request.
        assertTrue(Server.calls().isNotEmpty())
    }

    /** As the program's delegate (ICenterAppDelegate, not in yet) will: check the module, init it, have it observe the account events. */
    @Test
    fun accountModuleKnowsWhetherSomeoneSignedIn() {
        val app = RuntimeEnvironment.getApplication()
        val lifecycle = AccountLifecycle()
        // checkModule has to report the module ready before the app calls attachBaseContext,
        // onAppInit and startObserve, in that order.
        assertTrue(lifecycle.checkModule(Module(lifecycle)).isReady())
        lifecycle.attachBaseContext(app)
        lifecycle.onAppInit(app)
        // the stored account goes to its own encrypted Realm file
        val realm = RealmConfigStore.fetchConfiguration(AccountEntity::class.java)!!
        assertEquals(ACCOUNT_DB_NAME, realm.realmFileName)
        // Realm takes only 64-byte encryption keys, so the size shows a key was set.
        assertEquals(64, realm.encryptionKey.size)
        lifecycle.startObserve(app)

        // a cancel before any sign-in changes nothing; only a cancel after a success signs out
        ZTELiveEventBus.post(AccountEvent(AccountStatus(LoginStatus.Cancel(LoginReason.NORMAL))))
        idle()
        assertFalse(lifecycle.hasLogin)
        ZTELiveEventBus.post(AccountEvent(AccountStatus(LoginStatus.Failed("no"))))
        idle()
        assertFalse(lifecycle.hasLogin)
        // A Success carrying only a userId is enough to set hasLogin.
        ZTELiveEventBus.post(AccountEvent(AccountStatus(LoginStatus.Success(Account(userId = "10010001")))))
        idle()
        assertTrue(lifecycle.hasLogin)
        // A cancel with a reason other than NORMAL signs out too.
        ZTELiveEventBus.post(AccountEvent(AccountStatus(LoginStatus.Cancel(LoginReason.DEVICE_CHANGED))))
        idle()
        assertFalse(lifecycle.hasLogin)
    }
}
