/*
 * Saves an office location through OfficeLocationApi and updates a PositionEditView with the
 * result. Progress is shown before the request, ThreadSwitcher runs the call on an IO thread, and
 * the view gets the callbacks on the main thread. The API service is built lazily on the first
 * submit, and each subscription is tracked so that destroy can dispose of it.
 */
package com.talletia.officelocation.presenter

import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import com.talletia.officelocation.adapter.PositionEditView
import com.talletia.officelocation.adapter.PositionPresenter
import com.talletia.officelocation.api.OfficeLocationApi
import io.reactivex.disposables.CompositeDisposable

class PositionEditPresenter(view: PositionEditView) : BasePresenter<PositionEditView>(view), PositionPresenter {
    private val TAG = "PositionEditPresenter"

    private val disposables = CompositeDisposable()
    private val apiService : Lazy<OfficeLocationApi> = lazy{ PositionApiFactory.createApiService()}


    fun start() {
    }

    fun submitLocation(locationInfo: OfficeLocationInfo?){
        getView()?.showProgress()
        disposables.add(apiService.value.saveOfficeLocation(locationInfo)
            .toObservable().compose(ThreadSwitcher())
            .subscribe({ response ->
                getView()?.hideProgress()
                // A reply that arrives but reports failure clears the input, the same as a network
                // error.
                if(response.isSuccess){
                    getView()?.showOfficeLocation(locationInfo!!)
                }else{
                    getView()?.clearInput()
                }

            },{ throwable ->
                getView()?.clearInput()
                getView()?.hideProgress()
            }))

    }

    override fun destroy() {
        super.destroy()
        // Disposing stops pending callbacks from reaching the view after destroy.
        disposables.dispose()
    }
}
