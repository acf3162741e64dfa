/*
 * Walks the content and document search screens through their filter dialogs. A word is typed, the
 * results arrive, the filter dialog is opened, a pick is posted on EventBus as a picker activity
 * would post it, and confirm narrows the list. The dialogs take their choices from
 * ContentsFilterHolder and DocumentFilterHolder, which the search fills from the server's answer.
 * These holders are process-wide, so close nulls them, and Store.reset restores the seeded
 * contents and documents before each test.
 */
package cn.com.talletia.app.ztesearch.view.filter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.ztesearch.ContentsFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.DocumentFilterHolder
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.event.SearchEvent
import cn.com.talletia.app.ztesearch.view.content.ContentSearchActivity
import cn.com.talletia.app.ztesearch.view.document.DocumentSearchActivity
import cn.com.talletia.app.ztesearch.view.filter.dialog.ContentFilterDialog
import cn.com.talletia.app.ztesearch.view.filter.dialog.DocumentFilterDialog
import cn.com.talletia.app.ztesearch.widget.CustomClearEditText
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class FilterDialogsJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() {
        closeScreens()
        // The holders outlive the activity; clearing them keeps the next test from starting with
        // these filters.
        ContentsFilterHolder.contentsFilters = null
        DocumentFilterHolder.filters = null
    }

    @Test
    fun contentFilterDialogNarrowsTheContentsToThePickedAuthor() {
        signIn()
        // started from a screen of the app, as the global search does
        val host = hostActivity()
        ContentSearchActivity.start(host, "")
        // The intent that the host tried to start is taken from Robolectric's record and used to
        // build the screen.
        val screen = Robolectric.buildActivity(ContentSearchActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().also { opened += it }.get()
        val adapter = screen.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseQuickAdapter<*, *>
        screen.findViewById<CustomClearEditText>(R.id.mEditText).setText("mobile")
        // the store holds three contents with the word (two in titles, one in its text)
        waitFor("the contents") { adapter.data.size == 3 }

        screen.findViewById<TextView>(R.id.mTvFilter).performClick()
        // The click only asks for the dialog, so waitFor polls until ShadowDialog reports it as
        // the latest one.
        waitFor("the filter dialog") { ShadowDialog.getLatestDialog() is ContentFilterDialog }
        val dialog = ShadowDialog.getLatestDialog() as ContentFilterDialog

        // what the author picker hands back (FilterAuthorActivity posts it on confirm): an author the server listed
        val zhao = ContentsFilterHolder.contentsFilters!!.ownerLibrary!!.single { it.key == "Zhao Min10010002" }
        // The dialog's subscriber records this author before confirm is pressed, just as it would
        // after the picker closes.
        EventBus.getDefault().post(SearchEvent().apply { type = SearchEvent.TYPE_AUTHOR; data = mutableListOf(zhao) })
        dialog.findViewById<TextView>(R.id.mTvConfirm).performClick()

        waitFor("the author's contents") { adapter.data.size == 1 }
        // Formatting the author span with content_creater shows that the one remaining content
        // belongs to the picked author.
        assertEquals(listOf(screen.getString(R.string.content_creater, "Zhao Min10010002")), adapter.data.map { (it as ContentInfo).getAuthorSpan(0, screen).toString() })
        // Confirm also dismisses the dialog.
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun documentFilterDialogNarrowsTheDocumentsToThePickedLibrary() {
        signIn()
        val host = hostActivity()
        DocumentSearchActivity.start(host, "")
        val screen = Robolectric.buildActivity(DocumentSearchActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().also { opened += it }.get()
        val adapter = screen.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseQuickAdapter<*, *>
        screen.findViewById<CustomClearEditText>(R.id.mEditText).setText("report")
        // two documents hold the word: one in an iCenter library, one in a PAL one
        waitFor("the documents and their libraries") { adapter.data.size == 2 && DocumentFilterHolder.filters?.categories != null }

        screen.findViewById<TextView>(R.id.mTvFilter).performClick()
        waitFor("the filter dialog") { ShadowDialog.getLatestDialog() is DocumentFilterDialog }
        val dialog = ShadowDialog.getLatestDialog() as DocumentFilterDialog
        // The iCenter entry is tapped before the pick is posted, in the order a user would follow.
        dialog.findViewById<TextView>(R.id.mTvICenter).performClick()
        // what the library picker hands back (FilterICenterLibraryActivity posts it on confirm): a library listed
        val library = DocumentFilterHolder.filters!!.categories!!.single { it.key == "lib-mobile" }
        EventBus.getDefault().post(SearchEvent().apply { type = SearchEvent.TYPE_ICENTER; data = mutableListOf(library) })
        dialog.findViewById<TextView>(R.id.mTvConfirm).performClick()

        // Only d-1002, the document in lib-mobile, remains; the document in the PAL library is
        // dropped.
        waitFor("the library's documents") { adapter.data.map { (it as DocumentInfo).docId } == listOf("d-1002") }
    }
}
