/*
 * Walks the approval module's main jobs through real activities under Robolectric, against the
 * server's seeded data. The jobs are opening the main screen through the router service, listing
 * to-do and applied items, approving an item, and reading an applied item's records and sending a
 * reminder. The tests also pick next approvers in single and multi choice, open an attachment, and
 * call the lifecycle hooks. Before each test, setUp calls startApproval, which restarts the
 * server, resets the store and re-initialises ARouter, so every test starts from the same data.
 * Screens are built from the intents that the code under test started, and results are handed back
 * by hand with receiveResult. Lists are measured and laid out by hand before their rows are read.
 */
package cn.com.talletia.approval

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.approval.entity.Approval
import cn.com.talletia.approval.entity.NextApprover
import cn.com.talletia.approval.ui.ApprovalAppLifecycle
import cn.com.talletia.approval.ui.ApprovalMainActivity
import cn.com.talletia.approval.ui.activity.ApproveApplyDetailActivity
import cn.com.talletia.approval.ui.activity.ApproveTodoDetailActivity
import cn.com.talletia.approval.ui.activity.ApproveWebviewActivity
import cn.com.talletia.approval.ui.activity.ApproverNextActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.vicpin.krealmextensions.RealmConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.Server
import server.Store
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ApprovalJobsTest {

    /**
     * Set in setUp from startApproval; only the first test calls it, while the others open screens
     * through the router or from intents.
     */
    private lateinit var service: cn.com.talletia.router.approval.ApprovalInterface

    @Before
    fun setUp() {
        service = startApproval()
    }

    @Test
    fun serviceSetsUpTheModuleAndOpensTheMainScreen() {
        // Fetching the service through the router runs its init, which must have stored a Realm
        // configuration for Approval under this file name; the !! fails the test if it did not.
        assertEquals("approval.realm", RealmConfigStore.fetchConfiguration(Approval::class.java)!!.realmFileName)
        // The extras of the bundle passed to showApprovalMain must reach the started intent, as
        // the next lines check.
        service.showApprovalMain(Bundle().apply { putString("from", "workbench") })
        val started = nextStarted()
        assertEquals(ApprovalMainActivity::class.java.name, started.component!!.className)
        assertEquals("workbench", started.getStringExtra("from"))
    }

    @Test
    fun mainScreenShowsTheToDoAndAppliedTabs() {
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // waitFor idles the main looper until the first page's list shows three rows.
        waitFor("the to-do list") { listed(pager, 0).size == 3 }
        assertEquals(listOf("Travel expenses, Shanghai trip", "Annual leave, 3 days", "Purchase request: 4 laptops"), listed(pager, 0))
        // the purchase request's status is FAILURE: it is marked as no longer valid
        assertEquals(1, texts(pager).count { it == "No longer valid" })
        // The tab titles carry the counts only after both lists have loaded.
        waitFor("the counts") { title(main, R.id.tvTodoTitle) == "To do(3)" && title(main, R.id.tvApplicationTitle) == "Applied(2)" }

        // Clicking the applied title moves the pager to page 1, whose list then loads.
        main.findViewById<View>(R.id.tvApplicationTitle).performClick()
        waitFor("the applied list") { listed(pager, 1).size == 2 }
        assertEquals(listOf("Team dinner, May", "Training budget, Q3"), listed(pager, 1))
        // The waiting text joins the name and the employee number with no space and ends with a
        // space.
        assertTrue(texts(pager).contains("Waiting for: Chen Hao20020003 "))
    }

    @Test
    fun approvingATodoMovesItToTheAppliedList() {
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        waitFor("the to-do list") { listed(pager, 0).size == 3 }
        // Row 1 is the annual leave item; clicking it starts the detail for a result, which is
        // caught on the next line.
        row(pager, 0, 1).findViewById<View>(R.id.ll_approvetodo).performClick()
        val open = shadowOf(main).nextStartedActivityForResult
        assertEquals("AP1001", open.intent.getStringExtra("id"))

        // Built from the started intent, so the detail gets the same id extra.
        val detail = Robolectric.buildActivity(ApproveTodoDetailActivity::class.java, open.intent).setup().get()
        // The name and the employee number are shown joined, so a match means the detail has
        // loaded.
        waitFor("the detail") { detail.findViewById<TextView>(R.id.tv_username).text == "Zhao Min10010002" }
        assertTrue(texts(detail.findViewById(R.id.lv_content)).containsAll(listOf("Days", "3", "Reason", "Family trip")))
        val operates = detail.findViewById<ViewGroup>(R.id.ll_operate)
        assertEquals(listOf("Approve", "Reject"), texts(operates))
        // Child 0 of ll_operate is Approve, as the previous assertion showed; the detail finishes
        // once the server has accepted the approval.
        operates.getChildAt(0).performClick()
        waitFor("the approval") { detail.isFinishing }
        assertEquals("approved", Store.text(Store.find("approvals", "id", "AP1001"), "state"))

        // Robolectric does not pass one built activity's result to another, so it is handed to the
        // main screen here, which triggers its list refresh.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        waitFor("the refreshed list") { listed(pager, 0).size == 2 }
        assertFalse(listed(pager, 0).contains("Annual leave, 3 days"))
        // A fresh main screen reads the applied list, which now has the approved item between the
        // other two.
        val again = openMain().findViewById<ViewPager>(R.id.viewPager)
        waitFor("the applied list") { listed(again, 1).size == 3 }
        assertEquals(listOf("Team dinner, May", "Annual leave, 3 days", "Training budget, Q3"), listed(again, 1))
    }

    @Test
    fun appliedDetailShowsTheRecordsAndReminds() {
        // AP0902 is an applied item, opened straight from an intent without the main screen.
        val intent = Intent(RuntimeEnvironment.getApplication(), ApproveApplyDetailActivity::class.java).putExtra("id", "AP0902")
        val detail = Robolectric.buildActivity(ApproveApplyDetailActivity::class.java, intent).setup().get()
        waitFor("the detail") { detail.findViewById<TextView>(R.id.tv_username).text == "Lin Wei10010001" }
        // lv_approve_records shows each record's result as a label and a value in one text.
        assertTrue(texts(detail.findViewById(R.id.lv_approve_records)).contains("Result:Submitted"))

        detail.findViewById<View>(R.id.tvPressTodo).performClick()
        // The reminder's success toast only appears after the server's answer, so waiting for its
        // text waits for the answer.
        waitFor("the reminder") { ShadowToast.getTextOfLatestToast() == "催办成功" }
        // The reminder's request body names the item by its id.
        assertEquals("AP0902", Store.text(Server.last("/iapply/mail/").jsonObject(), "id"))
    }

    @Test
    fun nextApproverIsPickedFromTheList() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ApproveTodoDetailActivity::class.java).putExtra("id", "AP1002")
        val detail = Robolectric.buildActivity(ApproveTodoDetailActivity::class.java, intent).setup().get()
        val row = detail.findViewById<View>(R.id.rlNextApprover)
        // The next-approver row stays hidden until the detail's next-approver data has loaded.
        waitFor("the next approvers") { row.visibility == View.VISIBLE }
        row.performClick()
        val pick = shadowOf(detail).nextStartedActivityForResult
        assertEquals(ApproverNextActivity::class.java.name, pick.intent.component!!.className)

        val next = Robolectric.buildActivity(ApproverNextActivity::class.java, pick.intent).setup().get()
        val list = next.findViewById<RecyclerView>(R.id.recyclerView)
        // measure(0, 0) passes unspecified specs; after measuring and layout, the list creates its
        // row views so that a row can be clicked.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // In single choice, clicking a row returns that choice and finishes the picker at once.
        list.getChildAt(0).performClick()
        assertTrue(next.isFinishing)
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(next).resultIntent)
        // After the result comes back, the detail shows the chosen approver's label.
        assertEquals("Zhao Min (Finance)", detail.findViewById<TextView>(R.id.tvNextApprover).text)
    }

    @Test
    fun approversChosenInMultiChoiceAreReturnedOnConfirm() {
        val approvers = listOf("Zhao Min", "Li Na").map { NextApprover().apply { labelTitle = it; labelValue = it } }
        val intent = Intent(RuntimeEnvironment.getApplication(), ApproverNextActivity::class.java)
            .putExtra("isSingle", false).putExtra("index", 2)
            .putExtra("chosen_datas", ArrayList(approvers))
        val next = Robolectric.buildActivity(ApproverNextActivity::class.java, intent).setup().get()
        val list = next.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).performClick()
        // tvRight confirms the multi choice and finishes the picker with the chosen list.
        next.findViewById<View>(R.id.tvRight).performClick()
        assertTrue(next.isFinishing)
        val result = shadowOf(next).resultIntent
        assertEquals(2, result.getIntExtra("index", -1))
        // Both approvers were passed in, but only the one chosen at confirm comes back.
        assertEquals(listOf("Li Na"), (result.getSerializableExtra("chosen_datas") as List<*>).map { (it as NextApprover).labelTitle })

        // a form's other person pickers take the choice back under 11004, before any single approver is picked
        val detailIntent = Intent(RuntimeEnvironment.getApplication(), ApproveTodoDetailActivity::class.java).putExtra("id", "AP1002")
        val detail = Robolectric.buildActivity(ApproveTodoDetailActivity::class.java, detailIntent).setup().get()
        // Starting the picker from the detail gives the detail a request that the result can be
        // matched against.
        detail.startActivityForResult(intent, 11004)
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        // Taking a result under 11004 must leave the detail open.
        assertFalse(detail.isFinishing)
    }

    @Test
    fun attachmentOpensInTheWebView() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ApproveTodoDetailActivity::class.java).putExtra("id", "AP1001")
        val detail = Robolectric.buildActivity(ApproveTodoDetailActivity::class.java, intent).setup().get()
        val attachs = detail.findViewById<RecyclerView>(R.id.lv_attachs)
        // The attachment list fills once the detail's answer arrives; AP1001 has one attachment.
        waitFor("the attachments") { attachs.adapter?.itemCount == 1 }
        attachs.measure(0, 0); attachs.layout(0, 0, 1080, 400)
        assertEquals(listOf("leave-form.pdf", "0.50MB"), texts(attachs.getChildAt(0)))
        attachs.getChildAt(0).performClick()

        // Clicking an attachment starts the web view with a plain startActivity, not for a result.
        val open = shadowOf(detail).nextStartedActivity
        val web = Robolectric.buildActivity(ApproveWebviewActivity::class.java, open).setup().get()
        val url = "https://files.company.example/approvals/AP1001/leave-form.pdf"
        // Polls until the web view's last loaded address is the attachment's own address.
        waitFor("the attachment's address") { shadowOf(web.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl == url }
    }

    @Test
    fun moduleDelegateAnswersEachHook() {
        // ICenterAppDelegate, which will create and call the module delegates, is not in the tree yet
        val out = ByteArrayOutputStream()
        // System.out is swapped to capture the lines the hooks print, and it is restored in
        // finally, even if a hook throws, so later tests print normally.
        val saved = System.out
        System.setOut(PrintStream(out))
        try {
            val app = RuntimeEnvironment.getApplication()
            // The four hooks are called by hand in lifecycle order.
            ApprovalAppLifecycle().apply { attachBaseContext(app); onCreate(app); onLowMemory(app); onTerminate(app) }
        } finally {
            System.setOut(saved)
        }
        // Each hook must print one line naming the class and the hook, in call order; the filter
        // ignores any other printed lines.
        assertEquals(listOf("attachBaseContext", "onCreate", "onLowMemory", "onTerminate").map { "ApprovalAppLifecycle $it" },
            out.toString().lines().filter { it.startsWith("ApprovalAppLifecycle") })
    }

    private fun openMain(): ApprovalMainActivity {
        // Navigating by path sends the start through the router's interceptors, so nextStarted
        // waits for the intent.
        ARouter.getInstance().build("/cn_com_talletia_approval/approvalMainActivity").navigation()
        val intent = nextStarted()
        // visible() attaches the activity's views to a window, as on a device.
        return Robolectric.buildActivity(ApprovalMainActivity::class.java, intent).setup().visible().get()
    }

    private fun title(main: Activity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /** The titles the page's list shows (each row's tv_value or tv_title). */
    private fun listed(pager: ViewPager, page: Int): List<String> {
        // Returns an empty list while the page's fragment has no view yet, so a waitFor check
        // keeps polling.
        val list = pageList(pager, page) ?: return emptyList()
        // Exact 1080 by 1920 specs give the list a screen-sized area, so it creates a view for
        // every row that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map {
            val row = list.getChildAt(it)
            (row.findViewById<TextView>(R.id.tv_value) ?: row.findViewById(R.id.tv_title)).text.toString()
        }
    }

    /**
     * Expects the page's view to exist and its list to have been laid out already, for example by
     * listed.
     */
    private fun row(pager: ViewPager, page: Int, index: Int): View = pageList(pager, page)!!.getChildAt(index)

    private fun pageList(pager: ViewPager, page: Int): RecyclerView? {
        // The lookup only finds a view if getItem returns the fragment already shown on that page
        // rather than a new one.
        val fragment = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(page)
        return fragment.view?.findViewById(R.id.recyclerView)
    }
}
