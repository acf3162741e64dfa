/*
 * Puts the user-record response on the io scheduler for subscription and delivers it on the
 * Android main thread, so loadUserInfo can update the view directly from its callback.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.app.settings.netentity.UserInfo
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state, so one instance serves every compose() call.
 */
object UserInfoSchedulers : SingleTransformer<BaseResponse<UserInfo>, BaseResponse<UserInfo>> {
    override fun apply(upstream: Single<BaseResponse<UserInfo>>): SingleSource<BaseResponse<UserInfo>> {
        // Upstream subscribes on the io scheduler and is observed on the Android main-thread
        // scheduler.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
