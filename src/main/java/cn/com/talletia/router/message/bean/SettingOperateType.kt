/*
 * Tells a settings result callback whether a switch was set, cancelled or neither.
 */
package cn.com.talletia.router.message.bean

enum class SettingOperateType{

    /**
     * 没有指定，可以理解为初始状态，不响应任何通道消息
     */
    OPERATE_TYPE_NULL,

    /**
     * 设置开关
     */
    OPERATE_TYPE_SET,

    /**
     * 取消开关
     */
    OPERATE_TYPE_CANCEL

}
