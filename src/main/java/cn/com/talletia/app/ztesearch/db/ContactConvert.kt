/*
 * Copies contact fields between the ContactRealm database model and the ContactInfo bean, one
 * property at a time in each direction. toContactInfo turns a stored row into the bean, while
 * toContactRealm builds a new row from a bean and stamps it with the signed-in user's number. The
 * two directions are not symmetric: keywordEn and currentUserId are written to the row but
 * toContactInfo never reads them back.
 */
package cn.com.talletia.app.ztesearch.db

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.bean.ContactInfo

/**
 * Builds the bean with named arguments, so the argument order here does not matter. The realm's
 * simpleNameSpell feeds the bean's simplenameSpell, which is spelled differently on each side.
 */
fun toContactInfo(contact: ContactRealm): ContactInfo {
    return ContactInfo(headIcon = contact.headIcon,
            employeeShortId = contact.employeeShortId,
            deptName = contact.deptName,
            deptNoHr = contact.deptNoHr,
            signature = contact.signature,
            deptFullNameEn = contact.deptFullNameEn,
            employeeFullId = contact.employeeFullId,
            nameSpell = contact.nameSpell,
            nameEn = contact.nameEn,
            qrcodeImage = contact.qrcodeImage,
            deptFullName = contact.deptFullName,
            deptNameEn = contact.deptNameEn,
            dutyEn = contact.dutyEn,
            nationality = contact.nationality,
            name = contact.name,
            duty = contact.duty,
            id = contact.id,
            simplenameSpell = contact.simpleNameSpell,
            deptNoOld = contact.deptNoOld,
            email = contact.email,
            status = contact.status,
            phoneMatch = contact.phoneMatch,
            mobilePhone = contact.mobilePhone,
            telPhone = contact.telPhone,
            telInner = contact.telInner,
            telOut = contact.telOut,
            fax = contact.fax,
            newDeptFullName = contact.newDeptFullName,
            newDeptFullNameEn = contact.newDeptFullNameEn,
            newDeptNameEn = contact.newDeptNameEn,
            newDeptNoHr = contact.newDeptNoHr,
            newDeptNoOld = contact.newDeptNoOld,
            newDeptName = contact.newDeptName)
}

/**
 * Creates a new ContactRealm on every call instead of updating an existing one, so any field this
 * function does not assign keeps the realm's default value.
 */
fun toContactRealm(contactInfo: ContactInfo): ContactRealm {
    return ContactRealm().apply {
        this.headIcon = contactInfo.headIcon
        employeeShortId = contactInfo.employeeShortId
        deptName = contactInfo.deptName
        deptNoHr = contactInfo.deptNoHr
        signature = contactInfo.signature
        deptFullNameEn = contactInfo.deptFullNameEn
        employeeFullId = contactInfo.employeeFullId
        simpleNameSpell = contactInfo.simplenameSpell
        nameEn = contactInfo.nameEn
        qrcodeImage = contactInfo.qrcodeImage
        deptFullName = contactInfo.deptFullName
        deptNameEn = contactInfo.deptNameEn
        dutyEn = contactInfo.dutyEn
        nationality = contactInfo.nationality
        name = contactInfo.name
        duty = contactInfo.duty
        id = contactInfo.id
        nameSpell = contactInfo.nameSpell
        deptNoOld = contactInfo.deptNoOld
        email = contactInfo.email
        status = contactInfo.status
        phoneMatch = contactInfo.phoneMatch
        mobilePhone = contactInfo.mobilePhone
        telPhone = contactInfo.telPhone
        telInner = contactInfo.telInner
        telOut = contactInfo.telOut
        fax = contactInfo.fax
        // keywordEn is copied only in this direction; toContactInfo leaves it out.
        keywordEn = contactInfo.keywordEn
        newDeptFullName = contactInfo.newDeptFullName
        newDeptFullNameEn = contactInfo.newDeptFullNameEn
        newDeptName = contactInfo.newDeptName
        newDeptNameEn = contactInfo.newDeptNameEn
        newDeptNoHr = contactInfo.newDeptNoHr
        newDeptNoOld = contactInfo.newDeptNoOld
        // currentUserId comes from the account at call time, not from contactInfo. The same bean
        // converted under two different accounts therefore yields rows with different owners.
        currentUserId = AccountApiUtils.getCurrUserNo()
    }
}
