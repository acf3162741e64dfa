// Stand-in for Realm's Kotlin extensions io.realm.kotlin (Realm's native core can't load on the JVM).
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/** A query on the model class T. */
inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)
