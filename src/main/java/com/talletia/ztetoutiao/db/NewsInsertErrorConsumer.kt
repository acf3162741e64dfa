/*
 * Receives save failures from saveNews and discards them without any logging.
 */
package com.talletia.ztetoutiao.db

import io.reactivex.functions.Consumer

internal object NewsInsertErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
    }
}
