/*
 * Maps account data between sign-on user info, Account and the stored AccountEntity, passing
 * twelve fields positionally in one fixed order.
 */
package cn.com.talletia.account.ext

import cn.com.talletia.account.Account
import cn.com.talletia.account.db.AccountEntity
import cn.com.talletia.app.ztesso.EmpUserInfo

/**
 * The fifth argument, the Chinese name, is filled from userName again, and deptName fills the
 * Chinese department slot.
 */
fun EmpUserInfo.toAccount(): Account {
    return Account(
            this.userId, this.employeeId, this.userName,this.userNameEn,this.userName,this.deptName,this.deptNameEn,
            this.userType,this.tenantId,this.tenantName,this.tenantNameEn,this.mobile
    )
}

fun EmpUserInfo.toAccountEntity(): AccountEntity {
    return AccountEntity(
            this.userId, this.employeeId, this.userName,this.userNameEn,this.userName,this.deptName,this.deptNameEn,
            this.userType,this.tenantId,this.tenantName,this.tenantNameEn,this.mobile
    )
}

/**
 * Fields copy one to one, so a round trip through toAccount gives back the same values.
 */
fun Account.toAccountEntity(): AccountEntity {
    return AccountEntity(
            this.userId, this.employeeId, this.userName,this.nameEn,this.nameZn,this.departmentZh,this.departmentEn,
            this.userType,this.tenantId,this.tenantName,this.tenantNameEn,this.mobile
    )
}

fun AccountEntity.toAccount(): Account {
    return Account(
            this.userId, this.employeeId, this.userName,this.nameEn,this.nameZn,this.departmentZh,this.departmentEn,
            this.userType,this.tenantId,this.tenantName,this.tenantNameEn,this.mobile
    )
}
