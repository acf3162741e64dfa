/*
 * Maps the integer app type sent by the server to enum constants and carries that integer through
 * Parcels.
 */
package cn.com.talletia.app.work.domain.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 应用的类型枚举
 * @param type 类型标识（服务端返回的）
 */
enum class ZappType(val type : Int) : Parcelable, Serializable {

    UNKNOWN(0), // 未知类型

    NATIVE_APP(1), // 原生应用

    H5_APP(2), // H5应用

    RN_APP(3), //React Native应用

    INTERNAL_LINK(4), // 内部链接

    /**
     * Shares the value 4 with INTERNAL_LINK; from() never returns it because 4 matches
     * INTERNAL_LINK first.
     */
    MAX_VALUE(4); // 最大类型值

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the int type, not the ordinal or name; createFromParcel rebuilds the constant
     * from that int through from().
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.type)
    }

    override fun toString(): String {
        return "ZappType{" + this.name + ", type=" + this.type + '}'.toString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ZappType> = object : Parcelable.Creator<ZappType> {

            override fun createFromParcel(parcel: Parcel): ZappType {
                return ZappType.from(parcel.readInt())
            }

            override fun newArray(size: Int): Array<ZappType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Any value without a branch, such as 0, a negative number or 5, yields UNKNOWN.
         */
        fun from(type: Int): ZappType {
            return when (type) {
                NATIVE_APP.type -> NATIVE_APP
                H5_APP.type -> H5_APP
                RN_APP.type -> RN_APP
                INTERNAL_LINK.type -> INTERNAL_LINK
                else -> UNKNOWN
            }
        }
    }
}
