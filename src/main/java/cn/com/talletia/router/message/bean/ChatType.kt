package cn.com.talletia.router.message.bean

/**
 * Reordering entries changes their ordinal values.
 */
enum class ChatType {

    CHAT_TYPE_SINGLE_CHAT//单聊
    ,CHAT_TYPE_GROUP_CHAT//群聊
    ,CHAT_TYPE_PUBLIC_ACC//公众号
    ,CHAT_TYPE_GROUP_HAIR_ASSISTANT//群发助手
    ,CHAT_TYPE_ICENTER_WORK_NOTIFY//微办公
    ,CHAT_TYPE_IT_ROBOT//"小问"机器人
    ,CHAT_TYPE_BUSINESS_ACCOUNT//业务号
}
