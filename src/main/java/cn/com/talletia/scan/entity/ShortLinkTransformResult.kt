/*
 * Carries a url, code and msg string through an Android Parcel. The constructor reads the three
 * strings in exactly the order writeToParcel writes them, so the two must change together. CREATOR
 * is what the platform calls to rebuild an instance from a parcel.
 */
package cn.com.talletia.scan.entity

import android.os.Parcel
import android.os.Parcelable

class ShortLinkTransformResult protected constructor(parcel: Parcel) : Parcelable {
    var url: String
    var code: String
    var msg: String

    init {
        // Each !! throws if the slot holds a null string, so a writer must always supply all three
        // values.
        url = parcel.readString()!!
        code = parcel.readString()!!
        msg = parcel.readString()!!
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(code)
        dest.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShortLinkTransformResult?> =
            object : Parcelable.Creator<ShortLinkTransformResult?> {
                override fun createFromParcel(parcel: Parcel): ShortLinkTransformResult? {
                    return ShortLinkTransformResult(parcel)
                }

                override fun newArray(size: Int): Array<ShortLinkTransformResult?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
