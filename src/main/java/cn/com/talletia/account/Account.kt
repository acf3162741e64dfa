/*
 * Holds a user's profile, department and tenant details as a Parcelable model that can be passed
 * between Android components.
 */
package cn.com.talletia.account

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
open class Account(
        var userId: String? = "",
        var employeeId: String? = "",
        var userName: String? = "",
        var nameEn: String? = "", // 英文名字
        var nameZn: String? = "", // 中文名字
        var departmentZh: String? = "", // 部门，中文
        var departmentEn : String? = "", // 部门，英文
        var userType: String? = "", // 账号类型
        var tenantId : String? = "", // 租户
        var tenantName : String? = "", // 租户名称
        var tenantNameEn : String? = "", // 租户英文名称
        var mobile : String? = "" // 手机号
) : Parcelable {
    /**
     * Read-only alias that always returns the current userId.
     */
    val userNo : String?
        get() = userId

    override fun toString(): String {
        // Prints only the id, userName and both names; department, tenant and mobile are left out.
        return "account: $userId, userName: $userName, zn: $nameZn, cn: $nameEn"
    }
}
