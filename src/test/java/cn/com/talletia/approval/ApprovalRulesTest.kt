/*
 * Checks the approval module's rules on refused input and on filtering, through real activities
 * against the server's seeded data. Detail tests count the operate requests the server received
 * before and after a click, to show that a refused action sends nothing. List tests use the to-do
 * rows' quick approve and quick reject with the comment dialog. Filter tests choose systems in the
 * filter dialog and check the request that was sent or the empty state that was shown. Before each
 * test, setUp restarts the server, the store and the router through startApproval. The private
 * helpers open screens and lay out lists so that their rows exist.
 */
package cn.com.talletia.approval

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.approval.ui.ApprovalMainActivity
import cn.com.talletia.approval.ui.activity.ApproveTodoDetailActivity
import cn.com.talletia.approval.ui.activity.ApproverNextActivity
import com.alibaba.android.arouter.launcher.ARouter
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Server
import server.Store

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ApprovalRulesTest {

    @Before
    fun setUp() {
        startApproval()
    }

    @Test
    fun rejectingNeedsAnOpinion() {
        val detail = openDetail("AP1001")
        // Child 1 of ll_operate is Reject.
        val reject = detail.findViewById<ViewGroup>(R.id.ll_operate).getChildAt(1)
        // Counted before the click; an unchanged count afterwards shows that the refused reject
        // sent no request.
        val sent = operations()
        reject.performClick()
        assertEquals("Please enter your opinion", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, operations())

        detail.findViewById<EditText>(R.id.etContent).setText("Dates clash with the release")
        reject.performClick()
        // The detail finishes only once the server has accepted the reject.
        waitFor("the rejection") { detail.isFinishing }
        val row = Store.find("approvals", "id", "AP1001")
        assertEquals("rejected", Store.text(row, "state"))
        val opinions = row.getAsJsonArray("opinions")
        // The typed opinion is stored as the last entry of the item's opinions.
        assertEquals("Dates clash with the release", Store.text(opinions.last().asJsonObject, "auditOpinion"))
    }

    @Test
    fun approvingAStepWithNextApproversNeedsOneChosen() {
        // AP1002 is a step that has next approvers to choose from.
        val detail = openDetail("AP1002")
        val sent = operations()
        detail.findViewById<ViewGroup>(R.id.ll_operate).getChildAt(0).performClick()
        // With no approver chosen, approving only shows a toast: nothing is sent and the detail
        // stays open.
        assertEquals("Please choose the next approver", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, operations())
        assertFalse(detail.isFinishing)
    }

    @Test
    fun approvingAfterPickingTheNextApproverOnItsRowSendsIt() {
        val detail = openDetail("AP1002")
        // The row's click starts the picker for a result, handled as in the single-choice flow.
        detail.findViewById<View>(R.id.rlNextApprover).performClick()
        val pick = shadowOf(detail).nextStartedActivityForResult
        val next = Robolectric.buildActivity(ApproverNextActivity::class.java, pick.intent).setup().get()
        val approvers = next.findViewById<RecyclerView>(R.id.recyclerView)
        // Laid out so that the picker's rows exist before row 0 is clicked.
        layout(approvers)
        approvers.getChildAt(0).performClick()
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(next).resultIntent)

        detail.findViewById<ViewGroup>(R.id.ll_operate).getChildAt(0).performClick()
        waitFor("the approval") { detail.isFinishing }
        val row = Store.find("approvals", "id", "AP1002")
        // After approval the item is still pending, now with the chosen approver's id first in its
        // approver list.
        assertEquals("pending", Store.text(row, "state"))
        assertEquals("10010002", Store.text(row.getAsJsonArray("approver")[0].asJsonObject, "approverId"))
    }

    @Test
    fun unknownApprovalShowsNoDetail() {
        // wait is false because an unknown id never gets any operate buttons.
        val detail = openDetail("AP9999", wait = false)
        // Polls until the server has recorded the detail request for AP9999.
        waitFor("the answer") { Server.last("/todeal/receipt/AP9999") != null }
        // A check that holds at once still idles the main looper once, which lets the posted
        // answer be handled.
        waitFor("the answer to arrive") { true }
        // The loading bar stays visible and the name stays empty, so nothing is shown for an
        // unknown id.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.pb_loading).visibility)
        assertEquals("", detail.findViewById<TextView>(R.id.tv_username).text.toString())
    }

    @Test
    fun quickRejectInTheListAsksForAnOpinionThatTheServerRequires() {
        val main = openMain()
        val list = todoList(main)
        // itemCount counts the adapter's items before any row view exists; layout then creates the
        // rows.
        waitFor("the to-do list") { list.adapter?.itemCount == 3 }
        layout(list)
        val row = list.getChildAt(1)
        assertEquals("Annual leave, 3 days", row.findViewById<TextView>(R.id.tv_value).text)

        val sent = operations()
        // tv_middle is the row's quick reject, which opens the comment dialog.
        row.findViewById<View>(R.id.tv_middle).performClick()
        confirmComment("")
        waitFor("the refusal") { operations() == sent + 1 }
        // One more idle lets the refusal be handled before the state is read.
        waitFor("the answer to arrive") { true }
        assertEquals("todo", Store.text(Store.find("approvals", "id", "AP1001"), "state"))

        row.findViewById<View>(R.id.tv_middle).performClick()
        confirmComment("Not this week")
        // The success toast ends with the new state, so its text marks the rejection's answer.
        waitFor("the rejection") { ShadowToast.getTextOfLatestToast() == "操作成功 rejected" }
        assertEquals("rejected", Store.text(Store.find("approvals", "id", "AP1001"), "state"))
    }

    @Test
    fun aQuickApproveAfterAQuickRejectSendsNoOpinion() {
        val main = openMain()
        val list = todoList(main)
        waitFor("the to-do list") { list.adapter?.itemCount == 3 }
        layout(list)
        // Row 1 is quick-rejected first with an opinion, so typed text exists before the approve.
        list.getChildAt(1).findViewById<View>(R.id.tv_middle).performClick()
        confirmComment("Not this week")
        waitFor("the rejection") { ShadowToast.getTextOfLatestToast() == "操作成功 rejected" }

        // After the refresh, row 0 is the travel expenses item, AP1002.
        assertEquals("Travel expenses, Shanghai trip", list.getChildAt(0).findViewById<TextView>(R.id.tv_value).text)
        // tv_left is the quick approve; the test confirms no comment dialog before waiting for its
        // toast.
        list.getChildAt(0).findViewById<View>(R.id.tv_left).performClick()
        waitFor("the approval") { ShadowToast.getTextOfLatestToast() == "操作成功 approved" }
        val opinions = Store.find("approvals", "id", "AP1002").getAsJsonArray("opinions")
        // The approval's opinion is empty, so the text typed for the earlier reject was not
        // carried over.
        assertEquals("", Store.text(opinions.last().asJsonObject, "auditOpinion"))
    }

    @Test
    fun filterBySystemListsOnlyItsApprovals() {
        val main = openMain()
        val list = todoList(main)
        waitFor("the to-do list") { list.adapter?.itemCount == 3 }
        // tvRight opens the filter dialog listing the systems.
        main.findViewById<View>(R.id.tvRight).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val systems = dialog.findViewById<RecyclerView>(R.id.filterRecyclerView)
        layout(systems)
        assertEquals(listOf("HR", "FIN", "PUR"), texts(systems))
        // Tapping a name toggles that system; tapping FIN and PUR leaves only HR chosen.
        systems.getChildAt(1).findViewById<View>(R.id.tv_name).performClick()
        systems.getChildAt(2).findViewById<View>(R.id.tv_name).performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()

        waitFor("the filtered list") { list.adapter?.itemCount == 1 }
        // The chosen systems go to the server as the request body's bo.platform array.
        assertEquals(listOf("HR"), Server.last("/todeal/receipt/").jsonObject().getAsJsonObject("bo")
            .getAsJsonArray("platform").map { it.asString })
    }

    @Test
    fun filterWithoutAnySystemShowsTheEmptyState() {
        val main = openMain()
        val list = todoList(main)
        waitFor("the to-do list") { list.adapter?.itemCount == 3 }
        // Counted before filtering, to show that an empty choice sends no request.
        val asked = Server.calls().size
        main.findViewById<View>(R.id.tvRight).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val systems = dialog.findViewById<RecyclerView>(R.id.filterRecyclerView)
        layout(systems)
        // Tapping every system leaves none chosen.
        for (i in 0 until systems.childCount) systems.getChildAt(i).findViewById<View>(R.id.tv_name).performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()

        // The helper expects the list to be two parents below the view that holds the empty state
        // and the refresh layout.
        val fragmentView = (list.parent as View).parent as View
        assertEquals(View.VISIBLE, fragmentView.findViewById<View>(R.id.flEmpty).visibility)
        assertEquals("No approvals", fragmentView.findViewById<TextView>(R.id.mTvEmptyTip).text)
        // The empty state is shown without asking the server, so the number of calls is unchanged.
        assertEquals(asked, Server.calls().size)
    }

    @Test
    fun filterWithASystemAfterOneWithoutShowsTheListAgain() {
        val main = openMain()
        val list = todoList(main)
        waitFor("the to-do list") { list.adapter?.itemCount == 3 }
        main.findViewById<View>(R.id.tvRight).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        var systems = dialog.findViewById<RecyclerView>(R.id.filterRecyclerView)
        layout(systems)
        for (i in 0 until systems.childCount) systems.getChildAt(i).findViewById<View>(R.id.tv_name).performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()

        main.findViewById<View>(R.id.tvRight).performClick()
        dialog = ShadowDialog.getLatestDialog()
        systems = dialog.findViewById(R.id.filterRecyclerView)
        layout(systems)
        // Child 0 is HR; choosing it alone asks the server again and brings back the one HR item.
        systems.getChildAt(0).findViewById<View>(R.id.tv_name).performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()

        waitFor("the filtered list") { list.adapter?.itemCount == 1 }
        val fragmentView = (list.parent as View).parent as View
        // The empty state from the earlier filter is hidden again, and the refresh layout is
        // shown.
        assertEquals(View.GONE, fragmentView.findViewById<View>(R.id.flEmpty).visibility)
        assertEquals(View.VISIBLE, fragmentView.findViewById<View>(R.id.mRefreshLayout).visibility)
    }

    /**
     * Counts every recorded request whose path ends in /todeal/operate/, for an approve or a
     * reject alike.
     */
    private fun operations() = Server.calls().count { it.path().endsWith("/todeal/operate/") }

    private fun openDetail(id: String, wait: Boolean = true): ApproveTodoDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ApproveTodoDetailActivity::class.java).putExtra("id", id)
        val detail = Robolectric.buildActivity(ApproveTodoDetailActivity::class.java, intent).setup().get()
        // The operate buttons appear only once the detail's answer has arrived.
        if (wait) waitFor("the detail") { detail.findViewById<ViewGroup>(R.id.ll_operate).childCount > 0 }
        return detail
    }

    private fun openMain(): ApprovalMainActivity {
        ARouter.getInstance().build("/cn_com_talletia_approval/approvalMainActivity").navigation()
        val intent = nextStarted()
        return Robolectric.buildActivity(ApprovalMainActivity::class.java, intent).setup().visible().get()
    }

    private fun todoList(main: ApprovalMainActivity): RecyclerView {
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        lateinit var list: RecyclerView
        // The to-do fragment's view is created after setup, so the list is polled for and stored
        // in list once it is found.
        waitFor("the to-do page") {
            val view = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0).view
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.also { list = it } != null
        }
        return list
    }

    private fun confirmComment(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_comment).setText(text)
        // tv_feedback submits the comment typed in the dialog.
        dialog.findViewById<View>(R.id.tv_feedback).performClick()
    }

    private fun layout(list: RecyclerView) {
        // Exact screen-sized specs make the list lay out every row that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }
}
