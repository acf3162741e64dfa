/*
 * Declares a Realm library module covering Approval and Contact, so a configuration can include
 * them.
 */
package cn.com.talletia.approval.entity

import cn.com.talletia.framework.data.extension.Marker

import io.realm.annotations.RealmModule

@RealmModule(classes = [
    Approval::class,
    Contact::class
], library = true)
class ApprovalRealmModule : Marker
