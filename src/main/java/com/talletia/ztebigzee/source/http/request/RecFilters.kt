package com.talletia.ztebigzee.source.http.request

import android.text.TextUtils

/**
 * Joins two layer ids with an underscore, for example ("a", "b") gives "a_b". If id2 is empty, id
 * is returned alone; if id is empty, the result is null even when id2 is set.
 */
fun spliceId(id: String?, id2: String?): String? {
    if (TextUtils.isEmpty(id)) {
        return null
    }
    return if (TextUtils.isEmpty(id2)) {
        id
    } else "${id}_$id2"
}

/**
 * The layers of the recommend feed a request is filtered by: the menu id, and the sub-menu id.
 */
data class RecFilters(var firstLayer: String? = null, var secondLayer: String? = null)
