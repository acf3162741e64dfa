/*
 * Describes one channel or menu row in a multi-type list, together with its header rows, and can
 * be passed between Android components as a Parcel. itemType picks the row kind; the two top-level
 * functions build the header rows with types 1 and 3. Equality and hashing look only at name, id
 * and order, so flags and tips do not make two rows differ.
 */
package com.talletia.ztetoutiao.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.talletia.ztetoutiao.R

class MenuInfo : MultiItemEntity, Parcelable {


    /**
     * Defaults to 1, the same type as the "my channels" header built below.
     */
    override var itemType: Int = 1

    var name: String? = ""

    var id: String? = ""
    var order: Int? = 0

    var isRecommand: Boolean = false

    var titleTips: String? = ""

    var isEnable: Boolean = false


    /**
     * itemType, isRecommand, titleTips and isEnable are ignored, so a recommended and an enabled
     * copy of one channel are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (name != (other as MenuInfo).name) return false
        if (id != other.id) return false
        if (order != other.order) return false

        return true
    }

    /**
     * Mirrors equals field for field. Example: null name, null id and order 5 give 31*(31*0+0)+5 =
     * 5.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (order ?: 0)
        return result
    }

    override fun toString(): String {
        return "MenuInfo(itemType=$itemType, name=$name, id=$id, order=$order, isRecommand=$isRecommand, titleTips=$titleTips, isEnable=$isEnable)"
    }


    constructor(_itemType: Int, _name: String? = "", _id: String? = "", _order: Int? = 0, isReco: Boolean = false, _titleTips: String? = "", _isEnable: Boolean = false) {
        itemType = _itemType
        name = _name
        id = _id
        order = _order
        isRecommand = isReco
        titleTips = _titleTips
        isEnable = _isEnable
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemType)
        parcel.writeString(name)
        parcel.writeString(id)
        // A non-null order is written as a 1 marker followed by its value; createFromParcel reads
        // that marker before deciding to read the value.
        var orderInt = 0
        if (order != null) {
            parcel.writeInt(1)
            orderInt = order!!
        }
        parcel.writeInt(orderInt)
        parcel.writeInt(if (isRecommand) 1 else 0)
        parcel.writeString(titleTips)
        parcel.writeInt(if (isEnable) 1 else 0)

    }

    /**
     * Named CREATOR so the Android Parcel machinery finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<MenuInfo> {
        override fun createFromParcel(parcel: Parcel): MenuInfo {
            // Arguments are read in exactly the order writeToParcel wrote them; reordering either
            // side shifts every later field.
            return MenuInfo(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MenuInfo?> {
            return arrayOfNulls(size)
        }
    }


}


/**
 * Header row shown above the user's own channels, with a localized title and a drag-to-sort hint.
 */
fun getMyListTitle(context: Context): MenuInfo = MenuInfo(1, context.getString(R.string.zte_news_news_manager_mine), _titleTips = "长按拖拽可以排序")


fun getRecommandTitle(): MenuInfo = MenuInfo(3, "频道推荐", _titleTips = "点击进入频道")
