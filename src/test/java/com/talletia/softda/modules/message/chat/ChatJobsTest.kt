/*
 * Drives the chat screen under Robolectric: sending texts, pictures and files, burn-after-reading,
 * file preview online and offline, group member texts, renaming and deleting. Each result is
 * checked where the app shows it again. The pickers are never run: their started intents are
 * answered with receiveResult, so the chat gets a picked picture or file. Each one-to-one test
 * uses its own account id so its chat holds only its own rows. The group tests share one group,
 * whose name is restored after renaming. Lists are read through the adapter's getView, or after
 * main-looper frames, so rows exist before they are checked.
 */
package com.talletia.softda.modules.message.chat

import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.startedBy
import com.talletia.softda.R
import com.talletia.softda.filetransport.bean.FileInfoBean
import com.talletia.softda.filetransport.view.FileMessageListActivity
import com.talletia.softda.filetransport.view.FilePreviewActivity
import com.talletia.softda.im.bean.SessionSnapShot
import com.talletia.softda.moa.AllGroupMembersActivity
import com.talletia.softda.moa.ChatSettingActivity
import com.talletia.softda.moa.GroupMemberChatActivity
import com.talletia.softda.moa.SearchActivity
import com.talletia.softda.moa.NewImageViewActivity
import com.talletia.softda.moa.folder.ui.ImageListActivity
import com.talletia.softda.moa.pulltorefresh.PullToRefreshGridView
import com.talletia.softda.moa.pulltorefresh.PullToRefreshListView
import com.talletia.softda.sdk_groupmodule.GroupModuleController
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import server.ServerRunner
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(ServerRunner::class)
class ChatJobsTest {

