package cn.com.talletia.app.space.entity.dataentity.bridge

import java.io.Serializable

/**
 * @ClassName ContentToastBridgeInfo
 *
 */
class ContentToastBridgeInfo: Serializable {

    /**
     * 消息类型
     */
    val type:String?=null

    /**
     * 消息提示
     */
    val message:String?=null

}
