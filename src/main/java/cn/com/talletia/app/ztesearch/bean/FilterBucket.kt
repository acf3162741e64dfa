/*
 * Models one filter option of a search, with its count, key, optional owner details, a selection
 * flag and a position. Its helpers derive an owner id and a display title from others first and
 * key last, and its equality lets a digits-only key match another bucket's employeeShortId.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FilterBucket(
        @SerializedName("doc_count")
        var docCount: String? = null,
        var value: String? = null,
        var key: String? = null,
        var others: BucketOthers? = null,
        @Expose(serialize = false, deserialize = false)
        var isSelected: Boolean = false,
        @Expose(serialize = false, deserialize = false)
        var position: Int = -1
): Parcelable {


    /**
     * Returns the first non-empty of others.employeeShortId, others.id and key, else an empty
     * string; for example, an empty employeeShortId and an id of "7" give "7".
     */
    fun getSelectOwnerId(): String {
        return when {
            others != null -> {
                when {
                    !TextUtils.isEmpty(others!!.employeeShortId) -> {
                        others!!.employeeShortId ?:""
                    }
                    !TextUtils.isEmpty(others!!.id) -> {
                        others!!.id ?:""
                    }
                    else -> {
                        key ?:""
                    }
                }
            }
            else -> {
                key ?:""
            }
        }
    }

    /**
     * Equal when keys match, both null included, or when this key is a non-empty digit string
     * equal to the other's employeeShortId, as "123" against a bucket keyed "abc" with
     * employeeShortId "123"; an exception yields false.
     */
    override fun equals(other: Any?): Boolean {
        var result = false
        try {
            if (other is FilterBucket) {
                if (key == (other.key)) {
                    result = true
                } else if (!TextUtils.isEmpty(key) && TextUtils.isDigitsOnly(key)) {
                    if (key == (other.others?.employeeShortId ?: "")) {
                        result = true
                    }
                }
            }
        } catch (e: Exception) {
        }

        return result
    }


    /**
     * Joins displayName and id with no separator when both are present, so "Team" and "42" give
     * "Team42"; otherwise one of them, then key, which may be null.
     */
    fun getDisplayTitle(): String? {
        return when {
            others != null -> {
                when {
                    !others!!.displayName.isNullOrEmpty() && !others!!.id.isNullOrEmpty() -> {
                        others!!.displayName + others!!.id
                    }
                    !others!!.displayName.isNullOrEmpty() -> {
                        others!!.displayName
                    }
                    !others!!.id.isNullOrEmpty() -> {
                        others!!.id
                    }
                    else -> {
                        key
                    }
                }
            }
            else -> key
        }
    }

    /**
     * Returns a constant, since a digits-only key can equal a bucket with a different key.
     */
    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "FilterBucket(key=$key)"
    }

}