    @After
    fun close() = closeScreens()

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aTextSentInAChatShowsInItInTheSessionListAndWhenTheChatOpensAgain() {
        imStarted()
        val chat = openChat()
        // The title shows the contact's name for the chat that openChat() opens.
        assertEquals("Zhao Min", chat.findViewById<TextView>(R.id.tv_chat_name).text.toString())
        chat.findViewById<EditText>(R.id.et_chat_input).setText("Lunch at noon?")
        chat.findViewById<View>(R.id.btn_chat_send).performClick()
        waitFor("the text in the chat") { chat.findViewById<ListView>(R.id.lv_chat_messages).shown() == listOf("Lunch at noon?") }
        // Sending a text clears the input field.
        assertEquals("", chat.findViewById<EditText>(R.id.et_chat_input).text.toString())

        // the messages tab lists the chat with its last text
        val tab = messageService().getMessageMainFragment(0) as Fragment
        // Hosts the messages tab in a bare FragmentActivity that is added to opened. commitNow
        // attaches the fragment at once, so requireView works.
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val sessions = tab.requireView().findViewById<ListView>(R.id.lv_chat_list)
        waitFor("the chat in the session list") {
            // Items are read from the adapter, so the session is checked before any row is drawn.
            val rows = (0 until (sessions.adapter?.count ?: 0)).map { sessions.adapter.getItem(it) as SessionSnapShot }
            // The session must carry this chat's URI and the text just sent as its content.
            rows.any { it.sessionUri == "sip:10010002@company.example" && it.content == "Lunch at noon?" }
        }
        // and draws its row on the phone's screen once its frames go by
        waitFor("the chat's row drawn") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); sessions.childCount >= 1 }

        // opened again, the chat shows what the room holds
        chat.finish()
        val again = openChat()
        waitFor("the room's messages") { again.findViewById<ListView>(R.id.lv_chat_messages).shown() == listOf("Lunch at noon?") }
    }

    @Test
    fun theSettingsButtonOpensTheChatsSettings() {
        imStarted()
        val chat = openChat()
        chat.findViewById<View>(R.id.iv_chat_setting).performClick()
        // The settings button starts an intent; it does not open the screen itself.
        val intent = startedBy(chat)!!
        assertEquals(ChatSettingActivity::class.java.name, intent.component!!.className)
        // The chat's URI reaches the settings screen as DialogueURI.
        assertEquals("sip:10010002@company.example", intent.getStringExtra("DialogueURI"))
        val settings = open(ChatSettingActivity::class.java, intent)
        // Given that URI, the settings screen stays open.
        assertEquals(false, settings.isFinishing)
    }

    /** The chat's own list screen of its pictures or files, opened as its callers open it. */
    private fun listScreen(screen: Class<out android.app.Activity>, employeeId: String) = open(screen, Intent(hostActivity(), screen)
        .putExtra("DialogueURI", "sip:$employeeId@company.example").putExtra("ChatType", 0))

    /** A picture picked in the chat's Picture entry, as the picker hands it back. */
    private fun pickPicture(chat: ChatActivity) {
        // The picture entry starts the picker, and startedBy returns that intent.
        chat.findViewById<View>(R.id.tv_chat_picture).performClick()
        val picker = startedBy(chat)!!
        val picture = File(chat.cacheDir, "red.png").apply {
            // Writes an 8 by 8 ARGB bitmap as a PNG, so the picked path points to a real picture
            // file.
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // receiveResult delivers to the chat the result of the request it started with that
        // intent: result code 120, with the path array under selectedImgs.
        shadowOf(chat).receiveResult(picker, 120, Intent().putExtra("selectedImgs", arrayOf(picture.path)))
    }

    /** A file with this text picked in the chat's File entry, as the picker hands it back. */
    private fun pickFile(chat: ChatActivity, name: String, text: String) {
        chat.findViewById<View>(R.id.tv_chat_file).performClick()
        // The file holds the given text, so its size is that text's byte count, for example 5 for
        // "notes".
        val file = File(chat.cacheDir, name).apply { writeText(text) }
        val picked = FileInfoBean().apply { fileName = file.name; filePath = file.path; fileSize = file.length() }
        // The picked file goes back with RESULT_OK as a one-item list under SELECTED_LOCAL_FILES.
        shadowOf(chat).receiveResult(startedBy(chat)!!, android.app.Activity.RESULT_OK,
            Intent().putExtra("SELECTED_LOCAL_FILES", arrayListOf(picked)))
    }

    @Test
    fun aPicturePickedInTheChatShowsOpensFullScreenAndIsInItsImageList() {
        imStarted()
        // Using its own id keeps messages from other tests out of this chat's list.
        val chat = openChat("10010021")
        pickPicture(chat)
        val list = chat.findViewById<ListView>(R.id.lv_chat_messages)
        waitFor("the picture in the chat") { list.shown() == listOf("picture") }
        // Tapping the image in the picture row starts the full-screen viewer.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.dialogueSendItemImage).performClick()
        assertEquals(NewImageViewActivity::class.java.name, startedBy(chat)!!.component!!.className)
        // The chat's image list is opened for the same contact.
        val screen = listScreen(ImageListActivity::class.java, "10010021")
        assertEquals("Pictures", screen.findViewById<TextView>(R.id.tv_title_name).text.toString())
        val images = screen.findViewById<PullToRefreshGridView>(R.id.images_gv).refreshableView as GridView
        waitFor("the picture drawn in the image list") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The grid must have one item that is drawn with a height, after frames run the
            // layout.
            images.adapter?.count == 1 && images.childCount == 1 && images.getChildAt(0).height > 0
        }
    }

    @Test
    fun aTextAndAPictureSentAsBurnAfterReadingCountDown() {
        imStarted()
        val chat = openChat("10010024")
        // The burn-after-reading box must be visible before it is ticked, and the tick applies to
        // both sends below.
        chat.findViewById<CheckBox>(R.id.cb_chat_snap_chat).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        chat.findViewById<EditText>(R.id.et_chat_input).setText("Gone soon")
        chat.findViewById<View>(R.id.btn_chat_send).performClick()
        val list = chat.findViewById<ListView>(R.id.lv_chat_messages)
        // each send goes to the engine on a thread of its own (MessageHelper.send): the picture is picked once the text shows
        waitFor("the text in the chat") { list.shown() == listOf("Gone soon") }
        pickPicture(chat)
        waitFor("both rows counting down") {
            // The rows are rebuilt through getView, and each one must show its countdown.
            list.shown() == listOf("Gone soon", "picture") &&
                (0..1).all { list.adapter.getView(it, null, list).findViewById<View>(R.id.tv_countdown).visibility == View.VISIBLE }
        }
    }

    @Test
    fun aFileSentShowsInTheChatAndInItsFileList() {
        imStarted()
        val chat = openChat("10010022")
        pickFile(chat, "notes.txt", "notes")
        val list = chat.findViewById<ListView>(R.id.lv_chat_messages)
        waitFor("the file in the chat") { list.shown() == listOf("notes.txt") }
        // tapped, its preview shows the page the file server makes of its content
        list.adapter.getView(0, null, list).findViewById<View>(R.id.dialogueSendFileRelativeLayout).performClick()
        // Tapping the file row starts the preview, which is opened from that intent.
        val page = open(FilePreviewActivity::class.java, startedBy(chat)!!).findViewById<WebView>(R.id.web_webview)
        waitFor("the preview page") { shadowOf(page).lastLoadedUrl != null }
        // Fetching the loaded URL returns the file's text, so the preview page is made from the
        // sent file's content.
        assertEquals("notes", URL(shadowOf(page).lastLoadedUrl).readText())
        // The chat's file list must hold the one file sent.
        val files = listScreen(FileMessageListActivity::class.java, "10010022").findViewById<ListView>(R.id.list_view)
        waitFor("the file in the file list") { files.adapter?.count == 1 }
    }

    /** A file's preview opened offline shows its page once reloaded online. */
    @Test
    fun aFilePreviewOpenedOfflineShowsItsPageOnceReloaded() {
        imStarted()
        val chat = openChat("10010025")
        pickFile(chat, "plan.txt", "plan")
        val list = chat.findViewById<ListView>(R.id.lv_chat_messages)
        waitFor("the file in the chat") { list.shown() == listOf("plan.txt") }
        list.adapter.getView(0, null, list).findViewById<View>(R.id.dialogueSendFileRelativeLayout).performClick()
        // The active network is saved before it is cleared, so it can be put back.
        val online = chat.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val network = shadowOf(chat.getSystemService(ConnectivityManager::class.java))
        // With no active network, the preview opens offline.
        network.setActiveNetworkInfo(null)
        val preview = open(FilePreviewActivity::class.java, startedBy(chat)!!)
        // The network is restored before the reload, so the reload can load the page.
        network.setActiveNetworkInfo(online)
        preview.findViewById<View>(R.id.tv_reload).performClick()
        val page = preview.findViewById<WebView>(R.id.web_webview)
        waitFor("the preview page") { shadowOf(page).lastLoadedUrl != null }
        // The WebView is visible once the page has loaded.
        assertEquals(View.VISIBLE, page.visibility)
    }

    @Test
    fun aGroupMembersTextsOpenFromTheGroupChatsFind() {
        imStarted()
        val group = "sip:g-mobile-office@gm"
        waitFor("the user's chat groups") { GroupDataCache.getValidGroup(group) != null }
        // A group chat, opened with ChatType 1, the group URI and its display name.
        val chat = open(ChatActivity::class.java, Intent(hostActivity(), ChatActivity::class.java)
            .putExtra("DialogueURI", group).putExtra("ChatType", 1).putExtra("displayName", "移动办公群"))
        chat.findViewById<EditText>(R.id.et_chat_input).setText("Meeting at three")
        chat.findViewById<View>(R.id.btn_chat_send).performClick()
        waitFor("the text in the chat") { chat.findViewById<ListView>(R.id.lv_chat_messages).shown() == listOf("Meeting at three") }
        val search = open(SearchActivity::class.java, Intent(chat, SearchActivity::class.java).putExtra("sessionUri", group).putExtra("searchType", 4))
        search.findViewById<View>(R.id.groupMembersTv).performClick()
        val members = open(AllGroupMembersActivity::class.java, startedBy(search)!!)
        val list = members.findViewById<ListView>(R.id.elv_friend_list)
        waitFor("the members listed") { (list.adapter?.count ?: 0) > 1 }
        // The member row of the account that sent the text, found by its name prefix.
        val own = (0 until list.adapter.count).first { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tv_name).text.startsWith("Lin Wei") }
        list.performItemClick(null, own, 0)
        val texts = open(GroupMemberChatActivity::class.java, startedBy(members)!!)
            .findViewById<PullToRefreshListView>(R.id.lv_reveive).refreshableView
        // Header and footer views count toward the adapter's total, so they are subtracted to
        // leave the message rows: one text from this member.
        waitFor("the member's text") { (texts.adapter?.count ?: 0) - texts.headerViewsCount - texts.footerViewsCount == 1 }
    }

    @Test
    fun aGroupRenamedWhileItsChatIsOpenGivesTheChatItsNewTitle() {
        imStarted()
        val group = "sip:g-mobile-office@gm"
        waitFor("the user's chat groups") { GroupDataCache.getValidGroup(group) != null }
        val chat = open(ChatActivity::class.java, Intent(hostActivity(), ChatActivity::class.java)
            .putExtra("DialogueURI", group).putExtra("ChatType", 1).putExtra("displayName", "移动办公群"))
        // Renamed through the group controller while the chat is open, without touching the
        // screen.
        GroupModuleController.getInstance().modifyGroupName(group, "Mobile team")
        waitFor("the new title") { chat.findViewById<TextView>(R.id.tv_chat_name).text.toString() == "Mobile team" }
        // the engine keeps its groups for the run: the name as it was, for the other tests
        GroupModuleController.getInstance().modifyGroupName(group, "移动办公群")
        // The wait ends only when the name cache shows the old name again.
        waitFor("the old name") { GroupNameUtil.getDisplayName(group) == "移动办公群" }
    }

    @Test
    fun aMessageDeletedFromItsRowIsGoneWhenTheChatOpensAgain() {
        imStarted()
        val chat = openChat("10010023")
        val list = chat.findViewById<ListView>(R.id.lv_chat_messages)
        // Both texts are sent one after the other, and the wait below expects them in that order.
        for (text in listOf("First", "Second")) {
            chat.findViewById<EditText>(R.id.et_chat_input).setText(text)
            chat.findViewById<View>(R.id.btn_chat_send).performClick()
        }
        waitFor("both texts") { list.shown() == listOf("First", "Second") }
        // A long press on the first row's message opens its action dialog.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.dialogueSendMessageLinearLayout).performLongClick()
        // The delete entry sits in the window of the latest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().window!!.findViewById<View>(R.id.ll_msg_del).performClick()
        chat.finish()
        val again = openChat("10010023")
        // Reopened, the chat shows only the second text, so the delete reached the stored messages
        // and not just the screen.
        waitFor("the room's messages") { again.findViewById<ListView>(R.id.lv_chat_messages).shown() == listOf("Second") }
    }
}
