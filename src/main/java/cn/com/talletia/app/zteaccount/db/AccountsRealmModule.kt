package cn.com.talletia.app.zteaccount.db

import cn.com.talletia.framework.data.extension.Marker
import io.realm.annotations.RealmModule

/**
 * Library module of account_details.realm, registered by AccountService.init.
 */
@RealmModule(library = true, classes = [])
class AccountsRealmModule : Marker
