/*
 * Holds one contact's directory fields and derives from them the name, department text and head
 * icon that the search interface (SearchableModel) and the item interface (ItemModel getters and
 * JSON extras) expose. Each display choice calls LanguageUtils.isSimplifiedChinese() when read, so
 * results follow the current language. Equality and the searchable id depend on employeeShortId
 * alone. firstChar is filled only by setNameSpell1, not when nameSpell is assigned directly.
 */
package cn.com.talletia.app.base.data.api.model

import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.common.SearchableModel
import kotlinx.android.parcel.Parcelize
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * @desc    : 联系人信息
 */
@Parcelize
open class ContactInfo(

        var headIcon: String? = "",

        var employeeShortId: String = "",

        var deptName: String? = "",

        var deptNoHr: String? = "",

        var signature: String? = "",

        var deptFullNameEn: String? = "",

        var employeeFullId: String? = "",

        var simplenameSpell: String? = "",

        var nameEn: String? = "",

        var qrcodeImage: String? = "",

        var deptFullName: String? = "",

        var deptNameEn: String? = "",

        var dutyEn: String? = "",

        var nationality: String? = "",

        var name: String? = "",

        var duty: String? = "",

        var id: String? = "",

        var nameSpell: String? = "",

        var deptNoOld: String? = "",

        var email: String? = "",

        var status: Int? = 0,

        var phoneMatch: Boolean? = false,

        var mobilePhone: String? = "",

        var telPhone: String? = "",

        var telInner: String? = "",

        var telOut: String? = "",

        var fax: String? = "",

        var itemNo: Int? = -1,
        //新部门"X/xxxx/xxxx"HRID
        var newDeptNoHr: String? = null,
        //新部门"X/xxxx/xxxx"外联网
        var newDeptNoOld: String? = null,
        //新部门"X/xxxx/xxxx"中文
        var newDeptName: String? = null,
        //新部门"X/xxxx/xxxx"英文
        var newDeptNameEn: String? = null,
        //新部门"X从上至下"中文
        var newDeptFullName: String? = null,
        //新部门"X从上至下"英文
        var newDeptFullNameEn: String? = null

) : Parcelable, ItemModel, SearchableModel, Serializable {

    /** 性别，1表示绅士 */
    var sex: Int? = 0
        set(value) {
            // A null assignment is stored as 0, so the value read back after any set is never
            // null.
            field = value ?: 0
        }

    /** 简化用拼音查询 */
    var simpleNameSpell: String? = ""

    /** 员工状态，为空时记为0 */
    var employeeStatus: Int? = 0
        set(value) {
            // As with sex, null is stored as 0.
            field = value ?: 0
        }

    /** 备注 */
    var remark: String? = ""

    /** 联系人名称拼音首字母 */
    var firstChar: Char? = null

    /**
     * Second icon source; electionHeadIconUrl chooses between this and headIcon.
     */
    var headIconUrl: String? = null

    override var selected: Boolean = false
    override var selectedAndUnselectable: Boolean = false
    /**
     * Sets nameSpell and derives the index letter firstChar: "zhang" gives 'Z', while "" or "3abc"
     * gives '#'. On null, nameSpell becomes "" and firstChar keeps its earlier value.
     */
    fun setNameSpell1(value: String?) {
        if (value == null) {
            nameSpell = ""
        } else {
            nameSpell = value
            val firstCharStr = nameSpell!!.take(1)
            // The regex must match the whole one-character string, so only ASCII letters count; a
            // Chinese first character gives '#'.
            if (firstCharStr.matches("[A-Za-z]".toRegex())) {
                firstChar = firstCharStr.uppercase()[0]
            } else {
                firstChar = '#'
            }
        }
    }

    /**
     * 高亮显示匹配到的关键字
     *
     * @param keyword
     */
    fun getHightlightNameAndShortId(keyword: String): CharSequence? {
        // Name and short id are joined with no separator, e.g. "Li" and "10086" give "Li10086",
        // before the keyword is highlighted.
        val nameAndShortId: String = getDisplayName() + employeeShortId
        return KeywordHighlighter.highlightKeywords(nameAndShortId, keyword, BaseApp.instance)
    }

    /**
     * 简体中文时返回部门简称，否则返回英文部门全称（新部门为空时取旧部门）
     */
    val displayDeptName: String?
        get() = if (LanguageUtils.isSimplifiedChinese()) {
            // Simplified Chinese shows the shortened Chinese name; other languages show the
            // English full name, preferring the new department field unless it is blank.
            deptShortName
        } else if (KeywordHighlighter.isBlankOrNull(newDeptFullNameEn)) deptFullNameEn else newDeptFullNameEn

    /** 去掉部门全称中公司名后缀得到的部门简称 */
    private val deptShortName: String?
        get() {
            var deptShortName: String
            // Text before the first SHORT_DEPT_NAME_REPLACE is kept, trying newDeptFullName before
            // deptFullName; "A/B" followed by the suffix yields "A/B".
            if (!TextUtils.isEmpty(newDeptFullName) && newDeptFullName!!.contains(SHORT_DEPT_NAME_REPLACE)) {
                val indexOf = newDeptFullName!!.indexOf(SHORT_DEPT_NAME_REPLACE)
                deptShortName = newDeptFullName!!.substring(0, indexOf)
                return deptShortName
            } else if (!TextUtils.isEmpty(deptFullName) && deptFullName!!.contains(SHORT_DEPT_NAME_REPLACE)) {
                val indexOf = deptFullName!!.indexOf(SHORT_DEPT_NAME_REPLACE)
                deptShortName = deptFullName!!.substring(0, indexOf)
                return deptShortName
            } else {
                // With no suffix in either name, the whole new name is returned, or the old one
                // when the new name is blank.
                return if (KeywordHighlighter.isBlankOrNull(newDeptFullName)) deptFullName else newDeptFullName
            }
        }

    /**
     * 联系人头像
     */
    val electionHeadIconUrl: String?
        get() {
            val electionHeadIcon: String?
            if (TextUtils.isEmpty(headIconUrl)) {
                electionHeadIcon = headIcon
            } else if (TextUtils.isEmpty(headIcon)) {
                electionHeadIcon = headIconUrl
            } else {
                electionHeadIcon =
                    if ((headIcon?.length ?: 0) >= (headIconUrl?.length ?: 0)) headIcon else headIconUrl
            }
            return electionHeadIcon
        }

    /**
     * Orders by nameSpell with null read as "". The comparison is case-sensitive, so "Zhang" sorts
     * before "li".
     */
    operator fun compareTo(other: ContactInfo): Int {
        var mySpell = ""
        var otherSpell: String = ""
        if (nameSpell != null) {
            mySpell = nameSpell ?: ""
        }
        otherSpell = other.nameSpell ?: ""
        return mySpell.compareTo(otherSpell)
    }

    override fun getSearchableModelId(): String = "Contact:$employeeShortId"

    /**
     * Empty when name is null; otherwise name and short id separated by a space.
     */
    override fun getSearchTitle(): String = if (name == null) "" else "$name $employeeShortId"

    override fun getSearchDesc(): String? {
        // Removes every occurrence of the text held in SHORT_DEPT_NAME_REPLACE, not only a
        // trailing one. A null deptFullName gives null.
        return deptFullName?.replace("/示例科技集团", "")
    }

    override fun getSearchIconUri(): Uri? {
        if (headIcon.isNullOrEmpty()) {
            return null
        }
        // A parse exception yields null instead of propagating.
        return runCatching { Uri.parse(headIcon) }.getOrNull()
    }

    /**
     * 获取联系人名称
     */
    fun getDisplayName(): String? = if (LanguageUtils.isSimplifiedChinese()) {
        name
    } else {
        // nameSpell is used only when nameEn is empty and nameSpell is not; otherwise nameEn is
        // returned even if it is empty.
        if (TextUtils.isEmpty(nameEn) && !TextUtils.isEmpty(nameSpell)) nameSpell else nameEn
    }

    /**
     * 获取联系人部门全称
     */
    private fun getDisplayDeptFullName(): String? {
        // Unlike displayDeptName, ignores the new department fields and does not shorten;
        // non-Chinese falls back to the Chinese name when the English one is blank.
        return if (LanguageUtils.isSimplifiedChinese()) {
            deptFullName
        } else if (KeywordHighlighter.isBlankOrNull(deptFullNameEn)) deptFullName else deptFullNameEn
    }

    override fun toString(): String {
        return "ContactInfo(id='$id', employeeShortId=$employeeShortId, name=$name, " +
                " employeeFullId=$employeeFullId,sex=$sex )"
    }

    override fun getEId(): String? = employeeShortId

    override fun getEName(): String? = getDisplayName()

    /**
     * Always 1, the same value written as chatType in the extras.
     */
    override fun getEType(): Int = 1

    override fun getEIcon(): String? = electionHeadIconUrl

    /**
     * On Android, JSONObject.put with a null value removes the key, so null fields are absent from
     * the result. EXTRA_DEPT_EN and DEPT_FULL_NAME_EN share the key "deptFullNameEn" and get the
     * same value.
     */
    override fun getEExtrasJson(): String? {
        val extras = JSONObject()
        try {
            extras.put(EXTRA_EMP_ID, getEId())
            extras.put(EXTRA_NAME_AND_ID, "${getDisplayName()} ${getEId()}")
            extras.put(EXTRA_DEPT, getDisplayDeptFullName())
            extras.put(EXTRA_DEPTNOHR, deptNoHr)
            extras.put(EXTRA_DEPT_CH, deptFullName)
            extras.put(EXTRA_DEPT_EN, deptFullNameEn)
            extras.put(EXTRA_SIGN, signature)
            extras.put(EXTRA_NAME_EN, nameEn)
            extras.put(EXTRA_NAME_CH, name)
            extras.put(DEPT_FULL_NAME_EN, deptFullNameEn)
            extras.put(DEPT_FULL_NAME, deptFullName)
            extras.put(NEW_DEPT_FULL_NAME, newDeptFullName)
            extras.put(NEW_DEPT_FULL_NAME_EN, newDeptFullNameEn)
            extras.put("chatType", 1)
        } catch (e: JSONException) {

        }

        return extras.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other is ContactInfo) {
            // True only when the other short id is non-empty and equal, so two contacts with empty
            // ids are never equal.
            return !TextUtils.isEmpty(other.employeeShortId) && other.employeeShortId == employeeShortId
        }
        return false
    }

    companion object {
        const val SEX_MALE = 1 //性别，1表示男

        const val EXTRA_EMP_ID = "empId"
        const val EXTRA_NAME_AND_ID = "nameAndId"
        const val EXTRA_DEPT = "dept"
        const val EXTRA_DEPT_CH = "deptFullNameCh"
        const val EXTRA_DEPT_EN = "deptFullNameEn"
        const val EXTRA_SIGN = "sign"
        const val EXTRA_NAME_EN = "nameEn"
        const val EXTRA_NAME_CH = "nameCh"
        const val EXTRA_DEPTNOHR = "deptNoHr"
        //新的英文部门信息
        const val DEPT_FULL_NAME_EN = "deptFullNameEn"
        //新的中文部门信息
        const val DEPT_FULL_NAME = "deptFullName"
        const val NEW_DEPT_FULL_NAME = "newDeptFullName"
        const val NEW_DEPT_FULL_NAME_EN = "newDeptFullNameEn"

        /**
         * Suffix that deptShortName cuts at; getSearchDesc removes the same text.
         */
        private val SHORT_DEPT_NAME_REPLACE = "/示例科技集团"
    }
}
