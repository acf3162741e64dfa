/*
 * Exposes a Realm object as LiveData, republishing it on each change while observed; mData holds
 * the object that the listener is added to and removed from.
 */
package cn.com.talletia.account.ext

import androidx.lifecycle.LiveData

import io.realm.RealmChangeListener
import io.realm.RealmObject

class RealmObjectRealmData<T : RealmObject> (data:T) : LiveData<T>() {

    private var mData: T? = null

    private val listener = RealmChangeListener<T> { t ->
        updateValue(t)
    }

    init {
        updateValue(data)
    }

    /**
     * setValue throws IllegalStateException off the main thread; the fallback posts instead and
     * records mData itself, since the override never reached its own assignment.
     */
    protected fun updateValue(t: T) {

            try {
                setValue(t)
            } catch (e: IllegalStateException) {
                mData = t
                postValue(t)
            }

    }

    override fun setValue(value: T) {
        super.setValue(value)
        mData = value
    }

    override fun onInactive() {
        mData!!.removeChangeListener(listener)
        super.onInactive()
    }

    override fun onActive() {
        super.onActive()
        // Registered on mData, the last value passed to updateValue or setValue.
        mData!!.addChangeListener(listener)
    }
}
