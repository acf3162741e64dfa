/*
 * Gson-mapped record for a project supplier company. Each getter returns "" when null is stored,
 * so callers never see null.
 */
package cn.com.talletia.router.projects.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**执行项目供应商的返回结果*/
open class ProjectCompany : Serializable {
    /**
     * The SerializedName value matches the property name, so renaming the property keeps the JSON
     * key.
     */
    @SerializedName("companyId")
    var companyId: String? = ""
        get() = field ?: ""

    @SerializedName("companyName")
    var companyName: String? = ""
        get() = field ?: ""
}
