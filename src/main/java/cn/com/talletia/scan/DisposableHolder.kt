package cn.com.talletia.scan

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Keeps the subscriptions that a scan handler starts, such as the short-link lookup.
 */
open class DisposableHolder {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
