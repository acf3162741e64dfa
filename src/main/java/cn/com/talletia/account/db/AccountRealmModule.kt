/*
 * Library Realm module whose schema holds only AccountEntity.
 */
package cn.com.talletia.account.db

import cn.com.talletia.framework.data.extension.Marker

import io.realm.annotations.RealmModule

@RealmModule(library = true, classes = [AccountEntity::class])
class AccountRealmModule: Marker
