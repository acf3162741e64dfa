/*
 * Record that UacAuthStore fills, stores as encrypted JSON and reads back. It is also Parcelable,
 * but the parcel form carries only seedID.
 */
package cn.com.talletia.uac.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * UAC存储封装类
 */
class UACAuthInfoResultData : Parcelable {

    /**
     * UMS账号
     */
    var account: String = ""

    /**
     * 一次性获取的种子seed的id
     */
    var seedID: String = ""

    /**
     * 服务器一次性获取的时间
     */
    var serverTime: String? = null

    /**
     * 动态间隔
     */
    var dynRefreshFreq: String? = null


    /**
     * Seed lifetime in hours, kept as text; isSeedExpired multiplies it by 3,600,000 to get
     * milliseconds.
     */
    var cycleTime: String? = null

    /**
     * 客户端提取的时间
     */
    var nativeFirstTime: String? = null

    constructor(source: Parcel) : this() {
        // The !! throws if the parcel holds a null string; every other field keeps its default.
        seedID = source.readString()!!
    }

    constructor()

    override fun describeContents() = 0

    /**
     * Must write exactly what the Parcel constructor reads, in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(seedID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UACAuthInfoResultData> =
            object : Parcelable.Creator<UACAuthInfoResultData> {
                override fun createFromParcel(source: Parcel): UACAuthInfoResultData? =
                    UACAuthInfoResultData(
                        source
                    )

                override fun newArray(size: Int): Array<UACAuthInfoResultData?> =
                    arrayOfNulls(size)
            }
        private val TAG = UACAuthInfoResultData::class.java.simpleName
    }
}
