package com.talletia.softda.sdk_groupmodule

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import com.talletia.softda.R
import com.talletia.softda.callback.StateCallback
import com.talletia.softda.event.PsDataCache
import com.talletia.softda.event.PsModuleController
import com.talletia.softda.sdk.group.event.SearchGroupEvent
import com.talletia.softda.modules.message.chat.ChatActivity
import com.talletia.softda.modules.message.chat.imStarted
import com.talletia.softda.modules.message.chat.imSignedInAs
import com.talletia.softda.modules.message.chat.messageService
import com.talletia.softda.modules.message.MessageHelper
import cn.com.talletia.router.message.bean.MsgItem
import com.talletia.softda.login.APServerManager
import com.talletia.softda.moa.GroupAnnouncementActivity
import com.talletia.softda.moa.GroupQRCodeActivity
import com.talletia.softda.sdk.util.TimeUtil
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil
import com.talletia.softda.util.chose.ContactSelector
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import java.time.LocalDate
import server.Store

@RunWith(ServerRunner::class)
class GroupJobsTest {

    private val group = "sip:g-mobile-office@gm"
    private val zhao = "sip:10010002@company.example"

    @After
    fun close() {
        closeScreens()
        Store.reset()
    }

    private fun members(uri: String = group) = GroupDataCache.getMembers(uri).map { it.uri }.toSet()

    private fun groupsLoaded() {
        imStarted()
        waitFor("the user's chat groups") { GroupDataCache.getValidGroup(group) != null }
    }

    /** The app's settings file gives the IM its server; the group loaded at login has its name, owner and members. */
    @Test
    fun theImStartsOnTheSettingsFilesServerAndLoadsTheGroupsWithTheirMembers() {
        groupsLoaded()
        assertEquals("im.company.example", APServerManager.getInstance().apInfoList.single().sipDomain)
        waitFor("the group as loaded at login") {
            GroupNameUtil.getDisplayName(group) == "移动办公群" && members() == setOf("sip:10010001@company.example", zhao) &&
                GroupDataCache.getValidGroup(group).groupOwnerUri == "sip:10010001@company.example"
        }
    }

    /** Renaming, removing and adding a member change the group the app keeps. */
    @Test
    fun aRenameAndTheMembersRemovedAndAddedShowInTheGroup() {
        groupsLoaded()
        GroupModuleController.getInstance().modifyGroupName(group, "Mobile team")
        waitFor("the new name") { GroupNameUtil.getDisplayName(group) == "Mobile team" }
        GroupModuleController.getInstance().removeMemberFromPublicGroup(zhao, group)
        waitFor("Zhao removed") { !members().contains(zhao) }
        var added = false
        GroupModuleController.getInstance().addMembers(group, mapOf(zhao to "Zhao Min"), object : StateCallback {
            override fun onSave(outState: Bundle) {}
            override fun onRestore(savedInstanceState: Bundle) { added = true }
        })
        waitFor("Zhao added again") { added && members().contains(zhao) }
        // the engine keeps its groups for the run: the name as it was, for the other tests
        GroupModuleController.getInstance().modifyGroupName(group, "移动办公群")
        waitFor("the old name") { GroupNameUtil.getDisplayName(group) == "移动办公群" }
    }

    /** Pinning puts the chat on the list of pinned chats the session list sorts first. */
    @Test
    fun aPinnedChatIsPinned() {
        groupsLoaded()
        PsModuleController.getInstance().setChatTop(group)
        waitFor("the chat pinned") { PsDataCache.inWhiteList(group) && PsDataCache.getUriNumber(group) != null }
    }

    /** An announcement published now is stamped now; the group's QR code tells the day it expires. */
    @Test
    fun anAnnouncementIsStampedWhenPublishedAndTheQrCodeTellsItsExpiry() {
        groupsLoaded()
        GroupModuleController.getInstance().modifyGroupNotice("notice-1", group, "Bring your laptops")
        waitFor("the announcement") { GroupDataCache.getValidGroup(group).notice == "Bring your laptops" }
        val stamped = TimeUtil.gmtConvertLong(GroupDataCache.getValidGroup(group).noticeEditorTime)
        assertTrue(Math.abs(System.currentTimeMillis() - stamped) < 60_000)
        val qr = open(GroupQRCodeActivity::class.java, Intent(hostActivity(), GroupQRCodeActivity::class.java).putExtra("DialogueURI", group))
        waitFor("the expiry") { qr.findViewById<TextView>(R.id.tv_qr_code_expire).text.contains(LocalDate.now().plusDays(30).toString()) }
    }

