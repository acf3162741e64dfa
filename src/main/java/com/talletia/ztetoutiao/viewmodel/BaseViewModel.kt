/*
 * Base for view models that own a repository and one CompositeDisposable. Subclasses register Rx
 * subscriptions with addDisposable. clearDisposables cancels those subscriptions but keeps the
 * container usable. onCleared disposes the container for good and then tells the repository to
 * clean up.
 */
package com.talletia.ztetoutiao.viewmodel

import androidx.lifecycle.ViewModel
import com.talletia.ztetoutiao.source.respository.BaseRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel<T : BaseRepository>(mRespository: T) : ViewModel() {
    private var repository = mRespository
    private val disposables = CompositeDisposable()

    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    open fun clearDisposables() {
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        repository.onCleared()
    }

}
