/*
 * Moves the subscription of a BaseResponse<Boolean> stream, and so the request, onto the IO
 * scheduler, and delivers its results on the Android main thread.
 */
package com.talletia.officelocation.presenter

import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ThreadSwitcher : ObservableTransformer<BaseResponse<Boolean>, BaseResponse<Boolean>> {
    override fun apply(it: Observable<BaseResponse<Boolean>>): ObservableSource<BaseResponse<Boolean>> {
        return it
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
