/*
 * Serializable record of one treaty entry, with two derived properties that read other fields on
 * every access.
 */
package cn.com.talletia.android.sign.entity

import cn.com.talletia.android.sign.config.SignHelper
import cn.com.talletia.router.sign.LanguageType

import java.io.Serializable

class SignHistoryEntity : Serializable {
    var id: String = ""
    var treatyFrom: String = ""
    var treatyVersion: String = ""
    var treatyNameCn: String = ""
    var treatyNameEn: String = ""
    var isLastest: Boolean = false

    var businessTreatyVersion: String = ""
    var treatyContent: String = ""
    var createDate: String = ""
    var publicDate: String = ""
    var systemName: String = ""
    var customVersion: String = ""
    /**
     * True whenever createDate is non-empty, so the empty default reads as unsigned.
     */
    val isSigned: Boolean
        get() = createDate.isNotEmpty()

    /**
     * Re-evaluated on each read: ZH in SignHelper.config picks treatyNameCn, and any other
     * language picks treatyNameEn.
     */
    val localTreatyName: String
        get() = if (SignHelper.config.languageType == LanguageType.ZH) treatyNameCn else treatyNameEn

}
