/*
 * Reads account data through the account service's ARouter route against the server. The tests
 * fetch one user's display details, picking the mobile entry from the extended info, and several
 * users' details in request order. An unknown id must surface as a ServiceApiFailureError whose
 * message is exactly the bracketed code and text shown.
 */
package cn.com.talletia.app.zteaccount

import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.router.account.AccountInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import server.ServerRunner

@RunWith(ServerRunner::class)
class AccountServiceTest {

    /**
     * The service is resolved when JUnit constructs the test instance, once per test method. The
     * cast throws if the route yields another type.
     */
    private val accounts = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation() as AccountInterface

    @Test
    fun readsAccountAndPersonalInfoFromTheServer() {
        val shown = accounts.getAccountDisplayDetails("10010002").blockingGet()
        assertEquals("Zhao Min", shown.mainInfo!!.name)
        val mobile = shown.extendInfo!!.first { it.isMobile() }
        assertEquals("13800000002", mobile.value)

        val details = accounts.getAccountDetails(mutableListOf("10010001", "20020003")).blockingGet()
        // The names must come back in the same order as the requested ids.
        assertEquals(listOf("Lin Wei", "Chen Hao"), details.map { it.name })
    }

    @Test
    fun anUnknownAccountIsTheServersRefusal() {
        try {
            accounts.getAccountDisplayDetails("99999999").blockingGet()
            // Reached only if blockingGet returns normally. An exception of any other type escapes
            // the catch and fails the test as well.
            fail("no error")
        } catch (e: ServiceApiFailureError) {
            assertEquals("[1131004]No such user", e.message)
        }
    }
}
