package com.example.ztefavorite.bean

/**
 * 消息界面的消息实体
 */
data class ImMessage(
    var messageType : Int = 0,
)
