/*
 * Read-only nullable strings, all starting as null, one per named resource plus a timestamp; the
 * class never sets them itself.
 */
package cn.com.talletia.app.space.entity.netentity.response

/**
 * Description: 内容搜索icon响应体
 */

class ContentStaticResponse {

    val APP: String? = null

    val DLL_ICENTER_CORE_LIB: String? = null

    val DOM_POLYFILL: String? = null

    val ICONFONT: String? = null

    val MANIFEST: String? = null

    val SYSTEMJS: String? = null

    val SYSTEM_POLYFILLS: String? = null

    val VENDOR: String? = null

    val timestamp: String? = null

}
