/*
 * Receives updateReadFlag failures and discards them without logging or rethrowing.
 */
package com.talletia.ztetoutiao.db

import io.reactivex.functions.Consumer

internal object ReadFlagErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
    }
}
