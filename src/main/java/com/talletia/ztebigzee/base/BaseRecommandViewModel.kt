/*
 * Abstract ViewModel base that owns a repository. When the ViewModel is cleared, it disposes its
 * own subscriptions and then calls the repository's onDestroy.
 */
package com.talletia.ztebigzee.base

import android.util.Log
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseRecommandViewModel<R: BaseRepository>(open val repository: R) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    init {
        Log.e("ViewModel","BaseViewModel init")
    }

    override fun onCleared() {
        super.onCleared()
        //取消RxJava
        compositeDisposable.dispose()
        //通知Repository销毁
        repository.onDestroy()
    }

}
