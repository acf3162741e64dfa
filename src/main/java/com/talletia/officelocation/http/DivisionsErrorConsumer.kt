/*
 * Turns a failed divisions request into a view error, passing the throwable's localized message,
 * which may be null, with a blank code; skipped if the view was collected.
 */
package com.talletia.officelocation.http

import com.talletia.officelocation.contract.CountryContract

import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

class DivisionsErrorConsumer(private val reference: WeakReference<CountryContract.CountryView?>) :
    Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(t: Throwable) {
        onError(t)
    }

    fun onError(e: Throwable) {
        reference.get()?.showError(e.localizedMessage, "")
    }
}