    /** A new group has no announcement yet: its owner's announcement screen opens for writing, with no writer shown. */
    @Test
    fun aGroupWithNoAnnouncementOpensItForWriting() {
        groupsLoaded()
        ContactSelector.getInstance().onResult(99, arrayListOf(ElectionResultParcelable(1, "10010002", "Zhao Min", null, null),
            ElectionResultParcelable(1, "10010003", "Wang Fang", null, null)))
        var created: String? = null
        waitFor("the new group") { created = GroupDataCache.getAllGroups().map { it.groupUri }.firstOrNull { it != group }; created != null }
        val notice = open(GroupAnnouncementActivity::class.java, Intent(hostActivity(), GroupAnnouncementActivity::class.java)
            .putExtra("groupInfo", GroupDataCache.getValidGroup(created)))
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.tv_publish_btn).visibility)
        assertEquals(View.GONE, notice.findViewById<View>(R.id.rl_chat_record_detail_item).visibility)
    }

    /** A group the user leaves is gone from the session list, loaded again as the messages tab loads it after leaving. */
    @Test
    fun aGroupLeftIsGoneFromTheSessionList() {
        groupsLoaded()
        ContactSelector.getInstance().onResult(100, arrayListOf(ElectionResultParcelable(1, "10010002", "Zhao Min", null, null),
            ElectionResultParcelable(1, "10010003", "Wang Fang", null, null)))
        var left: String? = null
        waitFor("the new group") { left = GroupDataCache.getAllGroups().map { it.groupUri }.firstOrNull { it != group }; left != null }
        messageService().sendMsg("send-group", MsgItem().apply { receiver = left!!; chatRoomType = 1; msgContent = "Meeting at three" })
        MessageHelper.initSessionCache("sessions-before")
        waitFor("the group's session") { MessageHelper.hasSession(left) }
        GroupModuleController.getInstance().leavePublicGroup(left)
        waitFor("the group left") { GroupDataCache.getValidGroup(left) == null }
        MessageHelper.initSessionCache("sessions-after")
        waitFor("the session gone") { !MessageHelper.hasSession(left) }
    }

    /** The quick search finds a chat group by a word of its name; the translate languages come after the login's result. */
    @Test
    fun theQuickSearchFindsAGroupByAWordAndTheTranslateLanguagesAreListedAtLogin() {
        groupsLoaded()
        val found = object {
            var names: List<String>? = null
            @Subscribe fun on(event: SearchGroupEvent) { names = event.groups.map { it.groupName } }
        }
        EventBus.getDefault().register(found)
        PsModuleController.getInstance().searchValidGroup("search-1", "office", 0)
        waitFor("the group found") { found.names == listOf("移动办公群") }
        EventBus.getDefault().unregister(found)

        // the IM logs in once a run (initMoa2): the case signs in again, so the languages come after its own login's result
        PsDataCache.parseTranslateList("")
        imSignedInAs("13800000001", "123456", "10010001")
        waitFor("the languages") { PsDataCache.getLanguageList().contains("English") }
    }

    /** A chat started from the messages tab's menu with two colleagues picked is a new group of the three, named by them. */
    @Test
    fun aChatStartedWithTwoColleaguesIsANewGroupOfTheThree() {
        groupsLoaded()
        ContactSelector.getInstance().onResult(99, arrayListOf(ElectionResultParcelable(1, "10010002", "Zhao Min", null, null),
            ElectionResultParcelable(1, "10010003", "Wang Fang", null, null)))
        var created: String? = null
        waitFor("the new group") { created = GroupDataCache.getAllGroups().map { it.groupUri }.firstOrNull { it != group }; created != null }
        assertEquals(setOf("sip:10010001@company.example", zhao, "sip:10010003@company.example"), members(created!!))
        assertEquals("Lin Wei,Zhao Min,Wang Fang", GroupNameUtil.getDisplayName(created))
    }

    /** The same start with one colleague picked opens the one-to-one chat with them. */
    @Test
    fun aChatStartedWithOneColleagueOpensTheirChat() {
        groupsLoaded()
        ContactSelector.getInstance().onResult(99, arrayListOf(ElectionResultParcelable(1, "10010002", "Zhao Min", null, null)))
        val chat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(zhao, chat.getStringExtra(ChatActivity.EXTRA_URI))
        assertEquals(0, chat.getIntExtra(ChatActivity.EXTRA_CHAT_TYPE, -1))
    }
}
