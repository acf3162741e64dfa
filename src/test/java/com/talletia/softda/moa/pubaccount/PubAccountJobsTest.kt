/*
 * Exercises public accounts in three ways. Following and searching go through PsModuleController,
 * with answers caught on EventBus. The search and details screens are driven directly. A page's
 * picture upload runs against a local HTTP server. The engine tests wait on PsDataCache or on
 * fields set by anonymous subscribers, while the upload test runs UpLoadPhotoThread and reads the
 * callback's data back as JSON.
 */
package com.talletia.softda.moa.pubaccount

import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import android.widget.ListView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.rows
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.talletia.softda.R
import com.talletia.softda.event.PsDataCache
import com.talletia.softda.event.PsModuleController
import com.talletia.softda.event2.PubAccountListEvent
import com.talletia.softda.modules.message.chat.imStarted
import com.talletia.softda.modules.message.event.PubAccHistoryMsgArrivedEvent
import com.talletia.softda.moa.pubaccount.activity.PubAccDetailsActivity
import com.talletia.softda.moa.pubaccount.activity.SearchPubAccActivity
import com.talletia.softda.moa.pubaccount.pluginlib.interfaces.MoaClientFunc
import com.talletia.softda.moa.pubaccount.pluginlib.model.UpLoadPhotoThread
import com.talletia.softda.sdk.message.MsgManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import server.ServerRunner
import java.io.File
import java.net.InetSocketAddress

@RunWith(ServerRunner::class)
class PubAccountJobsTest {

    @After
    fun close() = closeScreens()

    /** Lin Wei follows HR News; Travel Helper, found by a word, is followed and its messages come with its history. */
    @Test
    fun theFollowedAccountsAreListedAndOneFoundByAWordIsFollowedWithItsMessages() {
        val travel = "sip:travel@pub.company.example"
        imStarted()
        // Waits for the follow list to load, so the search and follow start from exactly one
        // followed account.
        waitFor("the followed accounts") { PsDataCache.getGroupPubAccounts()?.map { it.enName } == listOf("HR News") }
        // EventBus finds the two @Subscribe methods on this anonymous object by reflection. In the
        // default posting mode they set the fields on the posting thread, while waitFor reads
        // them.
        val answers = object {
            var found: List<String>? = null
            var history: List<String>? = null
            @Subscribe fun on(event: PubAccountListEvent) { found = event.pubAccountList.map { it.uri } }
            @Subscribe fun on(event: PubAccHistoryMsgArrivedEvent) { history = event.msgList.map { it.content } }
        }
        EventBus.getDefault().register(answers)
        // The search answers with a PubAccountListEvent, and found must list only the one matching
        // account.
        PsModuleController.getInstance().searchPubAccount2(1, "travel", 1, 20)
        waitFor("the account found") { answers.found == listOf(travel) }
        PsModuleController.getInstance().addOnePubAccount2(travel)
        // A completed follow shows up as group membership in PsDataCache.
        waitFor("the account followed") { PsDataCache.isGroupMember(travel) }
        // The history arrives as a PubAccHistoryMsgArrivedEvent and must hold that account's one
        // message.
        MsgManager.getInstance().getPubAccHistoryMsg("history-1", travel, 0, 20, "")
        waitFor("its messages") { answers.history == listOf("Book hotels through the travel desk") }
        EventBus.getDefault().unregister(answers)
    }

