/*
 * Checks the sign service's rules for cases with no usable data, and the confirmation steps that
 * come before a rejection is sent. Each test resets Store but signs nobody in; configure fixes the
 * language to English and defaults to agreed mode. check posts one signCheck and returns its first
 * result. Server.calls and Server.last show which requests actually reached the server.
 */
package cn.com.talletia.android.sign

import android.view.View
import android.widget.TextView
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.sign.view.SignActivity
import cn.com.talletia.android.sign.view.SignHistoryActivity
import cn.com.talletia.android.sign.view.SignHistoryDetailActivity
import cn.com.talletia.router.sign.FinishModel
import cn.com.talletia.router.sign.LanguageType
import cn.com.talletia.router.sign.SignMode
import cn.com.talletia.router.sign.SignResult
import cn.com.talletia.router.sign.UNKNOWN_APP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class SignRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshServer() = Store.reset()

    /**
     * Only the app id and mode vary between tests; finish model and language stay the same.
     */
    private fun configure(appId: String, mode: SignMode = SignMode.AGREED) = signService().config(appId) {
        signMode = mode
        finishModel = FinishModel.FINISH
        languageType = LanguageType.EN
    }

    /**
     * The first posted result is returned; later values would only overwrite the local after the
     * return.
     */
    private fun check(account: String): SignResult {
        var result: SignResult? = null
        signService().signCheck(app, account).observeForever { result = it }
        waitFor("the check") { result != null }
        return result!!
    }

    @Test
    fun aCheckWithoutAnAppIdOrAgreementsIsAnError() {
        configure(UNKNOWN_APP)
        // Equal call counts before and after show that UNKNOWN_APP fails without any request to
        // the server.
        val asked = Server.calls().size
        assertEquals(SignResult.ERROR, check("10010001"))
        assertEquals(asked, Server.calls().size)

        // the settings screen's id has no agreements on the server
        configure("APP_ID")
        assertEquals(SignResult.ERROR, check("10010001"))
        // A check without agreements starts no sign screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun rejectingAsksFirstThenSendsARejection() {
        configure("YOUR_SYS_CODE")
        var result: SignResult? = null
        signService().signCheck(app, "10010001").observeForever { result = it }
        waitFor("the sign screen") { shadowOf(app).peekNextStartedActivity() != null }
        val sign = startedActivity() as SignActivity
        waitFor("the stored record") { sign.viewModel.signResultData.value != null }

        // Reject first opens a confirmation dialog, and until it is confirmed nothing is sent to
        // addInfo.serv.
        sign.tap(R.id.signBtnReject)
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        assertNull(Server.last("/treaty/addInfo.serv"))
        prompt.findViewById<View>(cn.com.talletia.zui.R.id.btnRight).performClick()

        waitFor("the result") { result != null }
        assertEquals(SignResult.REJECT, result)
        // The rejection is sent with treatyStatus 0 and leaves the account without a 2.0
        // signature.
        assertEquals("0", Server.last("/treaty/addInfo.serv").param("treatyStatus"))
        assertNull(signedOn("2.0", "10010001"))
        assertTrue(sign.isFinishing)
    }

    @Test
    fun theDetailWithoutAnEntryShowsTheNewestVersion() {
        configure("YOUR_SYS_CODE")
        signService().signUpdateAppId(app, "10010002")
        // Opened without a chosen history entry, the detail loads the newest version. In agreed
        // mode it shows the top-bar action and the agreed-state buttons.
        signService().showSignDetail(hostActivity())
        val detail = startedActivity() as SignHistoryDetailActivity
        waitFor("the newest version") { detail.findViewById<TextView>(R.id.signTopBarTitle).text.isNotEmpty() }
        assertEquals("Privacy policy 2.0", detail.findViewById<TextView>(R.id.signTopBarTitle).text.toString())
        assertTrue(detail.shown(R.id.signTopBarRightText))
        assertTrue(detail.shown(R.id.signDetailBtnOnAgreed))

        // the notice mode (the Application's default) only shows the text
        configure("YOUR_SYS_CODE", SignMode.NOTIFICATION)
        // The new mode applies to the detail opened after it, which then shows neither button
        // group.
        signService().showSignDetail(hostActivity())
        val notice = startedActivity() as SignHistoryDetailActivity
        waitFor("the newest version") { notice.findViewById<TextView>(R.id.signTopBarTitle).text.isNotEmpty() }
        assertFalse(notice.shown(R.id.signDetailBtnOnAgreed))
        assertFalse(notice.shown(R.id.signDetailBtnOnRevoke))
    }

    @Test
    fun theHistoryTellsNoAgreementsFromAFailure() {
        configure("APP_ID")
        signService().signUpdateAppId(app, "10010001")
        signService().showSignHistory(hostActivity())
        val empty = startedActivity() as SignHistoryActivity
        // APP_ID has no agreements, so the empty container shows the empty text and the refresh
        // list is hidden.
        waitFor("the answer") { empty.shown(R.id.sign_history_empty_container) }
        assertEquals(empty.getString(R.string.sign_history_empty), empty.findViewById<TextView>(R.id.tv_empty).text.toString())
        assertFalse(empty.shown(R.id.sign_refresh_view))

        // an account the server doesn't know
        configure("YOUR_SYS_CODE")
        signService().signUpdateAppId(app, "99999999")
        signService().showSignHistory(hostActivity())
        val failed = startedActivity() as SignHistoryActivity
        // An unknown account makes the same container show the error text instead. The list
        // request did reach the server, so the text reflects its answer.
        waitFor("the answer") { failed.shown(R.id.sign_history_empty_container) }
        assertEquals(failed.getString(R.string.sign_history_error), failed.findViewById<TextView>(R.id.tv_empty).text.toString())
        assertNotNull(Server.last("/treaty/getUserLastSignTreatyList.serv"))
    }
}
