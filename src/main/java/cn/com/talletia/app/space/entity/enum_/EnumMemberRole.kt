package cn.com.talletia.app.space.entity.enum_

/**
 * @ClassName EnumMemberRole
 */
enum class EnumMemberRole(val value: Int) {
    COMMON_MEMBER(0),       //普通成员
    ADMIN_MEMBER(2),        //管理员
    /**
     * Codes are not in rank order: super admin is 1 and admin is 2.
     */
    ADMIN_SUPER_MEMBER(1)   //超级管理员
}
