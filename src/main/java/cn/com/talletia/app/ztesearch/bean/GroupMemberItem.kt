/*
 * Parcelable value for one group member's id and names, each nullable, defaulting to empty.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupMemberItem(
        val memberId: String? = "",
        val memberName: String? = "",
        val memberNameEn: String? = ""
) : Parcelable
