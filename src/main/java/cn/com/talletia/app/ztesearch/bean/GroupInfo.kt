/*
 * Parcelable group search result that sorts among other ItemSortable entries. The member list has
 * no default value, so every caller must pass it.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupInfo(
    var groupName: String? = "" ,
    var groupUri: String? = "",
    var isHitGroupName: Boolean = false,
    var groupMemberlist: List<GroupMemberItem>?,
    var itemNo:Int? = 0
):Parcelable,ItemSortable {
    // item type used for group entries
    override val itemType: Int
        get() = 14
    override val index: Int
        get() = itemType

    /**
     * Sorts in descending order of index: this 14 against another entry's 2 gives -12, so the
     * group sorts ahead of it.
     */
    override fun compareTo(other: ItemSortable): Int {
        return other.index - this.index
    }
}
