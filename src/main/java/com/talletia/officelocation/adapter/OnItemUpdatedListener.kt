/*
 * Reports an item's new value along with its position; contravariant in T.
 */
package com.talletia.officelocation.adapter

interface OnItemUpdatedListener <in T> {
    fun onItemUpdated(position: Int, item: T)
}
