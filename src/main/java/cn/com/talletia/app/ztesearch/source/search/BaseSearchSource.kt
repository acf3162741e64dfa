/*
 * Base for the search sources. It holds the search API service and collects subscriptions so that
 * onDestroy releases them together.
 */
package cn.com.talletia.app.ztesearch.source.search

import androidx.annotation.CallSuper
import cn.com.talletia.app.ztesearch.SearchApi
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import cn.com.talletia.framework.base.mvvm.repository.Repository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/***
 * 基础资源类
 */
open class BaseSearchSource(val apiService:SearchApi = HttpImageUtils.getRetrofit()!!.create(SearchApi::class.java)) : Repository {
	val tag = this.javaClass.simpleName
	private val compositeDisposable = CompositeDisposable()

	protected fun addDisposable(disposable: Disposable): Boolean {
		return compositeDisposable.add(disposable)
	}

	/**
	 * clear disposes the current subscriptions but keeps the container usable. onDestroy disposes
	 * the container itself, so any later additions are disposed at once.
	 */
	open fun clearDisposables() {
		compositeDisposable.clear()
	}

	@CallSuper
	override fun onDestroy() {
		if (!compositeDisposable.isDisposed) {
			compositeDisposable.dispose()
		}
	}

}
