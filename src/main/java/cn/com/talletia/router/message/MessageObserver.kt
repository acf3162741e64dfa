package cn.com.talletia.router.message

import cn.com.talletia.router.message.bean.MsgItem

/**
 * @brief 订阅消息用的接口
 */
interface MessageObserver{

    /**
     * @brief 通知一条受应用角标模块管理的新消息(目前只有待办新消息)
     */
    fun onApplicationMsgArrived(msg : MsgItem)

    /**
     * 接收处理会话内容更新信息
     *
     * @param sessionUri    会话Uri（为空说明第一次获取会话列表）
     * @param content       会话内容
     *
     */
    fun updateSessionContentNotify(sessionUri : String?, content : String)
}
