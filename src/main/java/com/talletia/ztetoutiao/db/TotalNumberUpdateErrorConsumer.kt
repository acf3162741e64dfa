/*
 * Logs a failed updateTotalNumber write, with its exception, under ListTag.
 */
package com.talletia.ztetoutiao.db

import android.util.Log
import io.reactivex.functions.Consumer

internal object TotalNumberUpdateErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Log.d("ListTag", "插入失败", it)
    }
}
