/*
 * Extra content with a Chinese and an English name.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

import cn.com.talletia.app.work.util.FlagHolder

/**
 * 附加信息
 */
class ExtraBean {
    var name: String? = null
    var nameEn: String? = null

    /**
     * Returns nameEn unless FlagHolder.isChinese() is true, then name; either may be null.
     */
    val displayName: String?
        get() = if (!FlagHolder.isChinese())
            nameEn
        else
            name

    var content: String? = null

    override fun toString(): String {
        return "ExtraBean(name=$name, nameEn=$nameEn, content=$content)"
    }
}