    /** The search screen: a word that matches nothing leaves no row of the search before, and says so. */
    @Test
    fun aSearchMatchingNothingLeavesNoRowOfTheSearchBefore() {
        imStarted()
        // Opened with an explicit intent and no extras.
        val screen = open(SearchPubAccActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), SearchPubAccActivity::class.java))
        val list = screen.findViewById<ListView>(R.id.xlv_pub_acc_list)
        // Rows without a name view give null and are dropped, so only account rows count.
        fun names() = list.rows().mapNotNull { it.findViewById<android.widget.TextView>(R.id.tv_pubacc_list_item_name)?.text?.toString() }
        // Each search types the word and then clicks the search button.
        fun search(word: String) {
            screen.findViewById<EditText>(R.id.et_pubacc_search).setText(word)
            screen.findViewById<View>(R.id.search_btn).performClick()
        }
        search("desk")
        // "desk" matches one account, so the list holds a row before the search that finds
        // nothing.
        waitFor("the account found") { names().size == 1 }
        search("weather")
        // A word with no match shows rl_search_tips. The list must then be empty rather than still
        // holding the row from "desk".
        waitFor("nothing found") { screen.findViewById<View>(R.id.rl_search_tips).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), names())
    }

    /** The details screen: a followed account shows its message rows and no Follow; one not followed, Follow alone. */
    @Test
    fun theDetailsShowTheRowsOfAFollowedAccountOrFollowAlone() {
        val hrNews = "sip:hrnews@pub.company.example"
        imStarted()
        // The followed case needs the follow list loaded first.
        waitFor("the followed accounts") { PsDataCache.isGroupMember(hrNews) }
        // Opens the details screen with the account URI under PUB_ACC_ID.
        fun details(uri: String) = open(PubAccDetailsActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), PubAccDetailsActivity::class.java).putExtra("PUB_ACC_ID", uri))
        // isShown is true only when the view and all its ancestors are visible and the view is
        // attached.
        fun PubAccDetailsActivity.shown(vararg ids: Int) = ids.map { findViewById<View>(it).isShown }
        val followed = details(hrNews)
        // The message button appears once the followed account's data has loaded.
        waitFor("its messages") { followed.findViewById<View>(R.id.btn_view_pubacc_msg).isShown }
        // For a followed account, the clear and notification buttons show and Follow is hidden.
        assertEquals(listOf(true, true, false), followed.shown(R.id.btn_clear_pubmsg, R.id.btn_view_msg_on, R.id.btn_pay_attention))
        val other = details("sip:itdesk@pub.company.example")
        // For an account that is not followed, the wait is on Follow itself, and all four message
        // and translate views must then stay hidden.
        waitFor("its Follow") { other.findViewById<View>(R.id.btn_pay_attention).isShown }
        assertEquals(listOf(false, false, false, false),
            other.shown(R.id.btn_view_pubacc_msg, R.id.btn_clear_pubmsg, R.id.btn_view_msg_on, R.id.tv_translate_language))
    }

    /** A page's picture upload: the address in the server's answer comes back, and the page's own field is sent along. */
    @Test
    fun anUploadedPictureGivesBackTheAddressTheServerAnswersAndSendsThePagesField() {
        var form = ""
        // Port 0 lets the system pick a free port, which is read back through server.address.port
        // when the upload URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/upload") { exchange ->
            form = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // Answers code "0" with the address as data, which the callback must hand back.
            val answer = """{"code":"0","data":"https://files.company.example/p1.png"}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        try {
            val page = Robolectric.buildActivity(Activity::class.java).setup().get()
            var uploaded: String? = null
            val upload = UpLoadPhotoThread(page, ProgressDialog(page), "http://127.0.0.1:${server.address.port}/upload",
                MoaClientFunc.ModulePhotoCallBackListener { _, _, datas -> uploaded = Gson().toJson(datas) }, "album", "img", "holiday")
            // createTempFile makes an empty file, whose path is the only picture in pathList.
            // start() then runs the upload on its own thread.
            upload.pathList.add(File.createTempFile("pic", ".png").absolutePath)
            upload.start()
            waitFor("the upload's answer") { uploaded != null }
            // The callback's datas, turned into JSON by Gson, hold the server's address with empty
            // size, width and height.
            assertEquals("""[{"url":"https://files.company.example/p1.png","size":"","width":"","height":""}]""", uploaded)
            // form is the failure message, so a mismatch shows the body that was sent. The field
            // name "album" and the value "holiday" must both appear in it.
            assertTrue(form, form.contains("name=\"album\"") && form.contains("holiday"))
        } finally {
            // Stops with no delay, even when the test failed.
            server.stop(0)
        }
    }
}
