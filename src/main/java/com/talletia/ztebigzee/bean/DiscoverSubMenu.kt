/*
 * Holds a parcelable sub-menu with an id, a name and a list of picture URLs.
 */
package com.talletia.ztebigzee.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiscoverSubMenu(var id: String? = null,
                           var name: String? = null,
                           var pictureUrls: List<String>? = null) : Parcelable
