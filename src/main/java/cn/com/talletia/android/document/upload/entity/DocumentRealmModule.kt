/*
 * Declares a Realm library module whose schema holds only DocumentFileEntity, typed as a Marker.
 */
package cn.com.talletia.android.document.upload.entity

import cn.com.talletia.framework.data.extension.Marker

import io.realm.annotations.RealmModule

@RealmModule(classes = [(DocumentFileEntity::class)], library = true)
class DocumentRealmModule : Marker
