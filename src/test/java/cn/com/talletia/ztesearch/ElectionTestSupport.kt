package cn.com.talletia.ztesearch

import android.content.Context
import android.widget.ImageView
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.ChatInfo
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import java.lang.reflect.Proxy

/** The picker as its callers get it: by its route. */
fun electionService() = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation() as ElectionInterface

/**
 * Stands in for the messaging part's service (`/cn_com_talletia_message/messageService`, the app module, not compiled
 * yet): it is ready, holds the recent chats a test gives it and records the chats opened; its other members answer
 * nothing.
 */
class MessageStandIn : IMessageInterface by (Proxy.newProxyInstance(MessageStandIn::class.java.classLoader,
    arrayOf(IMessageInterface::class.java)) { _, m, _ -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null } as IMessageInterface) {

    override fun getMessageIsReady() = true
    override fun getRecentChatSession(): List<ChatInfo> = recent
    override fun getAllGroupChat(): List<ChatInfo> = emptyList()
    override fun fillGroupPortrait(context: Context, groupUri: String, imageView: ImageView) {}
    override fun gotoChat(context: Context?, chatUri: String, chatName: String, chatType: Int, msgRowId: Int) {
        opened += chatUri
    }
    override fun init(context: Context?) {}

    companion object {
        var recent: List<ChatInfo> = emptyList()
        val opened = ArrayList<String>()

        fun register() {
            opened.clear()
            ARouter.getInstance().addRouteGroup { atlas ->
                atlas["/cn_com_talletia_message/messageService"] = RouteMeta.build(RouteType.PROVIDER, MessageStandIn::class.java,
                    "/cn_com_talletia_message/messageService", "cn_com_talletia_message", -1, Int.MIN_VALUE)
            }
        }
    }
}
