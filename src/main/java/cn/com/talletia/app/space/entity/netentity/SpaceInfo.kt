/*
 * Describes one space as a Serializable value whose identity is its id alone: equals and hashCode
 * compare only id, so two instances with different names but the same id match in sets and maps.
 * Several readers derive values rather than storing them. ownerName and scName choose the English
 * or Chinese field from LanguageUtils.isEnglish on every read. isFollow maps onTop 1/0 to a
 * boolean, and getLinkProjects joins the relation names for display.
 */
package cn.com.talletia.app.space.entity.netentity

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumMemberRole
import cn.com.talletia.framework.data.utils.LanguageUtils
import java.io.Serializable

class SpaceInfo(val id: String? = null) : Serializable {

    var authenticationInfo: String? = null
        private set

    private var certified = 0

    var chDesc: String? = null

    var chName: String? = null

    var createBy: String? = null
        private set

    var createDate: String? = null
        private set

    var hideMessage = 0
        private set

    var jgGroupId: String? = null
        private set

    var joinDate: Long = 0
        private set

    var logoIcon: String? = null

    var memberCount: String? = null

    var mobileView = false

    var onTop = 0
        private set

    var owner: String? = null
        private set

    var ownerHeadIcon: String? = null
        private set

    /**
     * In English this returns ownerNameEn even when it is null, with no fallback to the Chinese
     * value.
     */
    var ownerName: String? = null
        get() {
            return if (LanguageUtils.isEnglish()) {
                ownerNameEn
            } else {
                field
            }
        }
        private set

    private var ownerNameEn: String? = null

    var pageCount: String? = null

    private var relations: List<SpaceRelationInfo>? = null

    var role = 0
        private set

    private var scChName: String? = null
    var scCode: String? = null
        private set

    val scName: String?
        get() = if (LanguageUtils.isEnglish()) scEnName else scChName

    private var scEnName: String? = null

    var spacePageAdd = false

    private var spaceType = 0

    var status = 0
        private set

    var topTime: Long = 0
        private set

    var updateBy: String? = null
        private set

    var updateDate: String? = null
        private set

    /**
     * Any onTop value other than 1 reads as false; setting writes back exactly 1 or 0.
     */
    var isFollow: Boolean
        get() = onTop == 1
        set(isFollow) {
            onTop = if (isFollow) 1 else 0
        }

    val isAdmin: Boolean
        get() = (EnumMemberRole.ADMIN_MEMBER.value == role
                || EnumMemberRole.ADMIN_SUPER_MEMBER.value == role)

    val isCertified: Boolean
        get() = certified == 1

    /**
     * True only when spaceType is 4 and owner equals the current user number; a null owner gives
     * false.
     */
    fun isPersonalSpace(): Boolean {
        return spaceType == 4 && owner != null && owner == AccountApiUtils.getCurrUserNo()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as SpaceInfo
        return id == that.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * Returns the localized empty-state string when relations is null or empty. Otherwise it joins
     * the relation names with single spaces, so names A and B give "A B".
     */
    fun getLinkProjects(): String {
        return if (relations.isNullOrEmpty()) {
            BaseApp.instance.getString(R.string.space_link_project_empty)
        } else {
            relations!!.map { it.relationObjName }.joinToString(" ")
        }
    }

    override fun toString(): String {
        return "SpaceInfo(id=$id, chName=$chName, role=$role, createBy=$createBy, certified=$certified)"
    }
}
