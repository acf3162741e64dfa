/*
 * Declares a Realm library module containing only User, kept separate from ApprovalRealmModule.
 */
package cn.com.talletia.approval.entity

import cn.com.talletia.framework.data.extension.Marker

import io.realm.annotations.RealmModule

@RealmModule(classes = [
    User::class
], library = true)
class ApprovalUserRealmModule : Marker
