/*
 * Checks the search rules end to end against the server run by ServerRunner. It covers contact,
 * document and content searches with paging, filters and aggregations, plus helpers that format a
 * time, bind a space row and map an error to a message. Each search returns a single that the
 * tests block on, so every result is checked synchronously. Store.reset before each test restores
 * the server's seeded data, so counts such as four documents for one word hold whatever order the
 * tests run in.
 */
package cn.com.talletia.app.ztesearch

import android.view.LayoutInflater
import android.widget.TextView
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.source.http.request.ContentFilters
import cn.com.talletia.app.ztesearch.source.http.request.DocumentFilterLibrary
import cn.com.talletia.app.ztesearch.source.search.ContactSearchSource
import cn.com.talletia.app.ztesearch.source.search.ContentSearchSource
import cn.com.talletia.app.ztesearch.source.search.DocumentSearchSource
import cn.com.talletia.app.ztesearch.utils.SpaceItemBinder
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.app.ztesearch.utils.exception.ErrorMessageMapper
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class GlobalSearchRulesTest {

    /**
     * Resetting before every test keeps one test's server-side changes from shifting another
     * test's totals.
     */
    @Before
    fun freshServer() = Store.reset()

    @Test
    fun emptyWordsFindNothing() {
        // Empty words with start 0 and size 10 still succeed; the contact block reports a total of
        // zero rather than an error.
        val answer = ContactSearchSource().searchContacts("", 0, 10, "track", "trans").blockingGet()
        assertTrue(answer.isSuccess)
        assertEquals(0, answer.contact!!.totalRow)
    }

    @Test
    fun documentsComePageByPage() {
        val source = DocumentSearchSource()
        // The two calls differ only in the second argument, 0 and then 2, with a size of 2; the
        // asserts below show they give two full, disjoint pages covering all four rows.
        val first = source.searchDocuments("mobile", 0, 2, "track", "trans").blockingGet().document!!
        val second = source.searchDocuments("mobile", 2, 2, "track", "trans").blockingGet().document!!
        assertEquals(4, first.totalRow)
        assertEquals(2, first.size)
        assertEquals(2, second.size)
        // Joining both pages and counting distinct ids shows that no document appears twice and
        // none of the four is skipped.
        val ids = (first.items!! + second.items!!).map { it.docId }
        assertEquals(4, ids.toSet().size)
        // the answer carries the search's id, which the result handlers compare
        assertEquals("trans", first.transId)
    }

    @Test
    fun contentFiltersNarrowTogether() {
        val source = ContentSearchSource()
        // An empty filter list gives the unfiltered result, whose aggregations list the authors
        // that can be filtered on.
        val all = source.searchContentsWithAgg("mobile", 0, 10, "track", "trans", emptyList()).blockingGet().webPage!!
        assertEquals(3, all.totalRow)
        // single throws unless exactly one author aggregation exists, so this line also pins that
        // there is exactly one.
        val authors = all.bo!!.aggregations!!.single { it.isAuthor() }.buckets!!.map { it.key }
        assertTrue(authors.contains("Zhao Min10010002"))

        // Inside one ContentFilters the two authors are alternatives, while the space id must also
        // match; two contents in s1001 match either author.
        val filters = listOf(ContentFilters(authorRaw = listOf("Zhao Min10010002", "Lin Wei10010001"), spaceIds = listOf("s1001")))
        val narrowed = source.searchContentsWithFilters("mobile", 0, 10, "track", "trans", filters).blockingGet().webPage!!
        assertEquals(setOf("c2004", "c2005"), narrowed.items!!.map { it.contentId }.toSet())

        // With one author left, only that author's content remains, so the author list narrows the
        // result and does not widen it.
        val one = listOf(ContentFilters(authorRaw = listOf("Zhao Min10010002"), spaceIds = listOf("s1001")))
        assertEquals(listOf("c2005"), source.searchContentsWithFilters("mobile", 0, 10, "track", "trans", one)
            .blockingGet().webPage!!.items!!.map { it.contentId })
    }

    @Test
    fun documentLibrariesWidenAndOwnersNarrow() {
        // One filter object holds two library lists and an owner; as the test name says, the
        // libraries widen the set and the owner narrows it to two documents.
        val filters = listOf(DocumentFilterLibrary("document", iCenterLibrary = listOf("lib-mobile"),
            udmLibrary = listOf("udm-manuals"), owner = listOf("10010002")))
        val found = DocumentSearchSource().searchDocumentsByFilters("mobile", 0, 10, "track", "trans", filters)
            .blockingGet().document!!
        assertEquals(setOf("d-1002", "d-1006"), found.items!!.map { it.docId }.toSet())
    }

    @Test
    fun aMessageOfAnEarlierYearShowsItsWholeDate() {
        // noon GMT: the same day in the device's zone
        assertEquals("2019/03/15", StringUtils2.formatShowTime("20190315120000000"))
    }

    @Test
    fun aSpaceRowWithoutCountsKeepsNoneOfTheSpaceBefore() {
        val app = RuntimeEnvironment.getApplication()
        val row = BaseViewHolder(LayoutInflater.from(app).inflate(R.layout.item_space_about_me, null))
        // The same holder is bound twice, first to a space with counts and then to one without, as
        // happens when a list row is reused.
        SpaceItemBinder.bindSpaceItem(row, SpaceInfo(chName = "Design", memberCount = 12, pageCount = "30"), "", app)
        SpaceItemBinder.bindSpaceItem(row, SpaceInfo(chName = "Mobile", memberCount = null, pageCount = null), "", app)
        // Empty labels show that the second bind cleared the first space's counts rather than
        // leaving them in place.
        assertEquals("", row.getView<TextView>(R.id.membersCountLabel).text.toString())
        assertEquals("", row.getView<TextView>(R.id.pagesCountLabel).text.toString())
    }

    @Test
    fun anUnreadableAnswerIsToldAsSuch() {
        val app = RuntimeEnvironment.getApplication()
        // A Gson parse failure maps to the invalid-response text, not to a generic error.
        assertEquals(app.getString(R.string.search_error_server_err_invalid_response),
            ErrorMessageMapper().getErrorMessage(JsonParseException("not json")))
    }
}
