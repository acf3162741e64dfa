package com.talletia.softda.ui

import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import server.ServerRunner

/** A tenant without messages or contacts (Chen Hao's, 2002): its way home starts no IM (a class of its own: the others start it). */
@RunWith(ServerRunner::class)
class HomeWithoutImJobsTest {

    @After
    fun close() = closeScreens()

    @Test
    fun homeKeepsTheNamesItLooksUpWithoutTheIm() {
        val home = signInAndGoHome("13900000003", "246810")
        assertEquals(listOf("Workbench", "Spaces", "Settings"), home.tabNames())
        // the head picture's account details save the user's names (the name worker takes the pinyin), which a lookup then finds
        waitFor("the name saved") { GroupNameUtil.getDisplayName("sip:20020003@company.example") == "Chen Hao" }
    }
}
