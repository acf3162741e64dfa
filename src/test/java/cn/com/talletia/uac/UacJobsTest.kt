/*
 * Drives the UAC features end to end against the server that ServerRunner starts: the domain check
 * screen, the dynamic code screen and QR sign-in. Each test reaches its screen through the routed
 * UacService, then builds the activity from the intent the service started. It polls with waitFor
 * while server answers arrive on other threads. Results are read from the rendered views, from
 * MmkvUtils and from Store, the server's data. So the assertions check what both the phone and the
 * server ended with.
 */
package cn.com.talletia.uac

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.uac.ui.DomainCheckActivity
import cn.com.talletia.uac.ui.DynamicCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.ServerRunner
import server.Store
import server.UacHandlers
import java.lang.ref.WeakReference

@RunWith(ServerRunner::class)
// a phone-sized screen, tall enough for every domain of the list
@Config(qualifiers = "w360dp-h780dp")
class UacJobsTest {

    @Before
    fun setUp() = startProviders()

    @Test
    fun domainCheckListsTheServersDomainsChecksThemAndSavesThePickedOne() {
        uacService().startDomainSettingActivity()
        val activity = startedActivity<DomainCheckActivity>()
        val list = activity.requireViewById<RecyclerView>(R.id.uac_domain_list)

        // the enabled domains of the server, each checked: response time, name lookup, addresses
        val rows = waitFor("checked domains") {
            (0 until list.childCount).map { list.getChildAt(it) }
                .takeIf { rows -> rows.size == 3 && rows.none { it.text(R.id.uac_domain_client_ip).endsWith("Checking") } }
        }
        assertEquals(listOf("China", "Europe", "Southeast Asia"), rows.map { it.text(R.id.uac_area_name) })
        assertEquals("uac-eu.example", rows[1].text(R.id.uac_domain_name))
        assertTrue(rows[1].text(R.id.uac_domain_check_time).matches(Regex("Response time: \\d+ms")))
        assertEquals("Name lookup: OK", rows[1].text(R.id.uac_domain_analysis_status))
        // The row masks the second part of the server's address.
        assertEquals("Server IP: 127.***.0.1", rows[1].text(R.id.uac_domain_server_ip))

        rows[1].performClick()
        activity.requireViewById<View>(R.id.uac_done).performClick()
        // Tapping a row and then Done saves that row's domain name under selected_key in the
        // domain_file store, and closes the screen.
        assertEquals("uac-eu.example", MmkvUtils.getString("selected_key", "", "domain_file"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dynamicCodeScreenShowsTheCodeOfTheSeedTheServerGaveAndCountsDown() {
        signIn("10010001")
        uacService().startDynamicActivity()
        val activity = startedActivity<DynamicCodeActivity>()

        // Seven characters means two three-digit groups and the space between them.
        val code = waitFor("dynamic code") { activity.text(R.id.uac_dynamic_code).takeIf { it.length == 7 } }
        // the code the server expects of the seed it gave, now (give or take a period), shown as "123 456"
        val seed = Store.find("uac_seeds", "account", "10010001")!!["seedID"].asString
        // The period number is the epoch seconds divided by the code length in seconds. For
        // example, at 1,000,000,030 s with a 30 s length it would be 33,333,334. Accepting the
        // neighbouring periods tolerates the screen and the test falling on either side of a
        // boundary.
        val period = System.currentTimeMillis() / 1000 / UacHandlers.CODE_SECONDS
        val expected = (period - 1..period + 1).map { UacHandlers.dynamicCode(seed, it) }
        assertTrue(code, code.matches(Regex("\\d{3} \\d{3}")) && code.replace(" ", "") in expected)
        val seconds = waitFor("countdown") { activity.text(R.id.uac_countdown).trim().toIntOrNull() }
        // The countdown is the seconds left in the current period, so it stays within one period's
        // length.
        assertTrue("$seconds", seconds in 1..UacHandlers.CODE_SECONDS)

        // its Domain button reaches the domain check through UacService's route
        activity.requireViewById<View>(R.id.uac_domain_settings).performClick()
        // Only the started intent is checked; the domain screen itself is not built here.
        assertEquals(DomainCheckActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun uacServiceSignsInAScannedQrCodeWithTheDynamicCode() {
        signIn("10010001")
        val scanner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // The scanning activity is handed over with the scanned ticket, and it is finished once
        // sign-in succeeds.
        uacService().handleResult(WeakReference(scanner), "TwoDIMAuth:ticket-0001", "1500")

        waitForToast("Signed in")
        assertTrue(scanner.isFinishing)
        val qr = Store.find("uac_qrcodes", "qrCode", "TwoDIMAuth:ticket-0001")!!
        // The server marks the ticket confirmed and records the account whose dynamic code signed
        // it in.
        assertEquals("confirmed", qr["status"].asString)
        assertEquals("10010001", qr["account"].asString)
    }
}
