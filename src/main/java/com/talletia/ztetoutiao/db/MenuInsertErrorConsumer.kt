/*
 * Logs a failed menu save from saveMenus, with its exception, under ListTag.
 */
package com.talletia.ztetoutiao.db

import android.util.Log
import io.reactivex.functions.Consumer

internal object MenuInsertErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Log.d("ListTag", "menuList 插入失败", it)
    }
}
