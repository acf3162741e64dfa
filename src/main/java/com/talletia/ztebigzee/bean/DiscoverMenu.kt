/*
 * Holds one parcelable discover menu. Equality and hash use only id, so the rest of the data never
 * changes either.
 */
package com.talletia.ztebigzee.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiscoverMenu(var id: String? = null,
                        var name: String? = null,
                        var subCategories: List<DiscoverSubMenu>? = null,
                        var type: Int? = 0) : Parcelable {

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * Menus with equal ids, including two null ids, are equal even if their other fields differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is DiscoverMenu) return false
        if (this === other) return true
        return id == other.id

    }
}
