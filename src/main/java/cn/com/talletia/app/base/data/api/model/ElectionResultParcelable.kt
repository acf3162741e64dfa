/*
 * Carries a chosen item as type, id, name, optional icon and extras JSON, and is parcelled by the
 * Parcelize plugin. Two instances are equal when their type and id match, so name, icon and extras
 * play no part in comparing or hashing.
 */
package cn.com.talletia.app.base.data.api.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
open class ElectionResultParcelable constructor(
    val type: Int, val id: String, val name: String, val iconUrl: String?,
    val extrasJson: String?
) : Parcelable {

    override fun toString(): String {
        return "ElectionResultParcelable{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", extrasJson='" + extrasJson + '\'' +
                '}'
    }

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is ElectionResultParcelable) {
            other.type == type && id == other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals; for example, type 2 and id "a" give 31*2 + 97 = 159.
        return 31 * type + id.hashCode()
    }
}
