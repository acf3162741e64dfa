// Stand-in for KRealmExtensions' extension functions on model objects (not served: JitPack only): each call opens the model's Realm, works in it and closes it; reads return detached copies.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/** The Realm registered for this model class in RealmConfigStore, else the default Realm; the caller closes it. */
fun <T : RealmModel> T.getRealmInstance(): Realm =
    RealmConfigStore.fetchConfiguration(javaClass)?.let { Realm.getInstance(it) } ?: Realm.getDefaultInstance()

/** Copies of the stored objects of this class that match the query. */
fun <T : RealmModel> T.query(query: RealmQuery<T>.() -> Unit): List<T> = getRealmInstance().use { realm ->
    realm.copyFromRealm(realm.where(javaClass).apply(query).findAll())
}

/** A copy of the first stored object of this class, or null. */
fun <T : RealmModel> T.queryFirst(): T? = getRealmInstance().use { realm ->
    realm.where(javaClass).findFirst()?.let { realm.copyFromRealm(it) }
}

/** A copy of the first stored object of this class that matches the query, or null. */
fun <T : RealmModel> T.queryFirst(query: RealmQuery<T>.() -> Unit): T? = getRealmInstance().use { realm ->
    realm.where(javaClass).apply(query).findFirst()?.let { realm.copyFromRealm(it) }
}

/** Stores this object; one stored with the same primary key is replaced. */
fun <T : RealmModel> T.save() {
    getRealmInstance().use { realm ->
        realm.executeTransaction { it.insertOrUpdate(this) }
    }
}

/** Deletes the stored objects of this class that match the query. */
fun <T : RealmModel> T.delete(query: RealmQuery<T>.() -> Unit) {
    getRealmInstance().use { realm ->
        realm.executeTransaction { it.where(javaClass).apply(query).findAll().deleteAllFromRealm() }
    }
}

/** Deletes every stored object of this class. */
fun <T : RealmModel> T.deleteAll() {
    getRealmInstance().use { realm ->
        realm.executeTransaction { it.delete(javaClass) }
    }
}
