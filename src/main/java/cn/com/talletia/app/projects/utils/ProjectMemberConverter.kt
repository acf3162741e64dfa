/*
 * Converts a ProjectMember into a new ContactInfo by copying its account id, names, department
 * fields and head icon.
 */
package cn.com.talletia.app.projects.utils

import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.router.projects.data.ProjectMember

/**
 * 函数描述：项目成员的数据转换类
 *
 */

fun ProjectMember.toContactInfo(): ContactInfo {
    return ContactInfo().also {
        it.id = this.accountId
        // Both employee id fields take accountId, and the !! throws NullPointerException when it
        // is null, so a member without an account id cannot be converted.
        it.employeeShortId = this.accountId!!
        it.employeeFullId = this.accountId!!
        it.name = this.accountName
        it.nameEn = this.accountNameEn
        it.deptName = this.deptName
        it.deptNameEn = this.deptNameEn
        // Full department names are filled from the short department names, not from
        // newDeptFullName.
        it.deptFullName = this.deptName
        it.deptFullNameEn = this.deptNameEn
        it.newDeptName = this.newDeptName
        it.newDeptNameEn = this.newDeptNameEn
        it.newDeptNoHr = this.newDeptNoHr
        it.newDeptNoOld = this.newDeptNoOld
        it.newDeptFullNameEn = this.newDeptFullNameEn
        it.newDeptFullName = this.newDeptFullName
        it.headIcon = this.headIcon
    }
}
