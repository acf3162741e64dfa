/*
 * Holds one entry of a space's personal service bar, with its flags stored as 0/1 integers. It is
 * Serializable, and its urls hold SpaceServiceUrlInfo2, which is Serializable too, so the whole
 * object can be written with Java serialization. Three read-only properties are computed on every
 * read: localizedName and displayName choose a Chinese or English name from the current language,
 * and url takes the first entry of urls.
 */
package cn.com.talletia.app.space.entity.netentity

import cn.com.talletia.framework.data.utils.LanguageUtils

import java.io.Serializable

/**
 * 空间个人服务栏数据模型
 */
class SpaceServiceBarInfo : Serializable {

    var id: String? = null

    /**
    应用id
     */
    var sysCode:String? = null

    /**
    应用组id
     */
    var groupId:String? = null

    /**
    服务id
     */
    var serviceId:String? = null

    /**
    版本号
     */
    var version:String? = null

    /**
    英文名
     */
    var enName:String? = null

    /**
    中文名
     */
    var chName:String? = null

    /**
    英文描述
     */
    var enDesc:String? = null

    /**
    中文描述
     */
    var chDesc:String? = null

    /**
    图标
     */
    var icon:String? = null

    /**
    是否删除（1-已删除，0-未删除）
     */
    var available:Int = 0

    /**
    是否固定（1-固定，0-非固定）
     */
    var required:Int = 0

    /**
    是否需收费（1-收费，0-不收费）
     */
    var isPay:Int = 0

    /**
    服务类型（兼容其他服务使用）
     */
    var serviceType = 0

    /**
    是否引入微办新功能（1-是，0-否）
     */
    var wbServiceFlag = 0

    /**
    是否引入空间新功能（1-是，0-否）
     */
    var spaceServiceFlag = 0

    var isFirstIdex = false
    var sortNo: String? = null

    /**
     * Only the first element is read, by url below.
     */
    var urls: List<SpaceServiceUrlInfo2>? = null


    /**
     * Returns chName only for Simplified Chinese and enName for every other language. There is no
     * fallback when the chosen name is null.
     */
    val localizedName: String?
        get() {
            return if (LanguageUtils.isSimplifiedChinese()) {
                chName
            } else {
                enName
            }
        }

    /**
     * Unlike localizedName, this falls back to chName: English with a null or empty enName still
     * gets the Chinese name, and any non-English language always gets chName.
     */
    val displayName: String?
        get() {
            if (LanguageUtils.isEnglish()) {
                if (!enName.isNullOrEmpty()) {
                    return enName
                }
            }

            return chName
        }


    val url: String
        get() {
            // A null or empty list gives an empty string, so url never returns null.
            if (urls.isNullOrEmpty()) return ""

            // The check above guarantees at least one element, so index 0 exists; a null url in
            // that element also becomes an empty string.
            return urls!![0].url ?: ""
        }

    /**
     * Only sysCode and chName are printed, so two entries with the same pair look the same in
     * logs.
     */
    override fun toString(): String {
        return "SpaceServiceBarInfo(sysCode=$sysCode, chName=$chName)"
    }
}
