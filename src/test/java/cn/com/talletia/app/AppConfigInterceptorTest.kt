/*
 * Checks that the home route's interceptors fetch the signed-in account's app config and pass it
 * on, and that they refuse the route after logout. The initializer subscribes to the account
 * server's live status, so every status emitted during a test is appended to statuses. Each test
 * waits on the last entry to know that a login or logout has finished. toHome builds the home
 * postcard, runs the registered interceptor service over it, and pumps the main looper until one
 * of the two callbacks has set outcome.
 */
package cn.com.talletia.app

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.AccountStatus
import cn.com.talletia.account.LoginStatus
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.launcher.ARouter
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

@RunWith(ServerRunner::class)
class AppConfigInterceptorTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun phone() {
        // a phone has an Android id: the sign-in requests carry it as the device id
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f")
    }
    /**
     * Filled by the observer in init, with a nullable element type to match what the observer
     * receives; only the last entry is read.
     */
    private val statuses = mutableListOf<AccountStatus?>()

    init {
        AccountApiUtils.getServer().liveAccountStatus().observeForever { statuses.add(it) }
    }

    /** Runs the route interceptors over /main/home as ARouter does; the outcome: the postcard or the interruption. */
    private fun toHome(): Any? {
        val postcard = ARouter.getInstance().build(AccountApiUtils.APP_MAIN_UI)
        var outcome: Any? = null
        val interceptors = ARouter.getInstance().build("/arouter/service/interceptor").navigation() as InterceptorService
        interceptors.doInterceptions(postcard, object : InterceptorCallback {
            override fun onContinue(postcard: Postcard) { outcome = postcard }
            override fun onInterrupt(exception: Throwable) { outcome = exception }
        })
        // The callbacks answer on the main thread, so the looper has to be pumped. Outcome stays
        // null until one of them runs, and either a postcard or a Throwable ends the wait.
        waitOnMain { outcome != null }
        return outcome
    }

    @Test
    fun homeGetsTheSignedInUsersModulesAndNobodyElseGetsHome() {
        AccountApiUtils.getServer().login(app, "13800000001", "123456")
        waitOnMain { statuses.lastOrNull()?.status is LoginStatus.Success }

        val home = toHome() as Postcard
        // The config request has to carry the signed-in user's account id, read from the last call
        // the test server recorded on that path.
        assertEquals("10010001", Server.last("/appversionconfig/getConfig").query("accountId"))
        assertTrue(home.extras.getBoolean("message"))
        assertTrue(home.extras.getBoolean("workbench"))
        assertFalse(home.extras.getBoolean("zmail"))
        assertEquals("cfg-1001", (home.extras.getSerializable("/appMain/obj") as AppConfig).basicInfo.id)

        AccountApiUtils.logout(app)
        waitOnMain { statuses.lastOrNull()?.status is LoginStatus.Cancel }
        val refused = toHome() as Throwable
        // After logout the interceptor interrupts with an exception whose message is the kick-out
        // notify string, not with a postcard.
        assertEquals("cn.com.talletia.kick.out.notify", refused.message)
    }
}
