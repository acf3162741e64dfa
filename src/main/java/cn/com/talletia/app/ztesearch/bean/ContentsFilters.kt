/*
 * Holds the keyword, time and bucket lists that describe a content filter, with hand-written
 * Parcelable support through the CREATOR companion. Only time crosses a parcel: writeToParcel
 * writes it alone and the Parcel constructor reads it back. A rebuilt object therefore has keyword
 * "" and every list null. equals and hashCode cover time and the six lists, but not keyword.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcel
import android.os.Parcelable

class ContentsFilters() : Parcelable {
    var keyword: String? = ""
    var time: String? = null
    var sourceList: List<FilterBucket>? = null // 数据来源列表
    var ownerLibrary: List<FilterBucket>? = null
    var sourceSelectList: List<FilterBucket>? = null
    var ownerSelectedTemp: List<FilterBucket>? = null
    var ownSelect: List<FilterBucket>? = null
    var sourceSelectTemp: List<FilterBucket>? = null

    /**
     * Must read fields in the same order writeToParcel writes them; at present that is the single
     * time string.
     */
    constructor(parcel: Parcel) : this() {
        time = parcel.readString()
    }

    /**
     * Two filters that differ only in keyword are equal. Lists compare through their own equals,
     * which for standard lists means element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContentsFilters

        if (time != other.time) return false
        if (sourceList != other.sourceList) return false
        if (ownerLibrary != other.ownerLibrary) return false
        if (sourceSelectList != other.sourceSelectList) return false
        if (ownerSelectedTemp != other.ownerSelectedTemp) return false
        if (ownSelect != other.ownSelect) return false
        if (sourceSelectTemp != other.sourceSelectTemp) return false

        return true
    }

    /**
     * Folds each field in with the usual 31 multiplier, a null field adding 0. It uses the same
     * fields equals checks, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = time?.hashCode() ?: 0
        result = 31 * result + (sourceList?.hashCode() ?: 0)
        result = 31 * result + (ownerLibrary?.hashCode() ?: 0)
        result = 31 * result + (sourceSelectList?.hashCode() ?: 0)
        result = 31 * result + (ownerSelectedTemp?.hashCode() ?: 0)
        result = 31 * result + (ownSelect?.hashCode() ?: 0)
        result = 31 * result + (sourceSelectTemp?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(time)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ContentsFilters(keyword=$keyword, time=$time, sourceList=$sourceList, ownerLibrary=$ownerLibrary, sourceSelectList=$sourceSelectList, ownerSelectedTemp=$ownerSelectedTemp, ownSelect=$ownSelect, sourceSelectTemp=$sourceSelectTemp)"
    }

    /**
     * Android finds this Creator through the static CREATOR field that the named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<ContentsFilters> {
        override fun createFromParcel(parcel: Parcel): ContentsFilters {
            return ContentsFilters(parcel)
        }

        override fun newArray(size: Int): Array<ContentsFilters?> {
            return arrayOfNulls(size)
        }
    }
}
