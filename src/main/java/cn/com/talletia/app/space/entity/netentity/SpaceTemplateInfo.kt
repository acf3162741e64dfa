/*
 * Holds one space category with its localized names and its templates. getName returns the English
 * name only when the app language is English and that name is non-empty; otherwise it returns the
 * Chinese one.
 */
package cn.com.talletia.app.space.entity.netentity

import cn.com.talletia.framework.data.utils.LanguageUtils

class SpaceTemplateInfo {
    //空间分类id
    var sctCode: Int = 0
    //中文名称
    var sctChName: String? = null
    //英文名称
    var sctEnName: String? = null
    //模板属性集合
    var spaceCategoryList: List<SpaceTemplateItemInfo?>? = null


    /**
     * 获取当前名称
     */
    fun getName(): String? {
        return if (LanguageUtils.isEnglish()) {
            //是英文
            if (!sctEnName.isNullOrEmpty()) {
                sctEnName
            } else {
                sctChName
            }
        } else {
            sctChName
        }
    }

}
