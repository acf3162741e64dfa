/*
 * Logs successful updateTotalNumber writes under the ListTag debug tag.
 */
package com.talletia.ztetoutiao.db

import android.util.Log
import io.reactivex.functions.Consumer

internal object TotalNumberUpdateSuccessConsumer : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        Log.d("ListTag", "更新成功")
    }
}
