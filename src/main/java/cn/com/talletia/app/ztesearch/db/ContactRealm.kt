/*
 * Defines a Realm-stored contact record keyed by employeeShortId, with a readable string form and
 * a natural sort order. Sorting looks at keywordEn first, treating null as empty, and falls back
 * to employeeShortId only when the keywords tie, so two contacts compare as equal only when both
 * values match.
 */
package cn.com.talletia.app.ztesearch.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Every parameter has a default, so Realm can create the object with no arguments. employeeShortId
 * is the primary key, so it cannot be null and each stored contact needs a distinct value.
 */
open class ContactRealm(
    var headIcon: String? = "",
    var currentUserId: String? = "",
    @PrimaryKey
    var employeeShortId: String = "",// 必须字段，查询的唯一标记
    var deptName: String? = "",
    var deptNoHr: String? = "",
    var signature: String? = "",
    var deptFullNameEn: String? = "",
    var employeeFullId: String? = "",
    var simpleNameSpell: String? = "",
    var nameEn: String? = "",
    var qrcodeImage: String? = "",
    var deptFullName: String? = "",
    var deptNameEn: String? = "",
    var dutyEn: String? = "",
    var nationality: String? = "", // 国籍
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
    var lastUpdateTime: String? = "",
    var keywordEn: String? = "",
    var newDeptNoHr: String? = null,
    var newDeptNoOld: String? = null,
    var newDeptName: String? = null,
    var newDeptNameEn: String? = null,
    var newDeptFullName: String? = null,
    var newDeptFullNameEn: String? = null,
    var fax: String? = ""
) : RealmObject(), Comparable<ContactRealm> {
    /**
     * Leaves out currentUserId and every newDept field. Values from mobilePhone onward are printed
     * without quotes.
     */
    override fun toString(): String {
        // A null field is printed as the text null, inside quotes for the quoted fields.
        return "ContactRealm(headIcon='$headIcon', " +
                "employeeShortId='$employeeShortId', " +
                "deptName='$deptName', " +
                "deptNoHr='$deptNoHr', " +
                "signature='$signature', " +
                "deptFullNameEn='$deptFullNameEn', " +
                "employeeFullId='$employeeFullId', " +
                "simpleNameSpell='$simpleNameSpell', " +
                "nameEn='$nameEn', " +
                "qrcodeImage='$qrcodeImage', " +
                "deptFullName='$deptFullName', " +
                "deptNameEn='$deptNameEn', " +
                "dutyEn='$dutyEn', " +
                "nationality='$nationality', " +
                "name='$name', " +
                "duty='$duty', " +
                "id='$id', " +
                "nameSpell='$nameSpell', " +
                "deptNoOld='$deptNoOld', " +
                "email='$email', " +
                "status=$status, " +
                "phoneMatch=$phoneMatch, " +
                "mobilePhone=$mobilePhone, " +
                "telPhone=$telPhone, " +
                "telInner=$telInner, " +
                "telOut=$telOut, " +
                "lastUpdateTime=$lastUpdateTime, " +
                "keywordEn=$keywordEn, " +
                "fax=$fax)"
    }

    /**
     * Sorted lists of contacts order by English keyword, then by short employee id.
     */
    override fun compareTo(other: ContactRealm): Int {
        return compareOthers(other)
    }

    /**
     * 比较其他
     * @param other ContactRealm 另外一个联系人
     * @return Int 比较结果
     */
    private fun compareOthers(other: ContactRealm): Int {
        // A null keyword counts as an empty string, so it sorts before any non-empty keyword.
        // String comparison is case-sensitive by character code, e.g. "Zhang" comes before "li"
        // because 'Z' (90) is less than 'l' (108).
        val compareResult = (keywordEn ?: "").compareTo(other.keywordEn ?: "")
        /**
         * 关键字相同时，返回联系人的工号比较后的值
         */
        return if (compareResult == 0) {
            // The tie-break compares text, not numbers: with equal keywords, "10012" sorts before
            // "1002" because at the fourth character '1' is less than '2'.
            employeeShortId.compareTo(other.employeeShortId)
        } else compareResult
    }
}
