/*
 * Base for MVP presenters. It runs Rx work on the components' IO scheduler and delivers results on
 * the UI scheduler. Every resulting subscription is kept in a list guarded by a lock. The
 * constructor registers the presenter with its view through addDestroyable, and destroy then
 * cancels every live subscription and drops the view.
 */
package cn.com.talletia.app.work.presenters

import cn.com.talletia.app.work.core.ioc.AppComponents
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.mvp.BaseView
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.LinkedList

/**
 * Base presenter that keeps track of its subscriptions.
 */
abstract class BasePresenter<V : BaseView>(
    /**
     * App components
     */
    protected val components: AppComponents,
    view: V?
) : Lifecycle {

    /**
     * View
     */
    var view: V? = view
        /**
         * The view can only be cleared, by destroy, so callbacks must read it null-safely.
         */
        private set

    /**
     * Tag
     */
    private val tag = javaClass.simpleName

    /**
     * Managed disposable
     */
    private val managedDisposables = LinkedList<Disposable>()

    /**
     * This runs before subclass properties are initialized, so callbacks into the presenter from
     * addDestroyable see unset fields.
     */
    init {
        view?.addDestroyable(this)
    }

    /**
     * Subscribe single
     */
    protected fun <T> subscribeSingle(single: Single<T>,
                                      onResult: (T) -> Unit,
                                      onError: (Throwable) -> Unit) {
        // The returned disposable is tracked so that destroy can cancel a request that is still
        // running.
        val disposable = single
                .subscribeOn(components.ioScheduler)
                .observeOn(components.uiScheduler)
                .subscribe(onResult, onError)

        addDisposable(disposable)
    }

    /**
     * Subscribe completable
     */
    protected fun subscribeCompletable(completable: Completable,
                                       observer: io.reactivex.observers.DisposableCompletableObserver) {
        completable
                .subscribeOn(components.ioScheduler)
                .observeOn(components.uiScheduler)
                .subscribe(observer)
        // The observer is itself the Disposable, so it is tracked directly.
        addDisposable(observer)
    }


    /**
     * Add disposable
     */
    private fun addDisposable(disposable: Disposable) {
        // 加入新订阅前移除已处置的旧订阅
        removeDisposed()
        // The lock lives in the companion object, so one monitor is shared by every presenter
        // instance.
        synchronized(lock) {
            managedDisposables.add(disposable)
        }
    }

    /**
     * Remove disposed
     */
    private fun removeDisposed() {
        synchronized(lock) {
            val iterator = managedDisposables.iterator()
            while (iterator.hasNext()) {
                val d = iterator.next()
                // Pruning on each add stops the list from growing: with three tracked entries of
                // which two are disposed, adding a fourth leaves two.
                if (d.isDisposed) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Dispose all
     */
    protected fun disposeAll() {
        synchronized(lock) {
            managedDisposables.forEach {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            // Clearing after disposal leaves an empty list, so later adds start from nothing.
            managedDisposables.clear()
        }
    }

    /**
     * Destroy
     */
    override fun destroy() {
        // Subscriptions are cancelled before the view is dropped, so no new result is delivered
        // afterwards.
        disposeAll()
        view = null
    }

    /**
     * Companion
     */
    companion object {
        /**
         * Lock
         */
        private val lock = Any()
    }

}
