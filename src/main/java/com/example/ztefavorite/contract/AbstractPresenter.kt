/*
 * Base presenter that runs Rx work on a background scheduler and delivers results on the UI
 * scheduler. It keeps every subscription it starts so that all of them can be cancelled together.
 * Each perform overload subscribes on the components' bgScheduler, observes on uiScheduler, then
 * passes the resulting Disposable to autoManage. autoManage prunes finished entries and appends
 * the new one. destroy disposes everything still tracked, empties the list and drops the view
 * reference. The list is guarded by a lock held in the companion object, so all presenter
 * instances share one lock.
 */
package com.example.ztefavorite.contract

import cn.com.talletia.framework.base.mvp.Startable
import cn.com.talletia.framework.base.mvp.BaseView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import java.util.LinkedList

abstract class AbstractPresenter<V : BaseView> constructor(
    protected val components: AppComponents?,
    var view: V?
) : Startable {
    private val TAG = javaClass.simpleName
    private val managedDisposables = LinkedList<Disposable>()

    init {
        // Registers this presenter with the view through addDestroyable; nothing is registered
        // when the view is null.
        view?.addDestroyable(this)
    }

    fun <T> getInstanceOf(interfaceName: Class<T>): T? =
        components?.director?.getInstanceOf(interfaceName)

    protected fun <T : Any> perform(single: Single<T>, observer: io.reactivex.observers.DisposableSingleObserver<T>) {
        single.subscribeOn(components?.bgScheduler)
            .observeOn(components?.uiScheduler)
            .subscribe(observer)
        autoManage(observer)
    }

    /**
     * Errors go to the shared errHandler with showToast set to false; use the three-argument
     * overload to handle errors in the caller instead.
     */
    protected fun <T : Any> perform(single: Single<T>, onResult: (result: T) -> Unit) {
        val disposable = single.subscribeOn(components?.bgScheduler)
            .observeOn(components?.uiScheduler)
            .subscribe(onResult, { e -> components?.errHandler?.handle(e, false) })
        autoManage(disposable)
    }

    protected fun <T : Any> perform(single: Single<T>, onResult: (result: T) -> Unit, onError: (error: Throwable) -> Unit) {
        val disposable = single.subscribeOn(components?.bgScheduler)
            .observeOn(components?.uiScheduler)
            .subscribe(onResult, onError)
        autoManage(disposable)
    }

    protected fun <T : Any> perform(observable: Observable<T>, observer: io.reactivex.observers.DisposableObserver<T>) {
        observable.subscribeOn(components?.bgScheduler)
            .observeOn(components?.uiScheduler)
            .subscribe(observer)
        autoManage(observer)
    }

    protected fun perform(completable: Completable, observer: DisposableCompletableObserver) {
        completable.subscribeOn(components?.bgScheduler)
            .observeOn(components?.uiScheduler)
            .subscribe(observer)
        autoManage(observer)
    }


    /**
     * Pruning before each add keeps the list from filling up with subscriptions that have already
     * completed or been disposed.
     */
    private fun autoManage(observer: Disposable) {
        releaseDisposedObservers()// 此时顺带释放一下无用监听
        synchronized(MODIFY_LIST_MUTEX) {
            managedDisposables.add(observer)
        }
    }

    private fun releaseDisposedObservers() {
        synchronized(MODIFY_LIST_MUTEX) {
            val iterator = managedDisposables.iterator()
            while (iterator.hasNext()) {
                val disposable = iterator.next()
                if (disposable.isDisposed) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Disposes only the entries that are not yet disposed, then clears the list so later perform
     * calls start a fresh set.
     */
    protected fun disposeAllObservers() {
        synchronized(MODIFY_LIST_MUTEX) {
            for (disposable in managedDisposables) {
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
            this.managedDisposables.clear()
        }
    }

    override fun destroy() {
        disposeAllObservers()
        this.view = null
    }


    companion object {
        private val MODIFY_LIST_MUTEX = Any()
    }

}
