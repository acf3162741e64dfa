/*
 * Holds the server's response status fields (status code, trace id, message and message id) and
 * lets Android pass them between components as a Parcelable. The Parcel constructor must read the
 * four strings in exactly the order writeToParcel writes them, or the fields shift into each
 * other.
 */
package cn.com.talletia.app.ztesearch.source.http.base

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc 服务器返回的响应信息
 */
data class ResponseCode(
    var code: String? = "",//状态码
    var requestId: String? = null,//跟踪id
    var msg: String? = null,//msg
    var msgId: String? = null//msgid
) : Parcelable {
    /**
     * Delegating to this() fills in the defaults first, then each one is overwritten, so code can
     * end up null despite its default.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
        requestId = parcel.readString()
        msg = parcel.readString()
        msgId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(requestId)
        parcel.writeString(msg)
        parcel.writeString(msgId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseCode> {
        override fun createFromParcel(parcel: Parcel): ResponseCode {
            return ResponseCode(parcel)
        }

        override fun newArray(size: Int): Array<ResponseCode?> {
            return arrayOfNulls(size)
        }
    }
}
