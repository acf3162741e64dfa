/*
 * Names the broadcast action, the extra key and the type value (1 shl 0, which is 1) that ask for
 * a to-do badge count update.
 */
package cn.com.talletia.router.message.bean

object MsgBroadcastConstants {

    /**
     * 消息上层应用程序（或者扩展程序）通知消息应用角标更新应用角标（可能需要更新的角标为常驻的角标，如待办）
     */
    const val ACTION_MSG_APPLICATION_NOTIFY = "zte.broadcast.action.msg_application_notify"

    /**
     * 上层应用程序（或者扩展程序）投递broadcast控制消息模块的action类型key
     */
    const val EXTRA_TYPE = "zte.msg.type.update_todo_count"

    /**
     * 【待办】角标更新
     * 上层应用程序（或者扩展程序）投递broadcast控制消息模块的action类型value
     */
    const val TYPE_MSG_UPDATE_TODO_COUNT =  0x01 shl 0

}
