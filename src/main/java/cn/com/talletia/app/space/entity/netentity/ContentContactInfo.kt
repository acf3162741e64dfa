/*
 * Represents a contact by employee number, name and an optional avatar URL. Equality and hashing
 * use only the number, so two contacts with the same number and different names count as one in
 * sets and maps.
 */
package cn.com.talletia.app.space.entity.netentity

import java.io.Serializable

class ContentContactInfo @JvmOverloads constructor(
    /**
     * 工号
     */
    val employeeNo: String,
    /**
     * 性名
     */
    val employeeName: String,
    /**
     * 头像
     */
    val headIconUrl: String? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ContentContactInfo -> false
            else -> employeeNo == other.employeeNo
        }
    }

    override fun hashCode(): Int {
        return employeeNo.hashCode()
    }

    override fun toString(): String {
        return "ContentContactInfo(employeeNo='$employeeNo', employeeName='$employeeName', headIconUrl=$headIconUrl)"
    }
}
