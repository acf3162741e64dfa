package cn.com.talletia.app.work.util

import cn.com.talletia.framework.data.utils.LanguageUtils

/**
 *
 *  功能开关：
 *      如果 LanguageUtils.isSimplifiedChinese() 返回true，
 *      isEnabled 会返回true
 *
 */
class FlagHolder {
    companion object {

        /**
         * @return 功能开关是否打开
         */
        fun isEnabled(): Boolean = LanguageUtils.isSimplifiedChinese()

        // Whether texts show in Chinese (else English); read as a property or called
        @get:JvmName("isChineseFlag")
        val isChinese: Boolean get() = isChinese()

        fun isChinese(): Boolean = LanguageUtils.isSimplifiedChinese()

        fun isChineseLocale(): Boolean = isChinese()
    }
}
