/*
 * Administrative division read from upper-case JSON keys and shown as a grouped list item through
 * SuspensionItem. The group tag is the letter, getName chooses the Chinese or English name by
 * locale, and a selected item reports itself as top. Equality and hashing use the five data fields
 * and ignore the selection flag.
 */
package com.talletia.officelocation.model

import android.text.TextUtils

import cn.com.talletia.framework.data.utils.LanguageUtils

import com.google.gson.annotations.SerializedName
import com.talletia.officelocation.widget.SuspensionItem

import java.io.Serializable

class Division(
    @SerializedName("DESC3")
    private var name: String? = null,
    @SerializedName("DESC5")
    var nameEn: String? = null,
    @SerializedName("CODEID")
    private var codeId: String? = null,
    @SerializedName("CODE")
    var code: String? = null,
    @SerializedName("DESC3WORD")
    var letter: String? = null,

    var mSelected: Boolean = false
) : SuspensionItem, Serializable {

    val name3: String?
        get() = name

    override fun getSuspensionTag(): String {
        // A missing letter gives an empty tag rather than null.
        return letter ?: ""
    }

    override fun getName(): String {
        // Outside simplified Chinese, a null or empty English name falls back to the Chinese name,
        // and to an empty string if both are missing.
        if (LanguageUtils.isSimplifiedChinese()) {
            return name ?: ""
        } else {
            return if (TextUtils.isEmpty(nameEn)) {
                name ?: ""
            } else {
                nameEn ?: ""
            }
        }
    }

    override fun isTop(): Boolean {
        return isSelected
    }

    val isSelected: Boolean
        get() = mSelected


    /**
     * mSelected is left out, so toggling selection keeps an item equal to its unselected copy and
     * keeps its hash unchanged.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Division

        if (name != other.name) return false
        if (nameEn != other.nameEn) return false
        if (codeId != other.codeId) return false
        if (code != other.code) return false
        if (letter != other.letter) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (nameEn?.hashCode() ?: 0)
        result = 31 * result + (codeId?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (letter?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Division(name=$name, nameEn=$nameEn, codeId=$codeId, code=$code, letter=$letter, mSelected=$mSelected)"
    }

}
