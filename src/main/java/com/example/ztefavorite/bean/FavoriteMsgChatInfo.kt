package com.example.ztefavorite.bean

/**
 * 消息页 特定样式的处理
 */
data class FavoriteMsgChatInfo(
    var senderId: String,   //消息发送者的ID
    var senderCnName: String,   //消息发送者的中文名称
    var senderEnName: String,   //消息发送者的英文名称
    var cnChatMsg: String,    //消息发送者的中文内容
    var enChatMsg: String,    //消息发送者的英文内容
    var sendTime:String,      //消息发送时间
    var senderType:String,    //发送者的类型
    var senderImage:String
)
