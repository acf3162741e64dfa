package cn.com.talletia.app.ztesso.model

import com.google.gson.annotations.SerializedName

/**
 * 无安全等级数据类
 */
data class MsgCodeResponseDataModel(
    @SerializedName("secret_key")
    //密钥
    val secretKey: String?,
    //票据
    val token: String?,
    //过期时间
    var ttl:Long?,
    //密钥安全因子更新时间间隔
    var grace_period: Int?,
    //取值GID
    var sequence: String?,
    val user : MsgCodeEmployeeInfo?
)
