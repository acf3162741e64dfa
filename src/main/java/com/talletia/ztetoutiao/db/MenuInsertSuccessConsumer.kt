/*
 * Logs successful menu saves from saveMenus under the ListTag debug tag.
 */
package com.talletia.ztetoutiao.db

import android.util.Log
import io.reactivex.functions.Consumer

internal object MenuInsertSuccessConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        Log.d("ListTag", "menuList 插入成功")
    }
}
