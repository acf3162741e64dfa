/*
 * Routes a country-info reply to the view: on success its data goes to showCountryList, otherwise
 * the status message and code go to showError; a cleared weak reference skips either call.
 */
package com.talletia.officelocation.http

import com.talletia.officelocation.contract.CountryContract
import com.talletia.officelocation.http.base.BaseResponse2
import com.talletia.officelocation.model.Division

import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

class CountryInfoSuccessConsumer(private val reference: WeakReference<CountryContract.CountryView?>) :
    Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(t: Any) {
        // Only the raw BaseResponse2 type is checked at runtime; any other emission throws
        // ClassCastException.
        onSuccess(t as BaseResponse2<Division>)
    }

    fun onSuccess(response: BaseResponse2<Division>) {
        if (response.isSuccess()) {
            reference.get()?.showCountryList(response.data)
        } else {
            reference.get()?.showError(response.status?.msg, response.status?.code)
        }
    }
}
