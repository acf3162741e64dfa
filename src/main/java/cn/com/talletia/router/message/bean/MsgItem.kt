package cn.com.talletia.router.message.bean

/**
 * 消息载体类
 */
open class MsgItem{
    /**
     * 聊天房间类别，接口控制消息发送到的房间类别（群聊 / 单聊）
     */
    var chatRoomType = 0
    /**
     * 消息类别
     */
    var msgType = 1


    /**
     * 消息接收者，如果是单聊即为号码，如果是群则为群Id
     */
    var receiver = ""

    /**
     * 消息内容
     */
    var msgContent = ""

    /**
     * 消息子类别，常用于各种通知，如果是多张图片发送，则这里为图片数量
     */
    var msgSubType = ""

    /**
     * 消息发送地址,表示消息要发送到的会话地址，可以是单聊会话，也可以是群聊会话
     */
    var sendUri = ""

}
