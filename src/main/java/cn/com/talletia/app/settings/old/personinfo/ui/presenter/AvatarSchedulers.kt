/*
 * Used with compose() on the avatar upload request, so the network call runs off the main thread
 * while the success and failure callbacks, which touch the view, run on the main thread.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.app.settings.netentity.UserAvatarInfo
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state, so the single object is reused across uploads.
 */
object AvatarSchedulers : SingleTransformer<BaseResponse<UserAvatarInfo>, BaseResponse<UserAvatarInfo>> {
    override fun apply(upstream: Single<BaseResponse<UserAvatarInfo>>): SingleSource<BaseResponse<UserAvatarInfo>> {
        // Upstream subscribes on the io scheduler and is observed on the Android main-thread
        // scheduler.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
