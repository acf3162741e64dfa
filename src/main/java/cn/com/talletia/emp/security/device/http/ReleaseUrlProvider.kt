/*
 * Supplies the production base URL as a fixed string.
 */
package cn.com.talletia.emp.security.device.http

/**
 * 正式环境 地址提供者
 */
internal class ReleaseUrlProvider : ServerUrlProvider {
    override val baseUrl: String
        get() {
            return "https://api.company.example/service-bff/";
        }
}
