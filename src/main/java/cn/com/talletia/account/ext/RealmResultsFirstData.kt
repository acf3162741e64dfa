/*
 * Publishes the first element of a Realm query, or null when empty or invalid, and refreshes it
 * from a change listener attached only while the LiveData is observed.
 */
package cn.com.talletia.account.ext

import androidx.lifecycle.LiveData

import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

class RealmResultsFirstData<T : RealmModel> (private val results: RealmResults<T>) : LiveData<T>() {

    private var mData: T? = null

    init {
        updateValue(results)
    }

    private val listener = RealmChangeListener<RealmResults<T>> { realmResults ->
        updateValue(realmResults)
    }


    fun updateValue(realmResults: RealmResults<T>){
        try {
            // Three rows publish row one; zero rows or invalid results publish null.
            value = if (realmResults.isValid) realmResults.firstOrNull() else null
        } catch (e: IllegalStateException) {
            // Off the main thread setValue throws, and null is posted instead of the first
            // element.
            postValue(null)
        }
    }

    override fun setValue(value: T?) {
        super.setValue(value)
        mData = value
    }

    override fun onActive() {
        super.onActive()
        if (this.results.isValid) {
            this.results.addChangeListener(this.listener)
            if (results.isLoaded) {
                mData = results.firstOrNull()
            }
        }
    }

    override fun onInactive() {

        this.results.removeChangeListener(this.listener)
    }
}
