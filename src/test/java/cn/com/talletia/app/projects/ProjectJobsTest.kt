/*
 * Drives the project service and its two screens against the test server. The tests count
 * projects, open and search the project picker, and pick members on the member screen. Each test
 * starts from a reset store, signs in, gets the service by its route and starts screens from a
 * plain host activity. The intent a screen starts is read back and opened as the next screen, and
 * the opened screens are closed after each test.
 */
package cn.com.talletia.app.projects

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.projects.ui.ProjectListActivity
import cn.com.talletia.app.projects.ui.ProjectMemberExpandListActivity
import cn.com.talletia.app.projects.ui.view.ElectionSearchView
import com.google.android.flexbox.FlexboxLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class ProjectJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() = closeScreens()

    @Test
    fun serviceCountsTheUsersProjectsAndOpensTheProjectPicker() {
        signIn()
        val service = projectService()
        // blockingGet waits for the single result; both names come from the reset data.
        val projects = service.getAlmostTwoProjects().blockingGet()
        assertEquals(listOf("Campus network upgrade", "Mobile office rollout"), projects.map { it.projectName })
        assertEquals(2, service.getProjectCount())
        assertEquals("P1001", service.getFirstProject()!!.projectId)

        val host = hostActivity()
        // 7 is the request code and needResult asks the picker to return a result; the flag
        // travels as an intent extra, checked below.
        service.projectSelection(host, 7, needResult = true)
        val intent = startedBy(host)!!
        assertEquals(ProjectListActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("cn.com.talletia.app.projects.key.needResult", false))
    }

    @Test
    fun projectListShowsTheUsersProjectsFindsOneAndOpensItsMembers() {
        signIn()
        val host = hostActivity()
        projectService().projectSelection(host, 7, needResult = true)
        val screen = open(ProjectListActivity::class.java, startedBy(host)!!)
        val projects = screen.findViewById<RecyclerView>(R.id.projectList)
        // The adapter fills asynchronously, so the test waits until both rows are present.
        waitFor("the projects") { projects.adapter!!.itemCount == 2 }
        assertEquals(listOf("Campus network upgrade", "Mobile office rollout"),
            projects.rows().map { it.text(R.id.projectDefaultName) })

        // Typing mobile matches only the second project. The search list then replaces the full
        // list, which goes to GONE.
        screen.findViewById<EditText>(R.id.searchEditInput).setText("mobile")
        val found = screen.findViewById<RecyclerView>(R.id.projectListSearch)
        waitFor("the search") { found.visibility == View.VISIBLE && found.adapter!!.itemCount == 1 }
        assertEquals(View.GONE, projects.visibility)
        val row = found.rows()[0]
        assertEquals("Mobile office rollout", row.text(R.id.projectDefaultName))

        // A click on the search row opens that project's members and forwards the id, the name and
        // the needResult flag from the picker's own intent.
        row.performClick()
        val intent = startedBy(screen)!!
        assertEquals(ProjectMemberExpandListActivity::class.java.name, intent.component!!.className)
        assertEquals("P1002", intent.getStringExtra("cn.com.talletia.app.projects.key.projectId"))
        assertEquals("Mobile office rollout", intent.getStringExtra("cn.com.talletia.app.projects.key.projectName"))
        assertTrue(intent.getBooleanExtra("cn.com.talletia.app.projects.key.needResult", false))
    }

    @Test
    fun memberScreenShowsTheCompaniesMembersAndReturnsThePickedOnes() {
        signIn()
        val host = hostActivity()
        // 9 is the request code and true the needResult flag; the id and name go straight into the
        // member screen's intent.
        projectService().projectDetails(host, 9, true, "P1001", "Campus network upgrade")
        val screen = open(ProjectMemberExpandListActivity::class.java, startedBy(host)!!)
        assertEquals("Campus network upgrade", screen.findViewById<TextView>(R.id.projectTopBarTitle).text.toString())
        val companies = screen.findViewById<ExpandableListView>(R.id.projectMemberList)
        // The first company expands by itself once its members load. The rows are then one company
        // row, three member rows and the second company's row.
        waitFor("the first company's members") { companies.isGroupExpanded(0) }
        var rows = companies.rows()
        assertEquals(listOf("Head Office", "林伟 10010001", "赵敏 10010002", "孙丽 10010007", "Northwind Cabling Co."),
            rows.map { it.firstText() })
        // Row 3 is the third member of the first company, and its department text is shown on the
        // same row.
        assertEquals("Network Engineering Dept.", rows[3].text(R.id.projectMemberDept))

        // the second company's members load when it is opened
        companies.performItemClick(rows[4], 4, 4)
        waitFor("the second company's members") { companies.isGroupExpanded(1) }
        rows = companies.rows()
        assertEquals(listOf("王强 30010001", "刘洋 30010002", "周杰 30010003"), rows.drop(5).map { it.firstText() })

        // picked from the list, then found by name and picked from the search
        rows[3].performClick()
        val confirm = screen.findViewById<TextView>(R.id.projectTopBarConfirm)
        waitFor("the first pick") { confirm.text.toString() == "OK (1)" }
        screen.findViewById<ElectionSearchView>(R.id.electionSearchView).inputText.setText("liu")
        val found = screen.findViewById<RecyclerView>(R.id.memberSearchList)
        waitFor("the search") { found.visibility == View.VISIBLE && found.adapter!!.itemCount == 1 }
        found.rows()[0].performClick()
        waitFor("the second pick") { confirm.text.toString() == "OK (2)" }
        assertEquals(View.GONE, found.visibility)
        val chips = screen.findViewById<FlexboxLayout>(R.id.searchContainer)
        // The container's last child is left out of the comparison; the others are the picks' text
        // views in pick order.
        assertEquals(listOf("孙丽 10010007", "刘洋 30010002"), (0 until chips.childCount - 1).map { (chips.getChildAt(it) as TextView).text.toString() })

        confirm.performClick()
        assertTrue(screen.isFinishing)
        // Confirm finishes with RESULT_OK and the picked ContactInfo list under
        // projectMemberSelectedData, in the order of picking.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        @Suppress("UNCHECKED_CAST")
        val picked = shadowOf(screen).resultIntent.getSerializableExtra("projectMemberSelectedData") as ArrayList<ContactInfo>
        assertEquals(listOf("10010007", "30010002"), picked.map { it.id })
        assertEquals("Field Team 1", picked[1].deptNameEn)
    }
}
