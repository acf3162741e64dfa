/*
 * Team member record read from JSON by Gson. It can be passed between Android components as a
 * Parcelable or as a Serializable. Each JSON string getter returns "" when null is stored. The
 * Parcelable path carries only six fields. A member rebuilt from a Parcel therefore loses
 * showName, the newDept fields, isChecked and key.
 */
package cn.com.talletia.router.projects.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 项目成员信息
 *
 * key 与 accountId 一起用于判断是否为同一成员
 */
open class ProjectMember : Parcelable, Serializable {

    @SerializedName("showName")
    var showName: String? = ""
        get() = field ?: ""

    @SerializedName("accountId")
    var accountId: String? = ""
        get() = field ?: ""

    @SerializedName("accountName")
    var accountName: String? = ""
        get() = field ?: ""

    @SerializedName("accountNameEn")
    var accountNameEn: String? = ""
        get() = field ?: ""

    @SerializedName("deptName")
    var deptName: String? = ""
        get() = field ?: ""

    @SerializedName("deptNameEn")
    var deptNameEn: String? = ""
        get() = field ?: ""

    @SerializedName("headIcon")
    var headIcon: String? = ""
        get() = field ?: ""

    @SerializedName("newDeptNoHr")
    var newDeptNoHr: String? = ""
        get() = field ?: ""

    @SerializedName("newDeptNoOld")
    var newDeptNoOld: String? = ""
        get() = field ?: ""

    @SerializedName("newDeptName")
    var newDeptName: String? = ""
        get() = field ?: ""

    @SerializedName("newDeptNameEn")
    var newDeptNameEn: String? = ""
        get() = field ?: ""

    @SerializedName("newDeptFullName")
    var newDeptFullName: String? = ""
        get() = field ?: ""

    @SerializedName("newDeptFullNameEn")
    var newDeptFullNameEn: String? = ""
        get() = field ?: ""

    /**
     * isChecked is not part of equality.
     */
    var isChecked: Boolean = false
    /**
     * Unlike the JSON fields, key has no null-coercing getter, so a null key and a "" key make
     * members unequal.
     */
    var key: String? = ""

    constructor()

    /**
     * Reads values in the same order writeToParcel writes them. key keeps its default "", so a
     * parceled member whose key was "abc" no longer equals the original.
     */
    constructor(parcel: Parcel) : this() {
        accountId = parcel.readString()
        accountName = parcel.readString()
        accountNameEn = parcel.readString()
        deptName = parcel.readString()
        deptNameEn = parcel.readString()
        headIcon = parcel.readString()
    }

    override fun toString(): String {
        return "ProjectMember($accountName, $deptName)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ProjectMember
        // accountId is read through its getter, so null becomes "". key is compared raw.
        return accountId==other.accountId&&key==other.key
    }

    override fun hashCode(): Int {
        // 与 equals 保持一致，按 accountId 和 key 计算
        var result = accountId?.hashCode()?:0
        // Example: accountId "a" hashes to 97 and key "" hashes to 0, so the result is 31 * 97 + 0
        // = 3007.
        result = 31 * result + (key?.hashCode()?:0)
        return result
    }

    /**
     * Any field added here must be read back at the same position in the Parcel constructor, or
     * every later value lands in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        parcel.writeString(accountName)
        parcel.writeString(accountNameEn)
        parcel.writeString(deptName)
        parcel.writeString(deptNameEn)
        parcel.writeString(headIcon)
    }

    /**
     * Returning 0 declares that the written values include no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR compiles it to the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<ProjectMember> {
        override fun createFromParcel(parcel: Parcel): ProjectMember {
            return ProjectMember(parcel)
        }

        /**
         * Slots start as null and are filled by the unparceling code.
         */
        override fun newArray(size: Int): Array<ProjectMember?> {
            return arrayOfNulls(size)
        }
    }
}
