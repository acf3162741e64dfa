/*
 * Carries a keyword and a boolean flag across Android parcels with a hand-written Parcelable. The
 * parcel constructor must read the string and then the flag byte, in the same order writeToParcel
 * writes them, or fields are misread. CREATOR exposes the nested creator object so the framework
 * can rebuild instances and arrays.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcel
import android.os.Parcelable

class HotKeyword() : Parcelable {
    private var keyword: String? = ""
    private var flag: Boolean = false


    constructor(parcel: Parcel) : this() {
        keyword = parcel.readString()
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        flag = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(keyword)
        parcel.writeByte(if (flag) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    object HotKeywordCreator : Parcelable.Creator<HotKeyword> {
        fun createHotKeyword(parcel: Parcel): HotKeyword {
            return HotKeyword(parcel)
        }


        fun newHotKeywordArray(size: Int): Array<HotKeyword?> {
            return arrayOfNulls(size)
        }


        override fun createFromParcel(parcel: Parcel): HotKeyword {
            return createHotKeyword(parcel)
        }

        override fun newArray(size: Int): Array<HotKeyword?> {
            return newHotKeywordArray(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = HotKeywordCreator
    }
}
