package cn.com.talletia.account.ext

import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults

/**
 * The [RealmResults] interfaced as an LiveData<[RealmResults]>.
 */
fun <T : RealmModel> RealmResults<T>.asLiveData(): RealmResultsRealmData<T> {
    // Emits the live RealmResults instance itself.
    return RealmResultsRealmData(this)
}

/**
 * The RealmObject of [RealmResults] interfaced as an LiveData.
 */
fun <T : RealmModel> RealmResults<T>.asLiveDataFirst(): RealmResultsFirstData<T> {
    // Emits only the first element of the results.
    return RealmResultsFirstData(this)
}

/**
 * The [List] of [RealmResults] interfaced as an LiveData.
 */
fun <T : RealmModel> RealmResults<T>.asLiveDataList(): RealmResultsListData<T> {
    // Emits a List built with toList() on each change.
    return RealmResultsListData(this)
}

/**
 * The [RealmObject] interfaced as an LiveData.
 */
fun <T : RealmObject> T.asLiveData(): RealmObjectRealmData<T> {
    // Observes one managed object.
    return RealmObjectRealmData(this)
}
