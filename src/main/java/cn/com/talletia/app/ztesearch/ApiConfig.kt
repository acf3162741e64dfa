package cn.com.talletia.app.ztesearch

/**
 * 搜索模块 API 配置。
 */
object ApiConfig {
    /**
     * Root address for search API requests. It ends with a slash.
     */
    val baseUrl: String = "https://search-api.example/"
}
