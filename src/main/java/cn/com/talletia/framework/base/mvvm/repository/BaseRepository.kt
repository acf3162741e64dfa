/*
 * Keeps the remote data source plus one container for Rx subscriptions that subclasses register
 * through addDisposable. onDestroy first destroys the data source, then disposes every registered
 * subscription.
 */
package cn.com.talletia.framework.base.mvvm.repository

import androidx.annotation.CallSuper
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * View层和Model层的桥梁
 */
abstract class BaseRepository<DSR : BaseDataSource>(open val remoteDataSource: DSR) : Repository {

    private var compositeDisposable: CompositeDisposable? = null

    init {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
    }

    /**
     * In RxJava, add returns false once the container is disposed, and the given disposable is
     * then disposed at once instead of being kept.
     */
    protected fun addDisposable(disposable: Disposable): Boolean {
        return compositeDisposable!!.add(disposable)
    }

    @CallSuper
    override fun onDestroy() {

        remoteDataSource.onDestroy()

        compositeDisposable?.apply {
            if (!isDisposed){
                this.dispose()
            }

        }
    }
}
