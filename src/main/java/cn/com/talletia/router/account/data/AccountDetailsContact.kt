package cn.com.talletia.router.account.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *
 *@Description:      联系人对象

 */
data class AccountDetailsContact(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("employeeShortId")
    var employeeShortId: String = "",

    @SerializedName("employeeFullId")
    var employeeFullId: String = "",

    @SerializedName("infoType")
    var infoType: Int = 0,

    @SerializedName("countryCode")
    var countryCode: String = "",

    @SerializedName("countryNum")
    var countryNum: String = "",

    @SerializedName("mainNumber")
    var mainNumber: String = "",

    @SerializedName("countryChName")
    var countryChName: String = "",

    @SerializedName("countryEnName")
    var countryEnName: String = "",

    @SerializedName("createdDate")
    var createdDate: Long = 0L,

    @SerializedName("updatedDate")
    var updatedDate: Long = 0L

) : Serializable
