package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 筛选的其他员工信息
 *  headIcon头像	string64		可选
employeeShortId工号	stringN/A		可选
deptFullNameEn部门代码	string		可选
name姓名	string		可选
id用户id	N/A		可选
nameEn姓名英文名	string		可选
deptFullName部门名	string		可选
 */
@Parcelize
data class FilterOther(
        var headIcon:String?=null,
        var employeeShortId:String?=null,
        var deptFullNameEn:String?=null,
        var name:String?=null,
        var id:String?=null,
        var nameEn:String?=null,
        var deptFullName:String?=null,
        @SerializedName("logo_icon") var logoIcon:String?=null,
        @SerializedName("group_name") var groupName:String?=null,//群名称
        @SerializedName("group_name_en") var groupNameEn:String?=null//群名称英文名
):Parcelable
