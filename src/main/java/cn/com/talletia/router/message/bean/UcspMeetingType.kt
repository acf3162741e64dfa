/*
 * Selects whether joinCallInitUI joins a meeting or ends joining it.
 */
package cn.com.talletia.router.message.bean

enum class UcspMeetingType{

    /**
     * 加入会议
     */
    MEETING_TYPE_JOIN_MEETING,

    /**
     * 取消加入会议
     */
    MEETING_TYPE_JOIN_TERMINATE

}
