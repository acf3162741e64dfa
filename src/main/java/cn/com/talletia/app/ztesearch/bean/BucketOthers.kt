/*
 * Gson-mapped, Parcelable bean for one search bucket entry, which may describe a library, a space
 * or a person. Four Boolean flags classify the entry by matching name against fixed library names.
 * Two display properties pick Chinese or English text by the current language, falling back when
 * the preferred value is null or empty. None of these computed values are stored: each read works
 * them out again from the constructor fields.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only constructor properties are written to the parcel, so the flags and display names below are
 * recomputed after unparcelling.
 */
@Parcelize
data class BucketOthers(
    /**
     * 素材类型编号
     */
    @SerializedName("asset_type_id")
    var assetTypeId: String? = "",

    //库类型
    @SerializedName("library_type")
    var libraryType: String? = "",
    var name: String? = "",
    var sort: Int? = 0,
    var id: String? = "",
    //英文空间名称
    @SerializedName("space_name_en")
    var spaceNameEn: String? = "",
    @SerializedName("logo_icon")
    var logoIcon: String? = "",

    //中文空间名称
    @SerializedName("space_name")
    var spaceName: String? = "",

    //应用id
    @SerializedName("_appid")
    var appId: String? = "",

    //头像链接
    var headIcon: String? = "",

    //短工号
    var employeeShortId: String? = "",

    //英文部门的父层级名称
    var deptFullNameEn: String? = "",

    //中文部门的父层级名称
    var deptFullName: String? = "",

    //新的英文部门父层级名称，优先于deptFullNameEn显示
    var newDeptFullNameEn: String? = "",

    //新的中文部门父层级名称，优先于deptFullName显示
    var newDeptFullName: String? = "",

    //英文的用户名称
    var nameEn: String? = ""

):Parcelable{
    /**
     * 名称是否为 icenter_library（赋值不影响取值）
     */
    var isCenterLibaray: Boolean = false
        get() = this.name?.equals("icenter_library")?:false

    /**
     * 名称是否为 tsm_library（赋值不影响取值）
     */
    var isTsmLibaray: Boolean = false
        get() = this.name?.equals("tsm_library")?:false

    /**
     * 名称是否为 udm_library（赋值不影响取值）
     */
    var isUdmLibaray: Boolean = false
        get() = this.name?.equals("udm_library")?:false

    /**
     * 名称是否为 owner_id.raw（赋值不影响取值）
     */
    var isOwer: Boolean = false
        get() = this.name?.equals("owner_id.raw")?:false


    /**
     * 获取显示的名字
     */
    val displayName: String?
        get() = if(LanguageUtils.isSimplifiedChinese()){
            name
        }else{
            // Outside Simplified Chinese, nameEn wins only when non-empty, so name "A" with nameEn
            // "" shows "A", while nameEn "B" shows "B".
            if(StringUtils2.isEmptyOrNull(nameEn)){
                name
            }else{
                nameEn
            }
        }

    /**
     * 获取显示的部门名称
     */
    val displayDeptFullName: String?
        get(){
            return if(LanguageUtils.isSimplifiedChinese()){
                // newDeptFullName overrides deptFullName whenever it is non-empty.
                if(StringUtils2.isEmptyOrNull(newDeptFullName)){
                    deptFullName
                }else{
                    newDeptFullName
                }
            }else{
                // English fallback order is newDeptFullNameEn, deptFullNameEn, newDeptFullName,
                // then deptFullName; for example, with only deptFullName set, the Chinese path is
                // shown.
                if(StringUtils2.isEmptyOrNull(newDeptFullNameEn)){
                    if(StringUtils2.isEmptyOrNull(deptFullNameEn)){
                        if(StringUtils2.isEmptyOrNull(newDeptFullName)){
                            deptFullName
                        }else{
                            newDeptFullName
                        }
                    }else{
                        deptFullNameEn
                    }
                }else{
                    newDeptFullNameEn
                }
            }
        }
}
