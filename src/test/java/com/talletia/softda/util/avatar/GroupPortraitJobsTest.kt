/*
 * Starts the IM, signs in as a member of the group and waits for GroupDataCache to hold the group.
 * It then opens the group's QR screen on the group's URI and waits until the header shows a
 * bitmap, the sign that the merged group picture has been drawn.
 */
package com.talletia.softda.util.avatar

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import com.talletia.softda.R
import com.talletia.softda.modules.message.chat.imSignedInAs
import com.talletia.softda.modules.message.chat.imStarted
import com.talletia.softda.moa.GroupQRCodeActivity
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class GroupPortraitJobsTest {

    private val finance = "sip:g-finance@gm"

    @After
    fun close() {
        closeScreens()
        // Store is reset after the screens close, so the next test begins from the server's
        // starting data.
        Store.reset()
    }

    /** 财务群's one member, Zhao Min, has no head picture: its QR screen shows the group's picture, her default head merged. */
    @Test
    fun aGroupWhoseMembersHaveNoHeadPictureShowsItsDefaultHeads() {
        imStarted()
        imSignedInAs("13800000002", "654321", "10010002")
        // The QR screen is opened only once the cache holds the group, that is, after the sign-in
        // has loaded it.
        waitFor("her groups") { GroupDataCache.getValidGroup(finance) != null }
        val qr = open(GroupQRCodeActivity::class.java, Intent(hostActivity(), GroupQRCodeActivity::class.java).putExtra("DialogueURI", finance))
        waitFor("the group's picture") { qr.findViewById<ImageView>(R.id.iv_group_header).drawable is BitmapDrawable }
    }
}
