/*
 * Opens the office location editor through the route service with a location already filled in.
 * The test checks that the area line skips a part whose name is the text "null" and joins the
 * other parts with "-". It also checks that the address is shown and that the watermark service
 * marked the screen once, for the signed-in user. setUp starts the program and signs in before
 * each test.
 */
package com.talletia.officelocation

import android.widget.EditText
import android.widget.TextView
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.ServerRunner

@RunWith(ServerRunner::class)
class OfficeLocationInfoImpiTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
    }

    @Test
    fun opensTheEditorOnTheLocationItWasGiven() {
        val info = OfficeLocationInfo().apply {
            countryCode = "DE"; countryName = "Germany"
            provinceCode = "DE-BY"; provinceName = "null"
            cityCode = "DE-BY-MUC"; cityName = "Munich"
            detailLocation = "Tower B"
        }
        val intent = editorIntent(info)
        // The route service's intent must target OfficeLocationMainActivity.
        assertEquals(OfficeLocationMainActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(OfficeLocationMainActivity::class.java, intent).setup().get()
        // a part named "null" is left out of the area
        assertEquals("Germany-Munich", activity.findViewById<TextView>(R.id.areaInput).text.toString())
        assertEquals("Tower B", activity.findViewById<EditText>(R.id.address_content).text.toString())
        // Exactly one mark was made, carrying user 10010001's number and name.
        assertEquals(listOf("10010001 Lin Wei"), WatermarkStandIn.marked)
    }
}
