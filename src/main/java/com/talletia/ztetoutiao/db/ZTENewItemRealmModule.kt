/*
 * Realm library module grouping the three news Realm classes, so that a configuration can register
 * them together.
 */
package com.talletia.ztetoutiao.db

import cn.com.talletia.framework.data.extension.Marker
import io.realm.annotations.RealmModule

@RealmModule(library = true, classes = [(NewItemInfoRealmObject::class),(MenuItemRealObject::class),(TotalNumberRealm::class)])
class ZTENewItemRealmModule : Marker {

}
