/*
 * Parcelable chat search result that sorts among other ItemSortable items by index, which here is
 * always the fixed item type 17.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ChatInfo(
    var chatSessionName: String? = "",
    var chatType:Int? = 0,
    var chaturi:String? = "",
    var queryHitNum:Int? = 0,
    var lastMsgRowId:Int? = 0,
    var lastMsgId:String? = "",
    var lastMsgContent:String? = "",
    var itemNo:Int? = 0

):Parcelable, ItemSortable {
    override fun compareTo(other: ItemSortable): Int {
        // Larger index sorts first, and two ChatInfo items always compare as 0.
        return other.index - index;
    }

    override val index: Int
        get() = itemType

    override val itemType: Int
        get() = 17


}
