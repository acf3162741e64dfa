package cn.com.talletia.router.message

import cn.com.talletia.router.message.bean.ConvergedMsg
import cn.com.talletia.router.message.bean.DetailGroup
import cn.com.talletia.router.message.bean.DetailMsg
import cn.com.talletia.router.message.bean.DetailPubAccount

/**
 * 订阅消息模块搜索回调接口
 */
interface MessageSearchObserver {

    /**
     * 根据关键字模糊搜索匹配的消息列表
     */
    fun onSearchConvergedMsg(reqId:String,result:List<ConvergedMsg>)

    /**
     * 消息模块群聊模糊匹配回调
     * 传入返回根据传入的关键字匹配到的系统全部的群聊
     */
    fun onSearchGroupChat(reqId: String, result: List<DetailGroup>)

    /**
     * 根据获取到的指定会话id,对详情消息进行搜索
     */
    fun onSearchDetailMsg(reqId: String, result: List<DetailMsg>)

    /**
     * 公众号/业务号名称模糊搜索回调
     */
    fun onSearchPubAccount(reqId: String, result: List<DetailPubAccount>)


}
