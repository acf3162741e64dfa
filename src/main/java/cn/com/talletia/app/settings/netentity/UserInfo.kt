/*
 * Serializable holder of a user's profile fields, many kept as Chinese and English pairs, whose
 * getDisplayName picks which name to show from the current language setting.
 */
package cn.com.talletia.app.settings.netentity

import cn.com.talletia.framework.data.utils.LanguageUtils
import java.io.Serializable

class UserInfo : Serializable {

    var certificateNo :String? = null
    var certificateType:String? = null
    var  deptFullName:String? = null
    var  deptFullNameEn:String? = null
    var  deptName:String? = null
    var  deptNameEn:String? = null
    var deptNoHr:String? = null
    var deptNoOld:String? = null
    var duty:String? = null
    var dutyEn:String? = null
    var email:String? = null
    var employeeFullId: String? = null
    var employeeShortId: String? = null
    var employeeStatus: String? = null
    var headIcon: String? = null
    var id: String? = null
    var lastUpdateTime: String? = null
    var name:String? = null
    var nameEn:String? = null
    var nationality:String? = null
    /** 二维码信息 */
    private lateinit var qrcodeImg: String
    /**
     * Non-null Int that defaults to 0, unlike the nullable string fields around it.
     */
    var sex = 0
    var signature: String? = null
    var simpleNameSpell: String? = null

    /**
     * 返回显示用的用户名,
     * 中文环境下为中文名,非中文环境下为英文名
     */
    fun getDisplayName(): String? {

        // Only simplified Chinese returns name; traditional Chinese or any other language returns
        // nameEn, which may be null even when name is set.
        return if (LanguageUtils.isSimplifiedChinese() ){
            this.name
        }else {
            this.nameEn
        }
    }
}
