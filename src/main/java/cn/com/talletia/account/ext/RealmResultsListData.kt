/*
 * Publishes a Realm query as a list, refreshed from a change listener added on activation; invalid
 * results become an empty list.
 */
package cn.com.talletia.account.ext

import androidx.lifecycle.LiveData

import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

class RealmResultsListData<T : RealmModel> (private val results: RealmResults<T>) : LiveData<List<T>>() {

    private var mData: List<T>? = null

    /**
     * updateValue here uses only its argument, so it can run before listener below is initialized.
     */
    init {
        updateValue(results)
    }

    private val listener = RealmChangeListener<RealmResults<T>> { realmResults ->
        updateValue(realmResults)
    }


    fun updateValue(realmResults: RealmResults<T>){
        try {
            // toList copies the current rows into a plain list on the main thread.
            setValue(if (realmResults.isValid) realmResults.toList() else emptyList())
        } catch (e: IllegalStateException) {

            // Off the main thread, a frozen copy of the results is posted so it can be read on any thread.
            postValue(if (realmResults.isValid) realmResults.freeze() else emptyList())
        }
    }

    override fun setValue(value: List<T>) {
        super.setValue(value)
        mData = value
    }

    override fun onActive() {
        super.onActive()
        // Invalid results get no listener and keep whatever value was last published.
        if (this.results.isValid) {
            this.results.addChangeListener(this.listener)
            if (results.isLoaded) {
                mData = results
            }
        }
    }

    override fun onInactive() {

        this.results.removeChangeListener(this.listener)
    }
}
