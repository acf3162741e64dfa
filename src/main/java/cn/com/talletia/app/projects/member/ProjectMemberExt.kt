/*
 * Extensions that give a member's display name, and its department name in Simplified Chinese or
 * else in English.
 */
package cn.com.talletia.app.projects.member

import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.projects.data.ProjectMember

fun ProjectMember.getDisplayName() = this.showName

fun ProjectMember.getDisplayDept(): String? {
    return if (LanguageUtils.isSimplifiedChinese()) deptName else deptNameEn
}
