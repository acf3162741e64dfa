/*
 * Serializable query result; accepted() holds only when isSign is exactly 1.
 */
package cn.com.talletia.android.sign.entity

import java.io.Serializable

class SignQueryOther : Serializable {
    var isSign: Int = 0
    var treatyVersion: String = ""
    var treatyFrom: Int = 0

    var treatyContentCn: String = ""
    var treatyContentEn: String = ""

    fun accepted(): Boolean = 1 == isSign
}
