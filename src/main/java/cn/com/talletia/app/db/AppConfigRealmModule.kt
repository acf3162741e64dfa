/*
 * Library Realm module that exposes only the configuration entity to the schema.
 */
package cn.com.talletia.app.db

import cn.com.talletia.framework.data.extension.Marker
import io.realm.annotations.RealmModule

/**
 * 类描述: Realm 的 Module
 */
@RealmModule(
        classes = arrayOf(AppConfigEntity::class),
        library = true
)
class AppConfigRealmModule : Marker
