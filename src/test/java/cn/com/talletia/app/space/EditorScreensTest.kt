/*
 * Drives the page editor and its place pickers against the test server, checking what gets stored
 * and what a refused save leaves behind. Each test signs in and starts a screen from a host
 * activity. It then opens the activity from the intent that screen started, so a chain of pickers
 * is followed through startedBy. The editor's web page is played through its bridge object: the
 * helpers report the load and then call the page's answers in the order the editor expects them.
 */
package cn.com.talletia.app.space

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.idle
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.rows
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.projects.text
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.activity.EditorActivity
import cn.com.talletia.app.space.ui.activity.EditorParentContentActivity
import cn.com.talletia.app.space.ui.activity.EditorParentSpaceActivity
import cn.com.talletia.app.space.ui.activity.EditorParentSpaceSearchActivity
import cn.com.talletia.app.space.utils.jsbridge.EditorJsBridge
import cn.com.talletia.zui.widgets.dialog.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ServerRunner
import server.Store
import java.time.Duration

@RunWith(ServerRunner::class)
class EditorScreensTest {

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() = closeScreens()

    /** A moment passes, as between two taps of a person (the screens ignore taps in quick succession). */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** The editor's page has loaded; its script reaches the app through the "icenter" bridge. */
    private fun editorPage(editor: EditorActivity): EditorJsBridge {
        val web = editor.findViewById<WebView>(R.id.mEditor)
        // Progress 100, given to the chrome client, stands for the finished page load. Only after
        // it does the test take the bridge and answer for the page.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        // Fails with a cast error if the object registered under "icenter" is not an
        // EditorJsBridge.
        return shadowOf(web).getJavascriptInterface("icenter") as EditorJsBridge
    }

    /** Publishing as the editor's page answers it: the ids of the people mentioned, then title and body. */
    private fun publish(editor: EditorActivity, page: EditorJsBridge, title: String, body: String) {
        later()
        // The tap asks the page for its content. The next two calls answer as the page does: the
        // mention ids first (none here), then the title and body.
        editor.findViewById<View>(R.id.mOkBtn).performClick()
        page.setAtIdInfo("{}")
        // Title and body go into the JSON unescaped, so callers pass text without quotes or
        // backslashes.
        page.setTitleAndContent("""{"title":"$title","content":"$body"}""")
    }

    @Test
    fun aPageWrittenInTheEditorIsSavedUnderThePlacePickedForIt() {
        signIn()
        val host = hostActivity()
        // No space or parent is given, so the editor opens with no place and its OK button stays
        // unselected until a place is picked.
        EditorActivity.startHomeNew(host, null, null, null, null, false, null)
        val editor = open(EditorActivity::class.java, startedBy(host)!!)
        val page = editorPage(editor)
        // the page, packed or downloaded, is a file: it may not read other origins or files
        assertFalse(editor.findViewById<WebView>(R.id.mEditor).settings.allowUniversalAccessFromFileURLs)
        // no place to save in yet
        assertFalse(editor.findViewById<View>(R.id.mOkBtn).isSelected)

        // the page's place line opens the space picker: the spaces the user may add pages to
        page.popRootSelectMenu(true)
        val spaces = open(EditorParentSpaceActivity::class.java, startedBy(editor)!!)
        val spaceList = spaces.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Two spaces are expected, which is the count in the stored data for the signed-in user.
        waitFor("the spaces") { spaceList.adapter!!.itemCount == 2 }
        later()
        spaceList.rows().first { it.text(R.id.name) == "移动办公知识库" }.performClick()

        // the space's page tree; the picked page is the new page's parent
        val tree = open(EditorParentContentActivity::class.java, startedBy(spaces)!!)
        val nodes = tree.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the page tree") { nodes.adapter!!.itemCount > 0 }
        // The tap goes to the title view inside the row rather than to the row itself.
        nodes.rows().first { it.text(R.id.title) == "入门指南" }.findViewById<View>(R.id.title).performClick()
        tree.findViewById<View>(R.id.mOkBtn).performClick()
        idle()
        // Confirming in the tree finishes both pickers and hands the place back, which marks the
        // editor's OK button as selected.
        assertTrue(tree.isFinishing)
        assertTrue(spaces.isFinishing)
        assertTrue(editor.findViewById<View>(R.id.mOkBtn).isSelected)

        publish(editor, page, "Release notes", "<p>What changed</p>")
        // The editor finishes only once the save has gone through, so the record can be read after
        // this wait.
        waitFor("the page saved") { editor.isFinishing }
        val saved = Store.find("space_contents", "title", "Release notes")
        assertNotNull(saved)
        // s1001 and c2002 are the ids the stored data gives to the space and the page picked
        // above.
        assertEquals("s1001", Store.text(saved, "spaceId"))
        assertEquals("c2002", Store.text(saved, "parentId"))
        assertEquals("<p>What changed</p>", Store.text(saved, "contentBody"))
        // the new page opens
        val detail = startedBy(editor)!!
        assertEquals(ContentDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(Store.text(saved, "id"), detail.getStringExtra("contentId"))
    }

    @Test
    fun theSpaceSearchFindsTheUsersSpacesByTheWordsTyped() {
        signIn()
        val host = hostActivity()
        EditorParentSpaceActivity.start(host, null, null)
        val spaces = open(EditorParentSpaceActivity::class.java, startedBy(host)!!)
        spaces.findViewById<View>(R.id.mSearchButton).performClick()
        val search = open(EditorParentSpaceSearchActivity::class.java, startedBy(spaces)!!)

        search.findViewById<View>(R.id.mSearchView).findViewById<EditText>(R.id.mSearchInput).setText("个人")
        // the search view sends the words once typing has paused for half a second (by the wall clock)
        Thread.sleep(600)
        later()
        val found = search.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The typed words match exactly one of the user's spaces.
        waitFor("the spaces found") { found.adapter!!.itemCount == 1 }
        val row = found.rows().single()
        assertEquals("林伟的个人空间", row.text(R.id.name))

        later()
        row.performClick()
        val tree = startedBy(search)!!
        assertEquals(EditorParentContentActivity::class.java.name, tree.component!!.className)
        assertEquals("s1004", tree.getStringExtra("spaceId"))
    }

    @Test
    fun aPlaceGoneBeforeTheSaveIsClearedAndTheUserIsToldToPickAnother() {
        signIn()
        val host = hostActivity()
        // The editor opens with a preset place whose parent id, c9999, is absent from the stored
        // data. OK is therefore selected before any pick.
        EditorActivity.startContentTreeNew(host, "s1001", "移动办公知识库", "c9999", "Gone", "0", null)
        val editor = open(EditorActivity::class.java, startedBy(host)!!)
        val page = editorPage(editor)
        assertTrue(editor.findViewById<View>(R.id.mOkBtn).isSelected)

        publish(editor, page, "Orphan", "<p>Nowhere</p>")
        waitFor("the refusal") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertFalse(editor.isFinishing)
        // After the refusal the place is cleared, so OK is unselected again. No record with the
        // title was stored.
        assertFalse(editor.findViewById<View>(R.id.mOkBtn).isSelected)
        assertTrue(Store.findAll("space_contents", "title", "Orphan").isEmpty())
    }
}
