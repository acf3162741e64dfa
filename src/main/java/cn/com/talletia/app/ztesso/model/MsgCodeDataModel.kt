package cn.com.talletia.app.ztesso.model

/**
 * 登录成功数据类
 */
open class MsgCodeDataModel (
    val userId: String?,
    val userName: String,
    val token: String?,
    val cryptoPassword: String?,
    val timestamp: String?,
    val secretKey: String?,
    var sequence: String?,
    val userInfo: MsgCodeEmployeeInfo?
)
