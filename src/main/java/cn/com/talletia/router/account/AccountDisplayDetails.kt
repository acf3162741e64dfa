/*
 * Holds the account data shown on a profile form: identity header fields in MainInfo, a list of
 * ExtendInfo entries, and an office location, all Serializable so the whole tree can be passed
 * intact. Each ExtendInfo is classified by comparing its code with the companion constants. Those
 * type checks then choose how getRemarkLineInfo, getCallInfo and getNumberInfo build the list
 * line, the dial string and the displayed number. The mainInfo and extendInfo getters never return
 * null; when the field is unset they return a new empty object that is not stored, so anything
 * written into it is lost.
 */
package cn.com.talletia.router.account

import android.text.TextUtils
import android.util.Log

import cn.com.talletia.router.officelocation.OfficeLocationInfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AccountDisplayDetails: Serializable {
    /**
     * 表单展示眉头信息，包括：姓名、账号、帐号id
     */
    var mainInfo : MainInfo? = null
        get() = if (field == null) MainInfo() else field

    /**
     * 账号的扩展信息，例如：手机号码，办公地址，邮箱等
     */
    var extendInfo: List<ExtendInfo>? = null
        get() = if(field == null) mutableListOf() else field

    /**
     * 办公地址信息
     */
    @SerializedName("officeLocationInfo")
    var locationInfo: OfficeLocationInfo? = null

    /**
     * Only name is nullable here, so callers must handle a null name, while the other fields
     * default to an empty string.
     */
    class MainInfo : Serializable{
        var name: String? = null  //姓名
        var accountName: String = ""//账号
        var accountId: String = ""//账号ID
        var headIcon: String = ""//头像

        /**
         * headIcon is left out, and a null name prints as 'null'.
         */
        override fun toString(): String {
            return "MainInfo(name='$name', accountName='$accountName', accountId='$accountId')"
        }


    }

    class ExtendInfo : Serializable {
        var name: String = ""
        var code: String = ""
        var value: String = ""


        var remark: String = ""  //备注
        var countryCode: String = ""    //匹配区号
        var provinceCode: String = ""    //省份的code
        var cityCode: String = ""    //市的code
        var countryCodeAlias: String = ""    //国家code简写
        var lineValue: String = ""    //线路中文
        var lineValueEn: String = ""    //线路英文
        var extNumber: String = ""//分机号码
        var provinceName: String = ""    //省份名称
        var provinceNameEn: String = ""    //省份名称英文

        var dataType: String = ""
        var isShow: String = ""
        var isFirst: Boolean = false//是否第一个
        var isEnd: Boolean = false//是否末尾一个
        /**
         * 信息类型
         */
        var infoType: String = ""
        /**
         * 国家名称
         */
        var countryName: String? = ""
        /**
         * 国家名称英文
         */
        var countryNameEn: String? = ""

        /**
         * 市的名称
         */
        var cityName: String? = ""

        /**
         * 市的名称英文
         */
        var cityNameEn: String? = ""

        /**
         * 国际代码
         */
        var countryMdmCode: String? = ""
        /**
         * 省份代码
         */
        var provinceMdmCode: String? = ""
        /**
         * 城市代码
         */
        var cityMdmCode: String? = ""

        /**
         * 区号
         */
        var dialPrefix: String? = ""
        /**
         * 是否是第一个手机号码
         */
        var isFirstMobile = false

        /**
         * 是否是第一个国内号码 电信登记；
         */
        var isFirstOutlinePhone = false
        /**
         * 是否是第一个座机号码 固话登记；
         */
        var isFirstInlinePhone = false

        /**
         * 详细字段列表
         */
        var detail: List<ExtendDetail>? = null
        /**
         * The is* methods compare these values with code using exact, case-sensitive equality, so
         * any other code string matches none of them.
         */
        companion object{
             const val LANDLINE_PHONE_CODE = "landline"//固话
            /**
             * 电话号码标识
             */
            const val MOBILE_CODE = "mobile"
            /**
             * 邮箱标识
             */
            const val EMAIL_CODE = "email"
            /**
             * 电话号码标识
             */
            const val OUTLINE_PHONE_CODE = "outline"
            /**
             * 座机号码标识
             */
            const val INLINE_PHONE_CODE = "inline"
             /**
             * 办公地址标识
             */
            const val LOCATION_LABEL = "officeLocation"
            /**
             * 个性签名标识
             */
            const val SIGNATURE_LABEL = "signature"
            /**
             * 所属部门
             */
            const val DEPT_INFO = "dept"
            const val SHOW = "Y"
        }
        //是否是手机号码
        fun isMobile(): Boolean = MOBILE_CODE == code
        /**
         * Covers outline and inline only; mobile and landline codes return false.
         */
        fun isPhone(): Boolean = OUTLINE_PHONE_CODE == code ||INLINE_PHONE_CODE == code
        fun isOutlinePhone(): Boolean = OUTLINE_PHONE_CODE == code
        //是否办公地址
        fun isOfficeLocation(): Boolean = LOCATION_LABEL == code
         //是否个性签名
        fun isSignature(): Boolean = SIGNATURE_LABEL == code
       //是否座机号码
        fun isInlinePhone(): Boolean = INLINE_PHONE_CODE == code
        fun isLandlinePhone(): Boolean = LANDLINE_PHONE_CODE == code
        /**
         * Unlike isShowCallLogo, this leaves out landline.
         */
        fun isDisplayablePhone(): Boolean = OUTLINE_PHONE_CODE == code || MOBILE_CODE == code
        fun isEmail(): Boolean = EMAIL_CODE == code
        /**
         * 获取清单模式值，座机号前面有名字前缀
         */
        fun getRemarkLineInfo(isChines:Boolean): String {
            // The line name comes from lineValue or lineValueEn depending on the language flag.
            // Example: lineValue "Office" with remark "8123" gives "Office | 8123", an empty
            // lineValue gives "8123", and both empty gives "".
            var result = if (isChines) lineValue else lineValueEn
            if (isInlinePhone()) {
                val extNumberStr = remark

                result = if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(extNumberStr)) {
                    StringBuffer("").append(result).append(" | ").append(extNumberStr).toString()
                } else if (TextUtils.isEmpty(result)) {
                    if (!TextUtils.isEmpty(extNumberStr)) {
                        extNumberStr
                    } else {
                        ""
                    }
                } else {
                    result
                }
            } else {
                // For every code except inline, the line name is dropped and the remark alone is
                // returned.
                result = remark
                 }
            return result
        }
        /**
         * 获取呼叫集合值
         */
        fun getCallInfo(): String {
            val stringBuffer = StringBuffer("")
            // The alias goes before the number with no separator, for example "+86" and
            // "13800000000" give "+8613800000000".
            if(isMobile()) {
                //需要确认手机号码的时候务必要加上移动国际区号
                if (!TextUtils.isEmpty(countryCodeAlias)){
                    stringBuffer.append(countryCodeAlias)
                }
                stringBuffer.append(value)
            }else if(isLandlinePhone()) {
                //固话号码 直接展示拨号就可以了
                stringBuffer.append(value)
            }else if(isOutlinePhone()) {
                stringBuffer.append(countryCodeAlias).toString()
                // The area code falls back from city to province to country, and the first
                // non-empty one is used.
                var cityNumber = cityCode
                if (TextUtils.isEmpty(cityNumber)){
                    cityNumber = provinceCode
                     if (TextUtils.isEmpty(cityNumber)){
                        cityNumber = countryCode
                    }
                }
                Log.i("getCallInfo","oldcode$cityNumber")
                if (!TextUtils.isEmpty(cityNumber)){
                    // All leading zeros are stripped. For "010", lastIndex ends at 0, so the
                    // result is "10". For "000", startIndex is 3, which equals the length, so the
                    // result is empty.
                    if (cityNumber.startsWith("0")){
                        //去掉区号前面的0
                        val cityTags = cityNumber.toCharArray()
                        var lastIndex = -1
                        for ( (index,tag) in cityTags.withIndex()){
                            if ('0' == tag){
                                lastIndex = index
                            }else{
                                break
                            }
                        }
                        val startIndex = lastIndex +1
                        if (startIndex <= cityNumber.length){
                            cityNumber =cityNumber.subSequence(startIndex,cityNumber.length).toString()
                        }
                        Log.i("getCallInfo","newcode$cityNumber")
                    }
                    stringBuffer.append(cityNumber)
                }

                stringBuffer.append(value)
            }

            // Inline, email and other codes match no branch and return an empty string.
            return stringBuffer.toString()
        }
        /**
         * 获取号码集合值
         */
        fun getNumberInfo(): String {
            val stringBuffer = StringBuffer("")
            //无论是不是第一个国内电话类型，只要在国内电话、手机和固话显示区号
            if(isMobile() or isOutlinePhone() or isLandlinePhone()) {
                stringBuffer.append(countryCodeAlias).append(" ")
            }
            if(isMobile()) {
                stringBuffer.append(value)
            }else if(isLandlinePhone()) {
                //固话号码 直接展示拨号就可以了
                stringBuffer.append(value)
            }else if(isOutlinePhone() or isInlinePhone()) {

                var cityNumber = cityCode
                if (TextUtils.isEmpty(cityNumber)){
                    cityNumber = provinceCode
                    if (TextUtils.isEmpty(cityNumber)){
                        cityNumber = countryCode
                    }
                }
                if (isOutlinePhone() && !TextUtils.isEmpty(cityNumber)){

                    stringBuffer.append("(")
                        .append(cityNumber)
                        .append(")")
                }
                stringBuffer.append(value)
                if (!TextUtils.isEmpty(extNumber)){
                    stringBuffer.append("-")
                        .append(extNumber)
                }
            }
            return stringBuffer.toString()
        }
        /**
         * 是否显示呼叫logo
         */
        fun isShowCallLogo(): Boolean {
            // These are the same three codes for which getCallInfo builds a non-empty dial string.
            return OUTLINE_PHONE_CODE == code ||MOBILE_CODE == code
             ||LANDLINE_PHONE_CODE == code
        }

        override fun toString(): String {
            return "ExtendInfo(name='$name', code='$code', value='$value', dataType='$dataType', isShow='$isShow',infoType='$infoType',countryMdmCode='$countryMdmCode',provinceMdmCode='$provinceMdmCode')"
        }

    }
    /**
     * Unlike ExtendInfo, every string defaults to null, so readers must null-check each one.
     */
    class ExtendDetail: java.io.Serializable {
        /**
         * 信息类型
         */
        var infoType: String? = null

        var countryCode:String? = null
        var countryCodeAlias:String? = null
        var provinceCode:String? = null
        var cityCode:String? = null
        var countryName:String? = null
        var countryNameEn:String? = null

        var cityName:String? = null
        var cityNameEn:String? = null
        var provinceName:String? = null
        var provinceNameEn:String? = null
        var remark:String? = null
        var countryMdmCode: String?= null
        var provinceMdmCode: String?= null
        var cityMdmCode: String?= null
        var dialPrefix: String?= null
        var extNumber:String? = null
        var mainNumber:String? = null
        var isFirst:Boolean = false//是否第一个
        var isEnd:Boolean = false//是否末尾一个
    }

    /**
     * This reads through the getters, so unset fields print as an empty MainInfo and "[]";
     * locationInfo is left out.
     */
    override fun toString(): String {
        return "AccountDetails(mainInfo=$mainInfo, extendInfo=$extendInfo)"
    }
}
