/*
 * Runs the sign module end to end against the in-process server from ServerRunner, whose data
 * lives in Store. The test reaches the service by its route, lets it start screens, builds each
 * started screen with startedActivity and drives it by taps. It waits with waitFor for
 * asynchronous answers. Results are checked both on screen and in the server's own records through
 * signedOn and document. The cases cover signing in notice mode, listing and pull-refreshing the
 * history, agreeing then withdrawing from the detail, and the detail's back button.
 */
package cn.com.talletia.android.sign

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.signedIn
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.sign.view.SignActivity
import cn.com.talletia.android.sign.view.SignHistoryActivity
import cn.com.talletia.android.sign.view.SignHistoryDetailActivity
import cn.com.talletia.android.sign.widget.refresh.PullRefreshLayout
import cn.com.talletia.router.sign.FinishModel
import cn.com.talletia.router.sign.LanguageType
import cn.com.talletia.router.sign.SignMode
import cn.com.talletia.router.sign.SignResult
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ServerRunner
import server.Store
import java.time.Duration

@RunWith(ServerRunner::class)
class SignJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Signed in as 10010001: the program sends the screens opened while nobody is to the sign-in. */
    @Before
    fun freshServer() {
        // The tests below assume account 10010001 starts without a 2.0 signature, so the server
        // data is reset before signing in.
        Store.reset()
        signedIn()
    }

    /** The Application configures the service at start (ICenterApp.initSignModule, default flavour). */
    private fun configureAsTheApplication() = signService().config("YOUR_SYS_CODE") {
        signMode = SignMode.NOTIFICATION
        finishModel = FinishModel.FINISH
        languageType = LanguageType.ZH
    }

    @Test
    fun signCheckShowsTheNewAgreementAndReadingItSignsIt() {
        configureAsTheApplication()
        val results = ArrayList<SignResult>()
        // observeForever needs no lifecycle owner, so every value the check posts is appended to
        // results, which lets the test count them.
        signService().signCheck(app, "10010001").observeForever { results += it }

        // peek leaves the intent in place, so startedActivity can still take it on the next line.
        waitFor("the sign screen") { shadowOf(app).peekNextStartedActivity() != null }
        val sign = startedActivity() as SignActivity
        val web = shadowOf(sign.findViewById<WebView>(R.id.sign_webview))
        // The agreement arrives asynchronously and is loaded as data with a base URL, which the
        // shadow records as its last load.
        waitFor("the agreement") { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("隐私政策（2.0）"))
        // In notice mode only the already-read container shows, while the agree and reject
        // container stays hidden. The agreed-mode test below expects the opposite.
        assertTrue(sign.shown(R.id.signAgreeBtnContainer))
        assertFalse(sign.shown(R.id.signOperatingBtnContainer))

        sign.tap(R.id.signBtnAlreadyRead)
        waitFor("the result") { results.isNotEmpty() }
        assertEquals(listOf(SignResult.SUCCESS), results)
        assertTrue(sign.isFinishing)
        // signedOn reads the server's record directly, so this proves the signature reached the
        // server, not just the screen.
        assertNotNull(signedOn("2.0", "10010001"))

        // signed now: the next check answers at once and opens nothing
        signService().signCheck(app, "10010001").observeForever { results += it }
        waitFor("the second result") { results.size == 2 }
        assertEquals(SignResult.SIGNED, results[1])
        // nextStartedActivity is null because no screen was started after the sign screen was
        // taken.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun historyListsTheAgreementsAndPullingReloadsThem() {
        configureAsTheApplication()
        // The history and detail screens are opened with only a host activity, so the account they
        // ask about is set here first.
        signService().signUpdateAppId(app, "10010001")
        signService().showSignHistory(hostActivity())
        val history = startedActivity() as SignHistoryActivity
        val list = history.findViewById<RecyclerView>(R.id.sign_recycler_view)
        // The server holds two versions, so the wait lasts until both rows are bound.
        waitFor("the list") { list.adapter!!.itemCount == 2 }

        var rows = list.rows()
        assertEquals("Privacy policy version 2.0", rows[0].text(R.id.sign_versioncode))
        // The newest row carries the latest-version marker and, being unsigned, hides its
        // sign-date block. The older row shows the date the account signed it.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.lin_lastest_version).visibility)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.lin_sign_data).visibility)
        assertEquals("2024-06-01", rows[0].text(R.id.publish_date))
        assertEquals("Privacy policy version 1.0", rows[1].text(R.id.sign_versioncode))
        assertEquals("2024-01-12 09:30:00", rows[1].text(R.id.sign_date))

        // signed on another device; a pull on the list shows it
        document("2.0").getAsJsonObject("signedBy").addProperty("10010001", "2024-06-05 08:00:00")
        pull(history.findViewById(R.id.sign_refresh_view))
        waitFor("the reloaded list") { list.rows()[0].findViewById<View>(R.id.lin_sign_data).visibility == View.VISIBLE }
        rows = list.rows()
        assertEquals("2024-06-05 08:00:00", rows[0].text(R.id.sign_date))
        // Two seconds of looper time let the refresh layout finish its closing animation, after
        // which it should be back in the None state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(RefreshState.None, history.findViewById<PullRefreshLayout>(R.id.sign_refresh_view).state)
    }

    /** Agreed in the sign screen (the mode the RN bridge asks for with scenes 0), then withdrawn in the history's detail. */
    @Test
    fun detailShowsASignedAgreementAndWithdrawsIt() {
        signService().config("YOUR_SYS_CODE") {
            signMode = SignMode.AGREED
            finishModel = FinishModel.FINISH
            languageType = LanguageType.EN
        }
        val results = ArrayList<SignResult>()
        signService().signCheck(app, "10010001").observeForever { results += it }
        waitFor("the sign screen") { shadowOf(app).peekNextStartedActivity() != null }
        val sign = startedActivity() as SignActivity
        assertTrue(sign.shown(R.id.signOperatingBtnContainer))
        // The tap waits until the screen's view model holds the stored record, the same wait the
        // reject test makes before its tap.
        waitFor("the stored record") { sign.viewModel.signResultData.value != null }
        sign.tap(R.id.signBtnAgree)
        // Comparing the whole list also checks that exactly one result, SUCCESS, was posted.
        waitFor("the signing") { results == listOf(SignResult.SUCCESS) }

        signService().showSignHistory(hostActivity())
        val history = startedActivity() as SignHistoryActivity
        val list = history.findViewById<RecyclerView>(R.id.sign_recycler_view)
        waitFor("the list") { list.adapter!!.itemCount == 2 }
        // The newest version is the first row, so clicking it opens the 2.0 detail.
        list.rows()[0].performClick()
        val detail = startedActivity() as SignHistoryDetailActivity
        assertEquals("Privacy policy 2.0", detail.findViewById<TextView>(R.id.signTopBarTitle).text.toString())
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.signDetailWebView)).lastLoadDataWithBaseURL.data.contains("Privacy policy (2.0)"))
        // For a signed version the top bar's right text and the agreed-state buttons show, and the
        // revoke-state buttons stay hidden.
        assertTrue(detail.shown(R.id.signTopBarRightText))
        assertTrue(detail.shown(R.id.signDetailBtnOnAgreed))
        assertFalse(detail.shown(R.id.signDetailBtnOnRevoke))

        waitFor("the stored record") { detail.viewModel.signResultData.value != null }
        // Withdrawing asks first, and btnRight of the latest dialog confirms.
        detail.tap(R.id.signDetailRevokeBtn)
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        prompt.findViewById<View>(cn.com.talletia.zui.R.id.btnRight).performClick()

        // withdrawn: the sign screen comes back only to close the app
        waitFor("the withdrawal") { detail.isFinishing && signedOn("2.0", "10010001") == null }
        // After the withdrawal the sign screen is started with the finishApp extra and is expected
        // to finish at once.
        val closing = startedActivity() as SignActivity
        assertEquals("finishApp", closing.intent.getStringExtra("finishApp"))
        assertTrue(closing.isFinishing)

        signService().showSignHistory(hostActivity())
        val again = startedActivity() as SignHistoryActivity
        val rows = again.findViewById<RecyclerView>(R.id.sign_recycler_view)
        waitFor("the list") { rows.adapter!!.itemCount == 2 }
        // Once withdrawn, the newest row hides its sign-date block again.
        assertEquals(View.GONE, rows.rows()[0].findViewById<View>(R.id.lin_sign_data).visibility)
    }

    /** A link followed in the agreement's page: the top bar's back returns through the page, then closes the screen. */
    @Test
    fun detailsBackGoesBackInItsPageThenClosesIt() {
        configureAsTheApplication()
        signService().signUpdateAppId(app, "10010001")
        signService().showSignDetail(hostActivity())
        // The activity is built by hand instead of with startedActivity so the controller stays
        // available to pause, stop and destroy it below.
        val screen = Robolectric.buildActivity(SignHistoryDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val detail = screen.get()
        waitFor("the newest version") { detail.findViewById<TextView>(R.id.signTopBarTitle).text.isNotEmpty() }
        val page = shadowOf(detail.findViewById<WebView>(R.id.signDetailWebView))

        // With page history, back goes back once inside the web view and keeps the screen. Without
        // history, the same tap finishes the screen.
        page.setCanGoBack(true)
        detail.tap(R.id.signTopBarBack)
        assertEquals(1, page.goBackInvocations)
        assertFalse(detail.isFinishing)

        page.setCanGoBack(false)
        detail.tap(R.id.signTopBarBack)
        assertTrue(detail.isFinishing)
        screen.pause().stop().destroy()
        // Destroying the activity is expected to destroy its web view too.
        assertTrue(page.wasDestroyCalled())
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A finger drags the list down from its top and lets go. */
    private fun pull(layout: PullRefreshLayout) {
        // The layout gets a 1080 by 1920 size first, so the drag has bounds to move within.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 1080, 1920)
        val t = SystemClock.uptimeMillis()
        // The finger goes down at y 100 and then moves in 50 px steps from 150 to 1500, which is
        // 28 moves with event times rising alike. It lifts at 1500, a 1400 px pull in all.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 100f, 0))
        for (y in 150..1500 step 50) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500f, y.toFloat(), 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 500f, 1500f, 0))
        // One second of looper time lets the release animation run and the refresh start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
