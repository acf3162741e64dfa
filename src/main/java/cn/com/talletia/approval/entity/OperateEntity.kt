package cn.com.talletia.approval.entity

import java.io.Serializable

/**
 * description 这里是操作实体类（list）
 */
class OperateEntity: Serializable {
    /**
     * 操作的序号
     */
    var seq : String? = null
    /**
     * 操作流程的ID（也是用以上送）
     */
    var operateType : String? = null
    /**
     * 操作流程的节点ID（同上）
     */
    var operateNodeType : String? = null
    /**
     * 操作流程的名字
     */
    var operateName : String? = null
    /**
     * 操作编码
     */
    var operateCode : String? = null
    /**
     * 链接地址
     */
    var href: String? = null

    /**
     * 判断是否是转交类型
     */
    val isTransfer: Boolean
        get() = !operateCode.isNullOrEmpty() && operateCode.toString().toInt() == OPERATE_CODE_TRANSFER
}
