package cn.com.talletia.router.sign

/**
 * 发布的区域
 */
enum class Region(val region : String) {

    /**
     * 欧盟
     */
    GDPR("GDPR")
}
