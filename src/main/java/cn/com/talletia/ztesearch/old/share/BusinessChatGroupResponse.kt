package cn.com.talletia.ztesearch.old.share

/**
 * A chat group already bound to the business being shared (listBusinessChatGroups).
 */
class BusinessChatGroupResponse {
    var chatGroupId: String = ""
    var chatGroupName: String = ""
}
