package cn.com.talletia.ztesearch.old.entity

/**
 * The chat group the share service created: its id (the share's target) and its URI (the binding
 * and the chat room).
 */
class CreateChatGroupResponse {
    var groupId: String? = null
    var groupUri: String? = null
}
