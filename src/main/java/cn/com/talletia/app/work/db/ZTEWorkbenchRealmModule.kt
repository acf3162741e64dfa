/*
 * Declares a Realm library module whose schema contains only ProjectInfoRealm, also typed as
 * Marker.
 */
package cn.com.talletia.app.work.db

import cn.com.talletia.framework.data.extension.Marker

import io.realm.annotations.RealmModule

@RealmModule(classes = [ProjectInfoRealm::class],library = true)
class ZTEWorkbenchRealmModule : Marker
