package cn.com.talletia.app.ztesso.model

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
data class MsgCodeEmployeeInfo(
    @SerializedName("user_id")
    //用户账号
    val userId: String?,
    @SerializedName("user_name")
    //用户名
    val userName: String?,
    @SerializedName("user_name_en")
    //用户英文名
    val userNameEn: String?,
    @SerializedName("dept_name")
    //用户部门中文名
    val deptName: String?,
    @SerializedName("dept_name_en")
    //用户部门英文名
    val deptNameEn: String?,
    @SerializedName("user_type")
    //用户类型
    val userType: String?,
    @SerializedName("employee_id")
    //员工号
    val employeeId: String?,
    @SerializedName("tenant_id")
    //租户ID
    val tenantId: String?,
    @SerializedName("tenant_name")
    //租户名称
    val tenantName: String?,
    @SerializedName("tenant_name_en")
    //租户英文名称
    val tenantNameEn: String?,
    val mobile: String?
)
