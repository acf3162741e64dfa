/*
 * Gson-mapped project record. Each string getter returns "" when null is stored. Equality and
 * hashing depend on projectId alone, so collections treat two projects with the same id as one,
 * whatever their other fields.
 */
package cn.com.talletia.router.projects.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class ProjectInfo : Serializable {
    @SerializedName("projectId")
    var projectId: String? = ""
        get() = field ?: ""

    @SerializedName("projectName")
    var projectName: String? = ""
        get() = field ?: ""

    @SerializedName("projectCode")
    var projectCode: String? = ""
        get() = field ?: ""

    @SerializedName("systemCode")
    var systemCode: String? = ""
        get() = field ?: ""

    /**是否已经选择的项目*/
    @Expose(serialize = false, deserialize = false)
    var isSelected: Boolean = false

    override fun hashCode(): Int {
        // 与 equals 保持一致，只按 projectId 计算
        return projectId?.hashCode()?:0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so a subclass instance never equals a plain ProjectInfo,
        // even with the same id.
        if (javaClass != other?.javaClass) return false
        other as ProjectInfo

        // The comparison goes through the getter, so a null id and "" count as equal, and both
        // hash to 0.
        if (projectId != other.projectId) return false
        return true
    }
}
