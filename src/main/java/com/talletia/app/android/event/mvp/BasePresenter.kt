/*
 * Runs RxJava work on the IO scheduler, delivers results on the Android main thread, and tracks
 * every subscription so that destroy can cancel them. Each perform overload subscribes and then
 * hands the resulting Disposable to autoManage, which first prunes entries that are already
 * disposed and then appends the new one. The constructor passes the presenter to
 * view.addDestroyable. destroy disposes every tracked subscription and drops the view reference.
 */
package com.talletia.app.android.event.mvp

import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.mvp.BaseView
import com.talletia.app.android.event.util.EventLog
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

/**
 * 基础的Presenter类，实现了取消订阅。
 *
 * ### 开发人员必读：
 * 1. 支持了取消订阅
 * 1. 支持了RxJava
 *
 * @see .perform
 * @see Lifecycle
 */
abstract class BasePresenter<V : BaseView>(
    /**
     * 具体业务真正执行View操作
     */
    var view: V?
) : Lifecycle {

    private val TAG = this::class.java.simpleName
    /**
     * 管理所有的观察者
     */
    private val managedDisposables = LinkedList<Disposable>()

    init {
        view?.addDestroyable(this)
    }

    protected fun <T> perform(single: Single<T>, observer: io.reactivex.observers.DisposableSingleObserver<T>) {
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // The Disposable observer is itself the handle, so it is tracked directly once subscribed.
        autoManage(observer)
    }

    /**
     * Lambda variant: each lambda is wrapped in an ActionConsumer, and the Disposable returned by
     * subscribe is tracked.
     */
    protected fun <T> perform(single: Single<T>, onResult: (T) -> Unit, onError: (Throwable) -> Unit) {
        val disposable = single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionConsumer(onResult), ActionConsumer(onError))

        autoManage(disposable)
    }

    protected fun <T> perform(observable: Observable<T>, observer: io.reactivex.observers.DisposableObserver<T>) {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        autoManage(observer)
    }

    protected fun perform(completable: Completable, observer: io.reactivex.observers.DisposableCompletableObserver) {
        completable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        autoManage(observer)
    }

    private fun autoManage(disposable: Disposable) {
        // Pruning on every add keeps finished subscriptions from piling up in a long-lived
        // presenter.
        releaseDisposedObservers()
        synchronized(MODIFY_LIST_MUTEX) {
            this.managedDisposables.add(disposable)
        }
    }

    private fun releaseDisposedObservers() {
        synchronized(MODIFY_LIST_MUTEX) {
            val iterator = this.managedDisposables.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().isDisposed) {
                    iterator.remove()
                }
            }
        }
    }

    protected fun disposeAllObservers() {
        synchronized(MODIFY_LIST_MUTEX) {
            this.managedDisposables.forEach { disposable ->
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
            // The list is cleared after disposing, so a later perform starts from an empty list.
            // Nothing here stops perform from being called after destroy.
            this.managedDisposables.clear()
        }
    }

    /**
     * 取消网络请求的订阅
     *
     */
    override fun destroy() {
        EventLog.info(TAG, "destroy")
        disposeAllObservers()
        // After this, view is null, so subclasses must null-check it in any callback that still
        // arrives.
        view = null
    }

    companion object {

        /**
         * The mutex lives in the companion object, so it is shared by every presenter instance.
         * List changes on different presenters therefore also wait on one another.
         */
        private val MODIFY_LIST_MUTEX = Any()
    }
}
