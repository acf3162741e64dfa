package cn.com.talletia.app.ztesearch.utils

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData

/**
 * Hands search results to LiveData from any thread. Each value is posted to the main thread on its
 * own, in the order sent, so results sent one after another all reach the observers (values posted
 * through LiveData.postValue would be merged into the last one), after the track id that the search
 * posted before them.
 */
object LiveDataUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** A null LiveData takes nothing. */
    fun <T> postValue(liveData: MutableLiveData<T>?, value: T) {
        if (liveData != null) mainHandler.post { liveData.value = value }
    }
}

fun <T> MutableLiveData<T>.setOrPost(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}
