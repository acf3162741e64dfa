/*
 * Parcelable record of a service URL tied to a terminal type, with creator and update metadata;
 * every field is mutable, nullable and defaults to empty.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServiceUrlInfo(
        var createBy: String? = "",
        var createDate: String? = "",
        var updateBy: String? = "",
        var updateDate: String? = "",
        var serviceId: String? = "",
        var available: String? = "",
        var terminalType: String? = "",
        var url: String? = ""
) : Parcelable
