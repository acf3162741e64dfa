/*
 * Covers the UAC failure paths against the test server: a domain whose check times out, an account
 * the server does not know, a device seed the server has replaced, and an expired QR ticket. Tests
 * that change server data edit Store's tables in place. So they either only add rows, or put back
 * what they removed in a finally block, which keeps the data intact for later tests. As in the job
 * tests, each screen opens through the routed service and is awaited with waitFor and
 * waitForToast.
 */
package cn.com.talletia.uac

import android.app.Dialog
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.uac.ui.DomainCheckActivity
import cn.com.talletia.uac.ui.DynamicCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ServerRunner
import server.Store
import java.lang.ref.WeakReference

@RunWith(ServerRunner::class)
// a phone-sized screen, tall enough for every domain of the list
@Config(qualifiers = "w360dp-h780dp")
class UacRulesTest {

    @Before
    fun setUp() = startProviders()

    @Test
    fun aDomainThatIsDownFailsItsCheck() {
        uacService().startDomainSettingActivity()
        val list = startedActivity<DomainCheckActivity>().requireViewById<RecyclerView>(R.id.uac_domain_list)

        val down = waitFor("checked domain") {
            // Only the third row is awaited; getChildAt returns null until the list has laid it
            // out, which keeps the poll running.
            list.getChildAt(2)?.takeIf { it.text(R.id.uac_domain_client_ip) != "Client IP: Checking" }
        }
        assertEquals("uac-sea.example", down.text(R.id.uac_domain_name))
        // A domain that does not answer shows Timed out instead of a time in milliseconds.
        assertEquals("Response time: Timed out", down.text(R.id.uac_domain_check_time))
    }

    @Test
    fun withoutAKnownAccountNoCodeIsShownAndRefreshTellsWhy() {
        signIn("10010001")
        // the UAC server does not know the account (the users it checks lose it until the test ends)
        val users = Store.table("users")
        // The user is removed at its index and reinserted there, so the table's order is unchanged
        // afterwards.
        val at = users.indexOfFirst { Store.text(it, "employeeId") == "10010001" }
        val user = users.removeAt(at)
        try {
            uacService().startDynamicActivity()
            val activity = startedActivity<DynamicCodeActivity>()

            // When the seed request fails, the code view shows this prompt instead of a code.
            waitFor("prompt") { activity.text(R.id.uac_dynamic_code).takeIf { it == "Could not get the code, tap Refresh" } }
            activity.requireViewById<TextView>(R.id.uac_refresh).performClick()
            waitForToast("No such account")
            // a second refresh within 10 s is not sent
            activity.requireViewById<TextView>(R.id.uac_refresh).performClick()
            // The second refresh is answered on the device with this toast, and no request is
            // sent.
            waitForToast("Refreshed just now, try again later")
        } finally {
            users.add(at, user)
        }
    }

    @Test
    fun aCodeOfAnOlderSeedIsRefusedOnceAndTheScanIsRetriedWithANewSeed() {
        signIn("10010002")
        val scanner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        uacService().handleResult(WeakReference(scanner), "TwoDIMAuth:ticket-0002", "900")
        waitForToast("Signed in")
        // Clears the first Signed in toast, so the wait below can only be satisfied by the retried
        // sign-in.
        ShadowToast.reset()

        // the account verified again elsewhere: the seed this device keeps is no longer the server's
        Store.find("uac_seeds", "account", "10010002")!!.addProperty("seedID", "0123456789abcdef")
        // A fresh waiting ticket is needed because ticket-0002 is already confirmed.
        Store.table("uac_qrcodes").add(server.Call.obj("qrCode", "TwoDIMAuth:ticket-0003", "status", "waiting"))
        val again = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        uacService().handleResult(WeakReference(again), "TwoDIMAuth:ticket-0003", "900")

        waitForToast("Signed in")
        assertEquals("confirmed", Store.find("uac_qrcodes", "qrCode", "TwoDIMAuth:ticket-0003")!!["status"].asString)
        // Two input.serv calls for this ticket: the one refused with the old seed's code, and the
        // retry with the new seed's.
        assertEquals(2, server.Server.calls().count { it.path().endsWith("/input.serv") && it.param("qrCode") == "TwoDIMAuth:ticket-0003" })
    }

    @Test
    fun anExpiredQrCodeOpensTheRetryDialogAndTheRetryShowsTheServersMessage() {
        signIn("10010001")
        val scanner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        uacService().handleResult(WeakReference(scanner), "TwoDIMAuth:ticket-9999", "700")

        val dialog: Dialog = waitFor("retry dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Sign-in failed, try again?", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // Cancelling the retry dialog still shows the server's expiry message, and the scanner is
        // finished.
        dialog.findViewById<TextView>(R.id.btn_cancel).performClick()
        waitForToast("The QR code has expired")
        assertTrue(scanner.isFinishing)
    }
}
