/*
 * Base MVP presenter that runs RxJava Singles and tracks each subscription so that destroy can
 * cancel them. By default, work runs on the IO scheduler and results arrive on the Android main
 * thread. The constructor registers the presenter with its view, so the view's teardown calls
 * destroy. destroy disposes all pending work and drops the view reference.
 */
package cn.com.talletia.framework.base.mvp

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList

abstract class BasePresenter<V : BaseView>(view: V?) : Lifecycle {

    private var view: V? = view
    private val tag = this.javaClass.simpleName

    private val disposables = LinkedList<Disposable>()

    init {
        // With a null view, nothing here registers the presenter for teardown.
        this.view?.addDestroyable(this)
    }

    /**
     * Returns null once destroy has run.
     */
    fun getView() : V? = view

    protected fun <T> subscribe(single: Single<T>, observer: io.reactivex.observers.DisposableSingleObserver<T>, schedulerTransformer: SingleTransformer<T, T> = SingleTransformer<T, T> { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }) {
        single.compose(schedulerTransformer).subscribe(observer)
        // The observer is itself the Disposable, so it is tracked after subscribing.
        addDisposable(observer)
    }

    protected fun <T> subscribe(single: Single<T>, onResult: (T) -> Unit, onError: (Throwable) -> Unit, schedulerTransformer: SingleTransformer<T, T> = SingleTransformer<T, T> { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }) {
        val u = single.compose(schedulerTransformer).subscribe(onResult, onError)
        addDisposable(u)
    }

    private fun addDisposable(disposable: Disposable) {
        // Pruning finished subscriptions first keeps the list from growing with every completed
        // call.
        removeDisposed() // 删除之前已经完成的同步任务
        synchronized(this) {
            disposables.add(disposable)
        }
    }

    @Synchronized
    private fun removeDisposed() {
        val iterator = disposables.iterator()
        while (iterator.hasNext()) {
            val disposable = iterator.next()
            if (disposable.isDisposed) iterator.remove()
        }
    }

    @Synchronized
    protected fun disposeAll() {
        disposables.forEach {
            if (!it.isDisposed) it.dispose()
        }
        disposables.clear()
    }

    override fun destroy() {
        disposeAll()
        view = null
    }


}
