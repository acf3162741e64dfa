/*
 * Base for managers that run RxJava Singles off the main thread. Each subscription goes into one
 * shared CompositeDisposable, so a single dispose call cancels all of them.
 */
package cn.com.talletia.android.sign.manager

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class BaseManager {
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Work runs on the io scheduler and both callbacks arrive on the Android main thread. A
     * subscription added after dispose is disposed at once, so its callbacks may never fire.
     */
    protected fun <T> perform(single: Single<T>, onResult: Consumer<T>, onError: Consumer<Throwable>) {
        compositeDisposable.add(
                single
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onResult, onError))
    }

    fun dispose() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }
}
