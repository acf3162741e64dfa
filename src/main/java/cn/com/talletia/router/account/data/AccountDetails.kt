/*
 * Holds one account's profile as decoded from JSON. Each Kotlin property is bound to its JSON key
 * by Gson's SerializedName rather than by its own name, so the contacts list reads key "contacts"
 * even though the property is accountDetailsContacts. Because every constructor parameter has a
 * default, Kotlin also emits a no-argument constructor, which Gson can use so that keys missing
 * from the payload keep their empty-string or zero defaults. Only the contacts list and attribute
 * are declared nullable; the other properties are declared non-null. Implementing Serializable
 * lets whole instances be written with Java serialization.
 */
package cn.com.talletia.router.account.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class, equals, hashCode, copy and toString cover every constructor property. Since all
 * of them are var, changing one after an instance is placed in a hash-based set or map changes its
 * hash code.
 */
data class AccountDetails(
        @SerializedName("id")
        var id:String="",

        @SerializedName("employeeShortId")
        var employeeShortId: String = "",

        @SerializedName("employeeFullId")
        var employeeFullId: String = "",

        @SerializedName("name")
        var name:String="",

        @SerializedName("sex")
        var sex:Int=0,

        @SerializedName("email")
        var email:String="",

        @SerializedName("nationality")
        var nationality:String="",

        @SerializedName("deptFullName")
        var deptFullName:String="",

        @SerializedName("deptName")

        var deptName: String = "",
        @SerializedName("deptNoOld")
        var deptNoOld:String="",

        @SerializedName("deptNoHr")
        var deptNoHr: String = "",

        @SerializedName("certificateType")
        var certificateType:String="",
        @SerializedName("certificateNo")
        var certificateNo:String="",

        @SerializedName("headIcon")
        var headIcon: String = "",

        @SerializedName("duty")
        var duty:String="",

        @SerializedName("nameEn")
        var nameEn:String="",

        @SerializedName("nameSpell")
        var nameSpell: String = "",
        @SerializedName("simpleNameSpell")
        var simpleNameSpell:String="",

        @SerializedName("deptNameEn")
        var deptNameEn:String="",
        //部门全名称（英文）

        @SerializedName("deptFullNameEn")
        var deptFullNameEn:String="",
        //职位（英文）

        @SerializedName("dutyEn")
        var dutyEn:String="",
        //员工状态（默认=0）

        @SerializedName("employeeStatus")
        var employeeStatus:Int=0,
        //更新时间

        @SerializedName("lastUpdateTime")
        var lastUpdateTime:String="",

        //个人签名

        @SerializedName("signature")
        var signature:String="",
        //个人二维码

        @SerializedName("qrcodeImg")
        var qrcodeImg: String = "",
        //手机号码

        @SerializedName("mobilePhone")
        var mobilePhone:String="",
        //外线号码

        @SerializedName("telOut")
        var telOut:String="",
        //内线号码

        @SerializedName("telInner")
        var telInner:String="",
        //传真

        @SerializedName("fax")
        var fax:String="",
        //联系方式

        @SerializedName("contacts")
        var accountDetailsContacts: List<AccountDetailsContact>? = listOf(),
        //岗位等级编码

        @SerializedName("postLevelNo")
        var postLevelNo:String="",

        //岗位等级名称
        @SerializedName("postLevelName")
        var postLevelName:String="",

        //岗位等级（英文）
        @SerializedName("postLevelNameEn")
        var postLevelNameEn:String="",
        //员工分类（默认=0）

        @SerializedName("employeeType")
        var employeeType:Int=0,

        @SerializedName("longWorkPlace")
        var longWorkPlace:String="",
        @SerializedName("attribute")
        var attribute: String? = ""

):Serializable
