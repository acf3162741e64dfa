package com.talletia.officelocation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import com.talletia.officelocation.view.LocationSelectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class OfficeLocationMainActivityTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
    }

    @Test
    fun picksCountryProvinceAndCityThenSavesTheLocation() {
        // Passing null opens the editor with no prior location, so the empty area row is the one
        // clicked.
        val activity = Robolectric.buildActivity(OfficeLocationMainActivity::class.java, editorIntent(null)).setup().get()
        activity.findViewById<View>(R.id.areaEmpty).performClick()
        // The picker is shown as a fragment under the literal tag "javaClass", and it appears only
        // after the main looper runs.
        waitFor("the picker") { activity.supportFragmentManager.findFragmentByTag("javaClass") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("javaClass") as LocationSelectFragment).dialog!!

        val countries = dialog.findViewById<View>(R.id.mCountryView).findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the countries") { countries.adapter!!.itemCount > 0 }
        // grouped by first letter
        assertEquals(listOf("Brazil", "China", "Egypt", "France", "Germany", "United Kingdom"), rows(countries, R.id.tvCountry).map { it.toString() })
        // Tapping a country opens the province list and puts the country's name in the label
        // checked below.
        tap(countries, R.id.tvCountry, "Germany")

        val provinces = dialog.findViewById<RecyclerView>(R.id.mRecyclerProvinceView)
        waitFor("the provinces") { provinces.adapter!!.itemCount > 0 }
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.mProvinceView).visibility)
        assertEquals("Germany", dialog.findViewById<TextView>(R.id.mCountryLabel).text.toString())
        tap(provinces, R.id.tvProvince, "Bavaria")

        val cities = dialog.findViewById<RecyclerView>(R.id.mRecyclerCityView)
        waitFor("the cities") { cities.adapter!!.itemCount > 0 }
        assertEquals(listOf("Munich", "Nuremberg"), rows(cities, R.id.tvCity).map { it.toString() })
        tap(cities, R.id.tvCity, "Munich")

        // Picking a city closes the picker, so its fragment is gone.
        assertNull(activity.supportFragmentManager.findFragmentByTag("javaClass"))
        // The area line joins the three names with "-".
        assertEquals("Germany-Bavaria-Munich", activity.findViewById<TextView>(R.id.areaInput).text.toString())

        activity.findViewById<EditText>(R.id.address_content).setText("Tower B, 3rd floor")
        activity.findViewById<View>(R.id.tv_right).performClick()
        // Saving goes through the server, so the screen finishes only after the answer is handled.
        waitFor("the save") { activity.isFinishing }

        assertEquals(4099, shadowOf(activity).resultCode)
        // Unlike the area line, the position extra joins country, province, city and address with
        // no separator.
        assertEquals("GermanyBavariaMunichTower B, 3rd floor", shadowOf(activity).resultIntent.getStringExtra("position"))
        // The saved record is looked up by the signed-in user's short id and holds the codes and
        // address that were sent.
        val saved = Store.find("officelocation_saved", "employeeShortId", "10010001")!!
        assertEquals("DE-BY-MUC", Store.text(saved, "cityCode"))
        assertEquals("Tower B, 3rd floor", Store.text(saved, "detailLocation"))
    }

    @Test
    fun theFirstProvincePickedAgainShowsItsOwnCities() {
        // With a province already given, the picker opens on that province's cities instead of the
        // country list.
        val info = OfficeLocationInfo().apply { employeeShortId = "10010001"; countryCode = "DE"; provinceCode = "DE-BY"; cityCode = "DE-BY-MUC" }
        val activity = Robolectric.buildActivity(OfficeLocationMainActivity::class.java, editorIntent(info)).setup().get()
        activity.findViewById<View>(R.id.areaEmpty).performClick()
        waitFor("the picker") { activity.supportFragmentManager.findFragmentByTag("javaClass") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("javaClass") as LocationSelectFragment).dialog!!
        val provinces = dialog.findViewById<RecyclerView>(R.id.mRecyclerProvinceView)
        val cities = dialog.findViewById<RecyclerView>(R.id.mRecyclerCityView)
        waitFor("Bavaria's cities") { cities.adapter!!.itemCount > 0 }
        // Picks Berlin State, then Bavaria again; each pass reopens the province list through its
        // label and waits until the first city row shows the chosen province's city.
        for ((province, city) in listOf("Berlin State" to "Berlin", "Bavaria" to "Munich")) {
            dialog.findViewById<View>(R.id.mProvinceLabel).performClick()
            waitFor("the provinces") { provinces.adapter!!.itemCount > 0 }
            tap(provinces, R.id.tvProvince, province)
            waitFor("$province's cities") { rows(cities, R.id.tvCity).firstOrNull()?.toString() == city }
        }
    }
}
