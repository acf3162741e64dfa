/*
 * Realm-persisted account record keyed by userId, holding the user's identity, department, tenant
 * and bound mobile fields; AccountExt converts it to and from Account and EmpUserInfo.
 */
package cn.com.talletia.account.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Every parameter has a default, so Kotlin generates the no-argument constructor Realm needs.
 */
open class AccountEntity(
        @PrimaryKey var userId: String? = null,// ID

        var employeeId: String? = null,// 工号

        var userName: String? = null,// 中文名称

        var nameEn: String? = null,// 英文名称

        var nameZn: String? = null,// 中文名称

        var departmentZh: String? = null,// 中文部门

        var departmentEn: String? = null,// 英文部门

        var userType: String? = "",// 用户类别

        var tenantId: String? = "",// 租户ID

        var tenantName: String? = "",// 租户中文名称

        var tenantNameEn: String? = "",// 租户英文名称

        var mobile: String? = null// 绑定手机号

): RealmObject(){

    override fun toString(): String {
        return "account:$userId,$userName,$nameEn"
    }


}
