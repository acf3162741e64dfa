package com.talletia.softda.ui

import cn.com.talletia.account.closeScreens
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class HomeTabRulesTest {

    @After
    fun close() = closeScreens()

    /**
     * The tabs keep HomeTabConfig's order (each page sorts by its index, the workbench's through its red-point
     * index) whatever order the config lists them in; the discover tab needs a shown module under it.
     */
    @Test
    fun tabsKeepTheirOrderAndDiscoverNeedsAModuleUnderIt() {
        Store.reset()
        val config = Store.find("appconfig", "tenantId", "1001")
        val details = config.getAsJsonArray("details")
        details.map { it.asJsonObject }.first { it["modelCode"].asString == "headline" }.addProperty("isShow", 0)
        config.add("details", JsonArray().apply { details.reversed().forEach { add(it) } })

        val home = signInAndGoHome()
        assertEquals(listOf("Messages", "Contacts", "Workbench", "Spaces", "Settings"), home.tabNames())
    }
}
