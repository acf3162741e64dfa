/*
 * Base view model that owns a repository and one CompositeDisposable. subscribe runs a Single on
 * the io scheduler, delivers the result or error on the main thread, and tracks the subscription.
 * clearDisposables cancels pending work but keeps the container usable, while onCleared disposes
 * it for good and calls the repository's onDestroy.
 */
package cn.com.talletia.app.ztesearch.base

import android.util.Log
import androidx.lifecycle.ViewModel
import cn.com.talletia.app.ztesearch.source.search.BaseSearchSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

 abstract class BaseSearchViewModel<R: BaseSearchSource>(open val repository: R): ViewModel(){
    private  val  simpleName = javaClass.simpleName

    init {
        Log.e("ViewModel", "BaseViewModel init")
    }

    public  fun getSimpleName() = simpleName

    private  val  disposables  = CompositeDisposable()

    fun addDisposable(d: Disposable){
        disposables.add(d)
    }

    open   fun clearDisposables(){
         // clear rather than dispose, so later subscribe calls still work.
         disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        repository.onDestroy()
    }

    fun <T> subscribe(
        single: Single<T>,
        onResult: (T) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val disposable = single.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
            onResult, onError
        )
        addDisposable(disposable)
    }

}
