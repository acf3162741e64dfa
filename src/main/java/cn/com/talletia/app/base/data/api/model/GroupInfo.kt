/*
 * Describes a group that can be parcelled, listed as a selectable item and found through search.
 * The parcel constructor reads seven fields in the order writeToParcel writes them, and CREATOR, a
 * GroupInfoCreator, builds instances through that constructor. The search members expose the id
 * prefixed with "Group:", the Chinese name and the logo as a Uri. The getE... members map the
 * group to a type code, display name, icon and a JSON extras string holding routerName. The
 * selection flags are not parcelled, so they are false again after unpacking.
 */
package cn.com.talletia.app.base.data.api.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.common.SearchableModel

import org.json.JSONException
import org.json.JSONObject

class GroupInfo() : ItemModel, SearchableModel {
    val EXTRA_ROUTER_NAME_KEY ="routerName"
    override var selected: Boolean = false
    override var selectedAndUnselectable: Boolean = false

    var groupId: String? = null
    var chName: String? = null
    var enName: String? = null
    var routerName: String? = null
    var type: Int? = null
    var parent: String? = null
    var logoIcon: String? = null

    constructor(parcel: Parcel) : this() {
        groupId = parcel.readString()
        chName = parcel.readString()
        enName = parcel.readString()
        routerName = parcel.readString()
        // A null type was written as 0, so it comes back as 0 rather than null; getEType maps both
        // to 2.
        type = parcel.readInt()
        parent = parcel.readString()
        logoIcon = parcel.readString()
    }

    constructor(groupId: String?) : this() {
        this.groupId = groupId
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(groupId)
        dest.writeString(chName)
        dest.writeString(enName)
        dest.writeString(routerName)
        dest.writeInt(type ?: 0)
        dest.writeString(parent)
        dest.writeString(logoIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    class GroupInfoCreator : Parcelable.Creator<GroupInfo> {
        override fun createFromParcel(parcel: Parcel): GroupInfo {
            return GroupInfo(parcel)
        }

        override fun newArray(size: Int): Array<GroupInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun getSearchableModelId(): String {
        // A null groupId yields the text "Group:null".
        return "Group:$groupId"
    }

    override fun getSearchTitle(): String {
        return chName ?: ""
    }

    override fun getSearchDesc(): String? {
        return null
    }

    override fun getSearchIconUri(): Uri? {
        return logoIcon?.let { Uri.parse(it) }
    }

    override fun toString(): String {
        return "GroupInfo(groupId=$groupId, chName=$chName, routerName=$routerName, type=$type)"
    }
    fun getDisplayName(): String? {
        // Uses enName only when the app language is English and enName is non-empty; otherwise it
        // returns chName, which may be null.
        return if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(enName)) enName else chName
    }

    override fun getEType(): Int {
        type?.let {
            // Type 3 maps to 4; any other value, and a null type, maps to 2.
            return if(it==3)4 else 2
        }
        return 2
    }

    override fun getEId(): String? {
        return groupId
    }

    override fun getEName(): String? {
        return getDisplayName()
    }

    override fun getEIcon(): String? {
        return logoIcon
    }

    override fun getEExtrasJson(): String? {
        // Backticks are needed because object is a Kotlin keyword.
        val `object` = JSONObject()
        try {
            if (!TextUtils.isEmpty(routerName)) {
                // routerName is added only when it is non-empty, so a group without one yields
                // "{}".
                `object`.putOpt(EXTRA_ROUTER_NAME_KEY, routerName)
            }
        } catch (ignored: JSONException) {
        }
        return `object`.toString()
    }

    companion object {
        @JvmField
        val CREATOR = GroupInfoCreator()
    }
}
