/*
 * Puts the mapped phone-data Single on the io scheduler for subscription and delivers the result
 * on the Android main thread, for the presenter's phone-only load.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.app.settings.old.personinfo.bean.PersonHandleDatas
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state, so one instance serves every compose() call.
 */
object PhoneInfoSchedulers : SingleTransformer<PersonHandleDatas, PersonHandleDatas> {
    override fun apply(upstream: Single<PersonHandleDatas>): SingleSource<PersonHandleDatas> {
        // Same io-then-main chain as the other transformers in this package.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
