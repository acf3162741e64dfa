/*
 * Covers the editor's side rules: the country search with its highlight and empty state, a save
 * the server refuses, the emoji check on the address, and the spacing drawn by
 * DividerItemDecoration. Every test opens the editor with openEditor after setUp has started the
 * program and signed in. The divider test builds its own three-row list with one row of an
 * excluded view type.
 */
package com.talletia.officelocation

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import com.talletia.officelocation.utils.DividerItemDecoration
import com.talletia.officelocation.view.LocationSelectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Server
import server.ServerRunner
import server.Store
import java.time.Duration

@RunWith(ServerRunner::class)
class OfficeLocationRulesTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
    }

    private fun openEditor(info: OfficeLocationInfo?) =
        Robolectric.buildActivity(OfficeLocationMainActivity::class.java, editorIntent(info)).setup().get()

    /** Types into the picker's search box and lets the half-second pause pass. */
    private fun search(countryView: View, text: String) {
        // The search reacts only after a pause, so the rows are read once it has passed.
        countryView.findViewById<EditText>(R.id.et_search).setText(text)
        // 550 ms is just over the half second: the real clock is moved forward by sleeping, and
        // the main looper's clock by idleFor.
        Thread.sleep(550)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(550))
    }

    @Test
    fun searchHighlightsTheWordsInTheMatchesAndNoMatchShowsTheEmptyResult() {
        val activity = openEditor(null)
        activity.findViewById<View>(R.id.areaEmpty).performClick()
        waitFor("the picker") { activity.supportFragmentManager.findFragmentByTag("javaClass") != null }
        val countryView = (activity.supportFragmentManager.findFragmentByTag("javaClass") as LocationSelectFragment).dialog!!.findViewById<View>(R.id.mCountryView)
        val countries = countryView.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the countries") { countries.adapter!!.itemCount > 0 }

        search(countryView, "AN")
        val found = rows(countries, R.id.tvCountry)
        // "AN" matches regardless of case, so France and Germany are the only countries containing
        // "an".
        assertEquals(listOf("France", "Germany"), found.map { it.toString() })
        // Germany carries exactly one coloured span, in the highlight colour.
        val span = (found[1] as Spanned).getSpans(0, found[1].length, ForegroundColorSpan::class.java).single()
        assertEquals(ContextCompat.getColor(activity, R.color.search_text_hight_light), span.foregroundColor)
        // The match starts at index 4 of "Germany" (G0 e1 r2 m3 a4), so the span begins there.
        assertEquals(4, (found[1] as Spanned).getSpanStart(span))

        search(countryView, "Atlantis")
        assertEquals(View.VISIBLE, countryView.findViewById<View>(R.id.layoutSearchEmpty).visibility)
        // With no match, the empty-result layout replaces the location list.
        assertEquals(View.GONE, countryView.findViewById<View>(R.id.layoutLocation).visibility)
    }

    @Test
    fun aSaveTheServerRefusesKeepsTheEditorOpen() {
        // the province does not lie in the country
        val activity = openEditor(OfficeLocationInfo().apply {
            // Bavaria does not lie in China, so the server refuses this combination.
            employeeShortId = "10010001"; countryCode = "CN"; provinceCode = "DE-BY"; cityCode = "DE-BY-MUC"
        })
        activity.findViewById<View>(R.id.tv_right).performClick()
        // Waits until the save request has been recorded and the progress indicator is gone, so
        // the answer has been handled.
        waitFor("the answer") { Server.last("/user/saveOfficeLocation") != null && !activity.isProgressShowing() }

        assertFalse(activity.isFinishing)
        // A refused save leaves the screen open and stores nothing for the user.
        assertNull(Store.find("officelocation_saved", "employeeShortId", "10010001"))
    }

    @Test
    fun theDividerSplitsItsHeightBetweenNeighboursAndAnExcludedTypeGetsNone() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(page).apply {
            layoutManager = LinearLayoutManager(page)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 3
                // Only position 2 uses view type 7, the type passed to the divider as excluded.
                override fun getItemViewType(position: Int) = if (position == 2) 7 else 0
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(page).apply { text = "row" }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
            // A 10-pixel divider with view type 7 excluded.
            addItemDecoration(DividerItemDecoration(ColorDrawable(Color.GRAY), 10, 7))
        }
        page.setContentView(list)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Between rows 0 and 1 the gap is 10, half from each row; between rows 1 and 2 it is 5,
        // only row 1's half, because the excluded row gets none.
        assertEquals(listOf(10, 5), (1..2).map { list.getChildAt(it).top - list.getChildAt(it - 1).bottom })
    }

    @Test
    fun anAddressWithEmojiIsNotSent() {
        val activity = openEditor(null)
        // The escape is a surrogate pair making one emoji character.
        activity.findViewById<EditText>(R.id.address_content).setText("Desk \uD83D\uDE00")
        activity.findViewById<View>(R.id.tv_right).performClick()

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.str_position_personinfo_emoji)))
        // The check stops the save before any request is made, so the server has no such call
        // recorded.
        assertNull(Server.last("/user/saveOfficeLocation"))
    }
}
