/*
 * Declares a library Realm module whose only class is AppServerId, and tags it with Marker.
 */
package cn.com.talletia.appupdate.data.db

import cn.com.talletia.framework.data.extension.Marker

import io.realm.annotations.RealmModule

@RealmModule(classes = [(AppServerId::class)], library = true)
class AppUpdateRealmModule : Marker
