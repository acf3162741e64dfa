/*
 * Supplies the fixed base URL that the tenant service Retrofit client is built with.
 */
package cn.com.talletia.app.settings.enterprise.http

/**
 * 智能组织管理服务API常量.
 */
object EnterpriseApiConstant {
    fun getBaseUrl(): String {
        return "https://api.service.example:443/"
    }
}
