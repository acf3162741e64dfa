package cn.com.talletia.app.projects

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.ui.ProjectListActivity
import cn.com.talletia.app.projects.ui.ProjectMemberExpandListActivity
import cn.com.talletia.app.projects.ui.adapter.ProjectListSearchAdapter
import cn.com.talletia.app.projects.ui.view.ElectionSearchView
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class ProjectRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() = closeScreens()

    /** The page extractor turns the server's error envelope into ServiceApiFailureError, its code offset by 1130000. */
    @Test
    fun anUnknownProjectFailsWithTheServersCode() {
        signIn()
        val error = projectService().getProjectCompanyList("P9999").test().await().errors()[0] as ServiceApiFailureError
        assertEquals(1131002, error.errCode)
        assertEquals("[1131002]response msg:no project P9999", error.message)
    }

    /**
     * A token the server no longer takes: the first projects are an empty list, and the picker, which reads the page
     * without the extractor, shows an empty last page (a failed call, not an error answer, is what it toasts).
     */
    @Test
    fun aRejectedSignInGivesNoProjects() {
        signIn()
        Store.find("users", "employeeId", "10010001").addProperty("token", "revoked")
        assertEquals(emptyList<Any>(), projectService().getAlmostTwoProjects().blockingGet())
        val screen = open(ProjectListActivity::class.java, Intent(app, ProjectListActivity::class.java))
        val projects = screen.findViewById<RecyclerView>(R.id.projectList).adapter as ProjectListSearchAdapter
        waitFor("the last page") { !projects.loadMoreModule!!.isEnableLoadMore }
        assertEquals(0, projects.data.size)
    }

    /** With one project only and nothing typed, the picker goes straight to its members. */
    @Test
    fun aSingleProjectOpensItsMembersAtOnce() {
        signIn()
        Store.remove("projects", "projectId", "P1002")
        val screen = open(ProjectListActivity::class.java, Intent(app, ProjectListActivity::class.java))
        waitFor("the members screen") { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = startedBy(screen)!!
        assertEquals(ProjectMemberExpandListActivity::class.java.name, intent.component!!.className)
        assertEquals("P1001", intent.getStringExtra("cn.com.talletia.app.projects.key.projectId"))
    }

    /** The member screen needs a project: without one it says the data could not be read and closes. */
    @Test
    fun memberScreenWithoutAProjectClosesWithAMessage() {
        val screen = open(ProjectMemberExpandListActivity::class.java, Intent(app, ProjectMemberExpandListActivity::class.java))
        assertTrue(screen.isFinishing)
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.error_data_trans)))
    }

    @Test
    fun aMemberSearchThatFindsNobodyShowsTheEmptyView() {
        signIn()
        val host = hostActivity()
        projectService().projectDetails(host, 9, false, "P1002", "Mobile office rollout")
        val screen = open(ProjectMemberExpandListActivity::class.java, startedBy(host)!!)
        screen.findViewById<ElectionSearchView>(R.id.electionSearchView).inputText.setText("nobody")
        waitFor("the empty result") { screen.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.memberSearchList).visibility)
    }

    /** The home menu's project entry opens the current project's members; with none (and no picking flag) it opens nothing. */
    @Test
    fun theMenuEntryWithNoCurrentProjectOpensNothing() {
        val host = hostActivity()
        projectService().handleProjectMenuClick(host, 3, true, emptyList())
        assertNull(startedBy(host))
    }
}
