/*
 * Exercises each filter picker activity on its own. A holder is filled with buckets first, the
 * picker is opened by a plain intent, words are typed into its search box, a row is tapped, and
 * confirm or cancel is pressed. An Events object registered on the default EventBus records what
 * the pickers post, so each test can check the keys handed back for its event type. The library
 * pickers filter buckets already held in DocumentFilterHolder, while the owner, author and source
 * pickers query the server after signIn. setUp and tearDown pair the registration and clear the
 * holders, so no test sees another test's picks.
 */
package cn.com.talletia.app.ztesearch.view.filter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.ztesearch.ContentsFilterHolder
import cn.com.talletia.app.ztesearch.DocumentFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.BucketOthers
import cn.com.talletia.app.ztesearch.bean.ContentsFilters
import cn.com.talletia.app.ztesearch.bean.DocumentFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.event.SearchEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class FilterJobsTest {

    /** What the filter screens post to the search dialogs, as the dialogs' fragments receive it. */
    class Events {
        /**
         * Events are kept in arrival order; the tests read them only through posted or an
         * emptiness check.
         */
        val got = ArrayList<SearchEvent>()
        /**
         * EventBus calls on for each posted SearchEvent for as long as the object stays
         * registered.
         */
        @Subscribe
        fun on(event: SearchEvent) {
            got += event
        }
    }

    private val events = Events()

    @Before
    fun setUp() {
        Store.reset()
        // Registration comes before any picker opens, so no posted event is missed.
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        // Pairs with the registration in setUp, so events from later tests do not reach this
        // object.
        EventBus.getDefault().unregister(events)
        closeScreens()
        DocumentFilterHolder.filters = null
        ContentsFilterHolder.contentsFilters = null
    }

    /**
     * Builds a library bucket whose key is also its id and whose display name is both its value
     * and others.name; type is the library type that the pickers match on.
     */
    private fun library(key: String, name: String, type: String) = FilterBucket(key = key, value = name,
        others = BucketOthers().apply { this.name = name; this.id = key; this.libraryType = type })

    /** Opens the picker as the filter dialogs do: an intent for its class. */
    private fun <T : Activity> open(cls: Class<T>): T {
        // The intent carries no extras; the pickers take their lists from the holders, not from
        // the intent.
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
    }

    private fun Activity.rows(): List<FilterBucket> =
        (findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseQuickAdapter<*, *>).data.map { it as FilterBucket }

    /**
     * Typing drives the picker's filtering, and the tests then wait for the rows to change because
     * the result can arrive later.
     */
    private fun Activity.type(word: String) = findViewById<EditText>(R.id.election_search_input).setText(word)

    private fun Activity.tapRow(position: Int) {
        val list = findViewById<RecyclerView>(R.id.mRecyclerView)
        // Measuring and laying out the list makes the view holder exist; before that,
        // findViewHolderForAdapterPosition returns null and the !! fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The tags above the input: every child of the flex row but the input itself. */
    private fun Activity.tags(): List<String> {
        val flex = findViewById<FlexboxLayout>(R.id.mFlexContainer)
        // The input is the last child, so childCount - 1 leaves it out; with no tags, the range is
        // empty and the list is empty.
        return (0 until flex.childCount - 1).map { flex.getChildAt(it).findViewById<TextView>(R.id.tv_tag_title).text.toString() }
    }

    private fun Activity.confirm() = findViewById<TextView>(R.id.mTvConfirm).performClick()

    private fun posted(type: Int): List<String?> {
        // posted waits because the event can arrive after confirm returns; single then fails if
        // the same type was posted more than once.
        waitFor("the picked buckets") { events.got.any { it.type == type } }
        return events.got.single { it.type == type }.data!!.map { it.key }
    }

    @Test
    fun palLibraryPickerNarrowsByNameAndHandsThePickBack() {
        DocumentFilterHolder.filters = DocumentFilters().apply {
            // The PAL libraries are held in sizes, and the picker lists them in that order before
            // anything is typed.
            sizes = listOf(library("pal-finance", "Finance", "pal_library"), library("pal-hr", "People", "pal_library"))
        }
        val screen = open(FilterPalLibraryActivity::class.java)
        assertEquals(listOf("pal-finance", "pal-hr"), screen.rows().map { it.key })

        // "Peo" matches the People library by name and not the Finance one.
        screen.type("Peo")
        waitFor("the matching library") { screen.rows().map { it.key } == listOf("pal-hr") }
        screen.tapRow(0)
        // Tapping a row adds the library's name as a tag above the input.
        assertEquals(listOf("People"), screen.tags())
        screen.confirm()
        assertEquals(listOf("pal-hr"), posted(SearchEvent.TYPE_PAL))
        // A confirm that carries a pick finishes the picker.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tsmLibraryPickerKeepsThePreselectedOnes() {
        val standards = library("tsm-standards", "Standards", "tsm_library")
        DocumentFilterHolder.filters = DocumentFilters().apply {
            dates = listOf(standards, library("tsm-specs", "Specs", "tsm_library"))
            // dates holds the TSM libraries offered and timeUnits those already picked; because
            // the same object is in both, Standards starts selected and tagged.
            timeUnits = listOf(standards)
        }
        val screen = open(FilterTsmLibraryActivity::class.java)
        assertEquals(listOf("Standards"), screen.tags())

        screen.tapRow(1)
        screen.confirm()
        // The preselected library comes first in the post, followed by the one just tapped.
        assertEquals(listOf("tsm-standards", "tsm-specs"), posted(SearchEvent.TYPE_TSM))
    }

    @Test
    fun udmLibraryPickerMatchesUdmLibrariesOnly() {
        DocumentFilterHolder.filters = DocumentFilters().apply {
            // Both libraries match "Manuals" by name, but only the one of type udm_library may
            // remain.
            authors = listOf(library("udm-manuals", "Manuals", "udm_library"), library("pal-manuals", "Manuals old", "pal_library"))
        }
        val screen = open(FilterUdmLibraryActivity::class.java)
        screen.type("Manuals")
        waitFor("the udm library") { screen.rows().map { it.key } == listOf("udm-manuals") }
        screen.tapRow(0)
        screen.confirm()
        assertEquals(listOf("udm-manuals"), posted(SearchEvent.TYPE_UDM))
    }

    @Test
    fun iCenterLibraryPickerFindsPersonalLibrariesByNameAndNumber() {
        // The key of this personal library differs from its id, and the library type marks it as a
        // user's library.
        val personal = FilterBucket(key = "u-10010002", others = BucketOthers().apply {
            name = "Chen Jing"; id = "10010002"; libraryType = "icenter_user_library"
        })
        DocumentFilterHolder.filters = DocumentFilters().apply {
            categories = listOf(library("lib-mobile", "Mobile", "icenter_library"), personal)
        }
        val screen = open(FilterICenterLibraryActivity::class.java)
        // "Jing1001" spans the end of the name and the start of the id, so the match runs over the
        // name and the number joined together.
        screen.type("Jing1001")
        waitFor("the personal library") { screen.rows().map { it.key } == listOf("u-10010002") }
        screen.tapRow(0)
        screen.confirm()
        assertEquals(listOf("u-10010002"), posted(SearchEvent.TYPE_ICENTER))
    }

    @Test
    fun ownerPickerSearchesThePeopleOnTheServer() {
        signIn()
        // An empty DocumentFilters is enough here, because the people come from the server.
        DocumentFilterHolder.filters = DocumentFilters()
        val screen = open(FilterOwnerActivity::class.java)
        screen.type("zhao")
        waitFor("the people found") { screen.rows().isNotEmpty() }
        // documents are filtered by the owner's number
        assertEquals(listOf("10010002"), screen.rows().map { it.key })
        screen.tapRow(0)
        screen.confirm()
        assertEquals(listOf("10010002"), posted(SearchEvent.TYPE_OWNER))
    }

    @Test
    fun authorPickerSearchesThePeopleOnTheServer() {
        signIn()
        ContentsFilterHolder.contentsFilters = ContentsFilters()
        val screen = open(FilterAuthorActivity::class.java)
        screen.type("zhao")
        waitFor("the people found") { screen.rows().isNotEmpty() }
        // contents are filtered by the author's name and number
        assertEquals(listOf("赵敏10010002"), screen.rows().map { it.key })
        screen.tapRow(0)
        screen.confirm()
        assertEquals(listOf("赵敏10010002"), posted(SearchEvent.TYPE_AUTHOR))
    }

    @Test
    fun sourcePickerSearchesTheSpacesOnTheServer() {
        signIn()
        ContentsFilterHolder.contentsFilters = ContentsFilters()
        val screen = open(FilterSourceActivity::class.java)
        screen.type("Design")
        waitFor("the spaces found") { screen.rows().isNotEmpty() }
        // Only the space matching "Design" is returned, keyed by its space id.
        assertEquals(listOf("s1005"), screen.rows().map { it.key })
        screen.tapRow(0)
        screen.confirm()
        assertEquals(listOf("s1005"), posted(SearchEvent.TYPE_SOURCE))
    }

    @Test
    fun confirmWithNothingPickedKeepsThePickerOpen() {
        signIn()
        DocumentFilterHolder.filters = DocumentFilters().apply { sizes = listOf(library("pal-hr", "People", "pal_library")) }
        val screen = open(FilterPalLibraryActivity::class.java)
        screen.confirm()
        // Nothing is posted and the picker does not finish, so it stays open for a pick.
        assertTrue(events.got.isEmpty())
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun cancelLeavesOnlyThePreselectedLibrariesPicked() {
        val standards = library("tsm-standards", "Standards", "tsm_library")
        val specs = library("tsm-specs", "Specs", "tsm_library")
        DocumentFilterHolder.filters = DocumentFilters().apply { dates = listOf(standards, specs); timeUnits = listOf(standards) }
        val screen = open(FilterTsmLibraryActivity::class.java)
        // Tapping the second row sets isSelected on the very bucket object held here, which the
        // assert reads.
        screen.tapRow(1)
        assertTrue(specs.isSelected)
        // Cancel restores the selection to the preselected set from timeUnits and posts nothing.
        screen.findViewById<TextView>(R.id.mTvCancel).performClick()
        assertTrue(standards.isSelected)
        assertTrue(!specs.isSelected)
        assertTrue(events.got.isEmpty())
    }

    @Test
    fun cancelKeepsAPreselectedLibraryThatWasUnpicked() {
        val standards = library("tsm-standards", "Standards", "tsm_library")
        DocumentFilterHolder.filters = DocumentFilters().apply { dates = listOf(standards); timeUnits = listOf(standards) }
        val screen = open(FilterTsmLibraryActivity::class.java)
        // Tapping the preselected row clears its selection, which cancel must then bring back.
        screen.tapRow(0)
        assertTrue(!standards.isSelected)
        screen.findViewById<TextView>(R.id.mTvCancel).performClick()
        assertTrue(standards.isSelected)
    }
}
