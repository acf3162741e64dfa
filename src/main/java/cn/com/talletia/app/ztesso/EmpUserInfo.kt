/*
 * Holds one signed-in employee's profile as parsed from JSON, with snake_case keys mapped by
 * Gson's SerializedName onto camelCase properties, all of them nullable. The mobile property has
 * no annotation, so its JSON key follows the Gson instance's field naming, which by default is the
 * property name itself. Equality and hashing are written out by hand over all eleven properties.
 */
package cn.com.talletia.app.ztesso

import com.google.gson.annotations.SerializedName

/**
 * 登录用户信息
 */
class EmpUserInfo(
		@SerializedName("user_id")
		val userId: String?,
		@SerializedName("user_name")
		val userName: String?,
		@SerializedName("user_name_en")
		val userNameEn: String?,
		@SerializedName("dept_name")
		val deptName: String?,
		@SerializedName("dept_name_en")
		val deptNameEn: String?,
		@SerializedName("user_type")
		val userType: String?,
		@SerializedName("employee_id")
		val employeeId: String?,
		@SerializedName("tenant_id")
		val tenantId: String?,
		@SerializedName("tenant_name")
		val tenantName: String?,
		@SerializedName("tenant_name_en")
		val tenantNameEn: String?,
		val mobile: String?,
) {
	/**
	 * Prints only user id, name and type, under the label EmpUserInfoModel. Department, tenant,
	 * employee id and mobile never appear in logs.
	 */
	override fun toString(): String {
		return "EmpUserInfoModel(user_id=$userId, user_name=$userName, user_type=$userType)"
	}

	/**
	 * Two profiles are equal only if all eleven properties match pairwise; two nulls count as a
	 * match.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is EmpUserInfo) return false

		if (userId != other.userId) return false
		if (userName != other.userName) return false
		if (userNameEn != other.userNameEn) return false
		if (deptName != other.deptName) return false
		if (deptNameEn != other.deptNameEn) return false
		if (userType != other.userType) return false
		if (employeeId != other.employeeId) return false
		if (tenantId != other.tenantId) return false
		if (tenantName != other.tenantName) return false
		if (tenantNameEn != other.tenantNameEn) return false
		if (mobile != other.mobile) return false

		return true
	}

	/**
	 * Folds the same eleven properties with the usual 31 multiplier, counting null as 0, so
	 * profiles equal under equals always share a hash.
	 */
	override fun hashCode(): Int {
		var result = userId?.hashCode() ?: 0
		result = 31 * result + (userName?.hashCode() ?: 0)
		result = 31 * result + (userNameEn?.hashCode() ?: 0)
		result = 31 * result + (deptName?.hashCode() ?: 0)
		result = 31 * result + (deptNameEn?.hashCode() ?: 0)
		result = 31 * result + (userType?.hashCode() ?: 0)
		result = 31 * result + (employeeId?.hashCode() ?: 0)
		result = 31 * result + (tenantId?.hashCode() ?: 0)
		result = 31 * result + (tenantName?.hashCode() ?: 0)
		result = 31 * result + (tenantNameEn?.hashCode() ?: 0)
		result = 31 * result + (mobile?.hashCode() ?: 0)
		return result
	}


}
