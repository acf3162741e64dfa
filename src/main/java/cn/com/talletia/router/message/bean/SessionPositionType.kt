/*
 * Selects how the current session is highlighted, and is passed to positionSession when forwarding
 * messages.
 */
package cn.com.talletia.router.message.bean

enum class SessionPositionType{

    /**
     * 取消会话当前高亮
     */
    POSITION_NULL,

    /**
     * 高亮显示当前会话(转发时使用)
     */
    POSITION_SINGLE_TAP,

    /**
     * 高亮当前会话,在DoubleCheck页面显示转发发送失败项(从发送cell进入页面时使用)
     */
    POSITION_DOUBLE_TAP
}
