package cn.com.talletia.app.ztesearch.utils

import android.os.Looper

import androidx.lifecycle.MutableLiveData

/**
 * Hands search results to LiveData from any thread. On the main thread the value is set at once,
 * so results sent one after another all reach the observers (posted values would be merged into
 * the last one); from other threads it is posted.
 */
object LiveDataUtil {

    /** A null LiveData takes nothing. */
    fun <T> postValue(liveData: MutableLiveData<T>?, value: T) {
        liveData?.setOrPost(value)
    }
}

fun <T> MutableLiveData<T>.setOrPost(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}
