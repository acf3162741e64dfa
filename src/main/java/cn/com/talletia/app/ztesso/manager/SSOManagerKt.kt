/*
 * Maps the message-code employee record to EmpUserInfo and defines shared constants for the SSO
 * manager code.
 */
@file:JvmName("SSOManagerKt")

package cn.com.talletia.app.ztesso.manager

import cn.com.talletia.app.ztesso.EmpUserInfo
import cn.com.talletia.app.ztesso.model.MsgCodeEmployeeInfo

fun MsgCodeEmployeeInfo.toEmpUserInfoModel() : EmpUserInfo{
    // Arguments are positional, so their order must match the EmpUserInfo constructor parameters.
    return EmpUserInfo(
        this.userId,
        this.userName,
        this.userNameEn,
        this.deptName,
        this.deptNameEn,
        this.userType,
        this.employeeId,
        this.tenantId,
        this.tenantName,
        this.tenantNameEn,
        this.mobile
    )
}

const val USER_NO_EMPTY_MSG = "本地缓存异常，获取工号为空"
const val TAG = "SSOManager"
