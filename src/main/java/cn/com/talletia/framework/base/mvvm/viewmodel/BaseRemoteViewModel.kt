/*
 * Runs each Rx source on the io scheduler and delivers its results and errors on the Android main
 * thread. Every subscription is tracked, so onCleared can dispose them all before it destroys the
 * repository.
 */
package cn.com.talletia.framework.base.mvvm.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import cn.com.talletia.framework.base.mvvm.repository.BaseRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * ViewModel层的抽象基类
 */
abstract class BaseRemoteViewModel<R : BaseRepository<*>>(open val repository: R) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    init {
        Log.e("ViewModel", "BaseViewModel init")
    }

    fun addDisposable(d: Disposable) {
        compositeDisposable.add(d)
    }

    /**
     * Subscriptions are disposed first, so no result callbacks follow the repository teardown.
     */
    override fun onCleared() {
        super.onCleared()

        compositeDisposable.dispose()

        repository.onDestroy()
    }

    /**
     * The Kotlin lambdas are wrapped in Function1Consumer to pass them as RxJava Consumers. The
     * returned Disposable is stored so onCleared can cancel the request.
     */
    fun <T> perform(single: Single<T>, onResult: (T) -> Unit, onError: (Throwable) -> Unit) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Function1Consumer(onResult), Function1Consumer(onError))
                .also {
                    addDisposable(it)
                }
    }

    /**
     * Unlike the Single variant, onResult may run once for each emitted item.
     */
    fun <T> perform(observer: Observable<T>, onResult: (T) -> Unit, onError: (Throwable) -> Unit) {
        observer.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Function1Consumer(onResult), Function1Consumer(onError))
                .also {
                    addDisposable(it)
                }
    }

    /**
     * A Completable carries no value, so onResult takes no argument and is wrapped as an Action.
     */
    fun <T> perform(completable: Completable, onResult: () -> Unit, onError: (Throwable) -> Unit) {
        completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Function0Action(onResult), Function1Consumer(onError))
                .also {
                    addDisposable(it)
                }
    }
}
