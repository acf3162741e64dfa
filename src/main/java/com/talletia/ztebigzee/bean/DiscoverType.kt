/*
 * Holds a parcelable discover type. When Gson is used, it fills each field from the JSON key named
 * in that field's SerializedName annotation.
 */
package com.talletia.ztebigzee.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiscoverType(
        @SerializedName("kl_type")
        var type: String? = null,
        @SerializedName("kl_name")
        var name: String? = null,
        @SerializedName("logoIcon")
        var logoIcon: String? = null,
        @SerializedName("desc")
        var desc: String? = null
) : Parcelable
