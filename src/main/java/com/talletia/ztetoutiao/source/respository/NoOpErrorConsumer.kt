/*
 * Error consumer that discards every throwable, so subscribers using it report nothing on failure.
 */
package com.talletia.ztetoutiao.source.respository

import io.reactivex.functions.Consumer

object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ignoreError(t)
    }

    private fun ignoreError(e: Throwable) {
        // No-op
    }
}
