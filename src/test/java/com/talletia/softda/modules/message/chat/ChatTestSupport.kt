package com.talletia.softda.modules.message.chat

import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.signedIn
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.MessageLoginType
import cn.com.talletia.router.message.bean.MsgItem
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.softda.MoaInitializer
import com.talletia.softda.R
import com.talletia.softda.modules.message.MessageHelper
import com.talletia.softda.modules.message.event.SendMsgResultEvent
import com.talletia.softda.sdk.login.LoginManager
import com.talletia.softda.util.AppInitService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.RuntimeEnvironment

/** The messaging part's service as its callers get it: by its route. */
fun messageService() = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation() as IMessageInterface

/** A chat with a person (10010002 unless told), opened as the other parts open one: through the messaging service. */
fun openChat(employeeId: String = "10010002", name: String = "Zhao Min"): ChatActivity {
    val host = hostActivity()
    messageService().gotoChat(host, employeeId, name, 0, 0)
    return open(ChatActivity::class.java, startedBy(host)!!)
}

/** Signed in as user 10010001, with the app module's IM started as its delegate (UCSClientApplication) starts it. */
fun imStarted() {
    signedIn()
    AppInitService.initMoa2(true, MessageLoginType.MESSAGE_LOGIN_MANUAL)
    waitFor("the IM start") { MoaInitializer.isInitFinished() }
}

/**
 * Signed out and in again as another user of users.json, the IM engine logging that account in as the route interceptor
 * (MOAInterceptor) has it log in again on the next screen (the app started once a run, initMoa2 does not log in again).
 */
fun imSignedInAs(mobile: String, code: String, employeeId: String) {
    AccountApiUtils.getServer().logout(RuntimeEnvironment.getApplication())
    signedIn(mobile, code, employeeId)
    AppInitService.login(MessageLoginType.MESSAGE_LOGIN_AUTO)
    waitFor("the IM login of $employeeId") {
        LoginManager.getInstance().userUri == "sip:$employeeId@company.example" && LoginManager.getInstance().isLoginSuccess
    }
}

/**
 * A chat with the person (an employee id) that holds the text, sent through the messaging service, and the session
 * list loaded again as the messages tab loads it.
 */
fun chatWith(employeeId: String, text: String) {
    val sent = SendResults().also { EventBus.getDefault().register(it) }
    messageService().sendMsg("send-$employeeId", MsgItem().apply { receiver = employeeId; msgContent = text })
    waitFor("the text sent") { sent.uris.isNotEmpty() }
    EventBus.getDefault().unregister(sent)
    MessageHelper.initSessionCache("sessions-$employeeId")
    waitFor("the session list") { MessageHelper.hasSession("sip:$employeeId@company.example") }
}

/** What each row of a chat's list shows, oldest first, as DialogueMessageAdapter draws it: its text, file name or "picture". */
fun ListView.shown(): List<String> = (0 until (adapter?.count ?: 0)).map {
    val row = adapter.getView(it, null, this)
    val text = row.findViewById<TextView>(R.id.dialogueSendItemMessage)
    when {
        text.visibility == View.VISIBLE -> text.text.toString()
        row.findViewById<View>(R.id.dialogueSendFileRelativeLayout).visibility == View.VISIBLE ->
            row.findViewById<TextView>(R.id.dialogueSendFileName).text.toString()
        row.findViewById<View>(R.id.dialogueSendItemImage).visibility == View.VISIBLE -> "picture"
        else -> ""
    }
}

/** The send results that the app posts once the engine took a text. */
class SendResults {
    val uris: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    @Subscribe
    fun on(event: SendMsgResultEvent) {
        uris += event.sessionUri
    }
}
