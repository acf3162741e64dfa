package cn.com.talletia.app.ztesso.manager

import android.content.Context
import androidx.lifecycle.LiveData
import cn.com.talletia.app.ztesso.EmpUserInfo
import cn.com.talletia.app.ztesso.LoginCallback
import cn.com.talletia.app.ztesso.LoginReason
import cn.com.talletia.app.ztesso.SSOResult
import cn.com.talletia.app.ztesso.model.MsgCodeEmployeeInfo

interface SSOManagerServices {
    /**
     * The token arrives through LiveData, so callers observe it instead of reading a value once.
     */
    fun getSSOToken(ctx: Context): LiveData<String>

    /**判断是否首次登录*/
    fun judgeFirstLogin(ctx: Context?)

    /**SSO注销登录**/
    fun ssoLogout(ctx: Context, reason : LoginReason): Boolean

    /**SSO登录，同步 LiveData 持有登录是否成功状态**/
    fun ssoCheck(ctx: Context, loginAccName: String?)

    /**
     * The emitted result may be null, so observers must handle null.
     */
    fun checkAndReLogin(ctx: Context, loginAccName: String?): LiveData<SSOResult?>

    /**
     * 单点登录重构，添加自定义账号登录方式
     *
     * @param ctx           上下文
     * @param loginAccName  自定义登录账号
     * @param hasCheck      true 表示已做过了check请求或register请求 featureLogin已做过
     * @param callback      回调，提供给自处理MESSAGE_INVALID 、REGISTER_INVALID 、DEVICE_DENIED逻辑，如已封装弹窗
     */
    fun checkAndReLoginNew(ctx: Context, loginAccName: String?, hasCheck : Boolean,callback: LoginCallback?)

    /**
     * Raw model form; getNewSSOUserInfo returns the mapped EmpUserInfo.
     */
    fun getSSOUserInfo(ctx: Context): MsgCodeEmployeeInfo?


    fun getNewSSOUserInfo(ctx: Context): EmpUserInfo?
    /**
     * 获取登录类型参数值
     * @return  登录使用的工号或邮箱
     */
    fun loginAccName(): String?
}
