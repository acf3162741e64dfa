package com.talletia.ztebigzee.utils

import com.talletia.ztebigzee.bean.DiscoverItem

/**
 * Null-safe checks on lists and list items.
 */
object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    /**
     * An item is valid when it carries its content.
     */
    @JvmStatic
    fun isValid(item: DiscoverItem?): Boolean {
        return item?.discoverContent != null
    }
}
