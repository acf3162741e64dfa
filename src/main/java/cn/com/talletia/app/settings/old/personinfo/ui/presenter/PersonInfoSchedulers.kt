/*
 * Applied with compose() to the raw user-info response when only the office location is needed, so
 * the request runs off the main thread and the view callback arrives on the main thread.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PersonInfoResult
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state, so one instance serves every compose() call.
 */
object PersonInfoSchedulers : SingleTransformer<BaseResponse<PersonInfoResult>, BaseResponse<PersonInfoResult>> {
    override fun apply(upstream: Single<BaseResponse<PersonInfoResult>>): SingleSource<BaseResponse<PersonInfoResult>> {
        // Upstream subscribes on the io scheduler and is observed on the Android main-thread
        // scheduler.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
