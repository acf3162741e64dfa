/*
 * Passes live Realm query results straight through as LiveData, with no value until first
 * activation on loaded results or a change notification.
 */
package cn.com.talletia.account.ext

import androidx.lifecycle.LiveData

import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

class RealmResultsRealmData<T : RealmModel> (private val results: RealmResults<T>) : LiveData<RealmResults<T>>() {

    private val listener = RealmChangeListener<RealmResults<T>> { realmResults ->

        value = if (!realmResults.isValid) null else realmResults
    }

    override fun onActive() {
        super.onActive()
        if (this.results.isValid) {
            this.results.addChangeListener(this.listener)
            if (results.isLoaded) {
                value = results
            }
        }
    }

    override fun onInactive() {

        this.results.removeChangeListener(this.listener)
    }
}
