/*
 * A contact record that Gson fills from JSON, that can be passed as a Parcelable, and that takes
 * part in ItemSortable ordering. Its computed properties choose what to show. They pick the name
 * and department by whether LanguageUtils reports simplified Chinese, and they fall back from the
 * new department fields to the old ones. A lowercase search key is built from the English name or
 * the spelling. The phone span wraps one number in highlight markup for StringUtils2.parseHtml.
 */
package cn.com.talletia.app.ztesearch.bean

import android.content.Context
import android.os.Parcelable
import android.text.Spanned
import android.text.TextUtils
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 联系人信息实体类
 */
@Suppress("unused")
@Parcelize
data class ContactInfo(
        var headIcon: String? = "",

        /**
         * 工号
         */
        var employeeShortId: String = "",

        /**
         * 部门名称
         */
        var deptName: String? = "",

        /**
         * 部门HR
         */
        var deptNoHr: String? = "",

        /**
         * 签名
         */
        var signature: String? = "",

        /**
         * 部门英文全称
         */
        var deptFullNameEn: String? = "",

        /**
         * 全域名
         */
        var employeeFullId: String? = "",

        /**
         * 英文拼写
         */
        var simplenameSpell: String? = "",

        /**
         * 英文名（拼音排序）
         */
        var nameEn: String? = "",

        /**
         * 二维码名片
         */
        var qrcodeImage: String? = "",

        /**
         * 部门全称
         */
        var deptFullName: String? = "",

        /**
         * 部门英文名称
         */
        var deptNameEn: String? = "",

        /**
         * 是否为推荐联系人
         */
        @SerializedName("is_suggest")
        var isSuggest: Boolean? = false,

        /**
         * 头衔
         */
        var dutyEn: String? = "",

        /**
         * 国籍
         */
        var nationality: String? = "",

        @SerializedName("track_id")
        var trackId: String? = "",

        /**
         * 姓名
         */
        var name: String? = "",

        /**
         * 头衔
         */
        var duty: String? = "",

        /**
         * 工号
         */
        var id: String? = "",

        /**
         * 姓名（拼音排序）
         */
        var nameSpell: String? = "",

        /**
         * 部门代码
         */
        var deptNoOld: String? = "",

        /**
         * 邮箱
         */
        var email: String? = "",
        /**
         * 员工状态
         */
        var status: Int? = 0,

        /**
         * 是否匹配手机号
         */
        var phoneMatch: Boolean? = false,

        /**
         * 手机号
         */
        var mobilePhone: String? = "",
        /**
         * 座机
         */
        var telPhone: String? = "",

        /**
         * 分机
         */
        var telInner: String? = "",

        /**
         * 外线号码
         */
        var telOut: String? = "",

        /**
         * 传真
         */
        var fax: String? = "",

        var itemNo: Int? = -1,

        /**
         * 新HR部门代码
         */
        var newDeptNoHr: String? = null,
        /**
         * 新部门代码
         */
        var newDeptNoOld: String? = null,
        /**
         * 新的部门名称
         */
        var newDeptName: String? = null,
        /**
         * 新的部门英文名称
         */
        var newDeptNameEn: String? = null,
        /**
         * 新的部门全称
         */
        var newDeptFullName: String? = null,
        /**
         * 新的部门英文全称
         */
        var newDeptFullNameEn: String? = null,

        /**
         * 联系人来源
         */
        var sources: String? = "contact"
) : Parcelable, ItemSortable {


    /**
     * 排序依据，取条目类型
     */
    override val index: Int
        get() = itemType

    /**
     *
     * 取英文快速检索的关键数据
     */
    val keywordEn: String get() {
        // The key comes from nameEn, then nameSpell, with spaces removed, else a single space. For
        // example, nameEn "Li Wei" gives "liwei". The lowercasing uses the default locale.
        return (if (!TextUtils.isEmpty(nameEn)) nameEn!!.replace(" ", "")
        else if (!TextUtils.isEmpty(nameSpell)) nameSpell!!.replace(" ", "")
        else " ").toLowerCase()
    }

    /**
     * 获取显示名称
     */
    val displayName: String? get() {
        // In simplified Chinese, name is returned even when it is empty. Otherwise nameSpell is
        // used only when nameEn is empty and nameSpell is not, so if both are empty nameEn is
        // returned as it is.
        return if (LanguageUtils.isSimplifiedChinese()) name
        else if (TextUtils.isEmpty(nameEn) && !TextUtils.isEmpty(nameSpell)) nameSpell
        else nameEn
    }

    /**
     * 获取显示的部门全称
     */
    val displayDeptFullName: String? get() {
        // The Chinese branch prefers newDeptFullName unless StringUtils2.isEmptyOrNull flags it,
        // and then falls back to deptFullName.
        return if (LanguageUtils.isSimplifiedChinese()) {
            if (StringUtils2.isEmptyOrNull(newDeptFullName)) deptFullName else newDeptFullName
        } else {
            // Other languages try newDeptFullNameEn, then deptFullNameEn, then newDeptFullName,
            // then deptFullName.
            if (StringUtils2.isEmptyOrNull(newDeptFullNameEn)) {
                if (StringUtils2.isEmptyOrNull(deptFullNameEn)) {
                    // With no English department name, the same Chinese fallback is used, so a
                    // department still shows.
                    if (StringUtils2.isEmptyOrNull(newDeptFullName)) deptFullName else newDeptFullName
                } else {
                    deptFullNameEn
                }
            } else {
                newDeptFullNameEn
            }
        }
    }

    /**
     * 获取显示高亮电话号码
     */
    fun getPhoneOrTelSpan(context: Context, highlightColor: Int): Spanned? {

        val phonePrefix = context.getString(R.string.phone_prefix)
        // The mobile phone wins whenever it is not empty. Otherwise telPhone is used without any
        // check of its own.
        return if (!TextUtils.isEmpty(mobilePhone)) {
            // The number sits inside a span marked highlight, and highlightColor goes to
            // StringUtils2.parseHtml together with the markup.
            StringUtils2.parseHtml(phonePrefix + "<span class='highlight' style='color:red'>" + mobilePhone + "</span>", highlightColor)
        } else {
            StringUtils2.parseHtml(phonePrefix + "<span class='highlight' style='color:red'>" + telPhone + "</span>", highlightColor)
        }
    }

    override fun compareTo(other: ItemSortable): Int {
        // The order is reversed, so a higher index sorts first. For example, this index 2 and
        // other 1 gives -1, so this item comes first. Two contacts both give 0.
        return other.index - index
    }


    // Every contact reports the fixed type 2, and index reads this value, so sorting groups items
    // by type.
    override val itemType: Int
        get() = 2

    override fun toString(): String {
        // Fields are printed from headIcon through itemNo, while the new department fields and
        // sources are not included. The phone and fax values have no quotes, unlike the other
        // strings.
        return "ContactInfo(headIcon='$headIcon', employeeShortId='$employeeShortId', deptName='$deptName', deptNoHr='$deptNoHr', signature='$signature', deptFullNameEn='$deptFullNameEn', employeeFullId='$employeeFullId', simplenameSpell='$simplenameSpell', nameEn='$nameEn', qrcodeImage='$qrcodeImage', deptFullName='$deptFullName', deptNameEn='$deptNameEn', isSuggest=$isSuggest, dutyEn='$dutyEn', nationality='$nationality', trackId='$trackId', name='$name', duty='$duty', id='$id', nameSpell='$nameSpell', deptNoOld='$deptNoOld', email='$email', status=$status, phoneMatch=$phoneMatch, mobilePhone=$mobilePhone, telPhone=$telPhone, telInner=$telInner, telOut=$telOut, fax=$fax, itemNo=$itemNo)"
    }


}
