/*
 * Serializable holder for a treaty version, its Chinese and English content, and a custom version.
 */
package cn.com.talletia.android.sign.entity

import java.io.Serializable

class SignDetails : Serializable {
    var treatyVersion: String = ""
    var treatyContentCn: String = ""
    var treatyContentEn: String = ""
    var customVersion: String = ""
}
