package cn.com.talletia.ztesearch.old.share

/**
 * Identifies the step where the create, bind and share chain stopped; later steps never ran.
 */
enum class EnumFailure {
    CreateChatGroupFailure, // 创建群组失败
    BindBusinessFailure,    // 业务&群组 - 绑定失败
    ShareMessageFailure     // 消息分享失败
}
