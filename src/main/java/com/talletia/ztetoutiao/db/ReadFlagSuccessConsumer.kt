/*
 * Receives updateReadFlag completion on the main thread and takes no action.
 */
package com.talletia.ztetoutiao.db

import io.reactivex.functions.Consumer

internal object ReadFlagSuccessConsumer : Consumer<Boolean> {
    override fun accept(it: Boolean) {
    }
}
