package cn.com.talletia.router.watermark

/**
 * Interface methods use ENGLISH when no language is passed.
 */
enum class WatermarkLanguage {
    CHINA, //中文
    ENGLISH //英文
}
