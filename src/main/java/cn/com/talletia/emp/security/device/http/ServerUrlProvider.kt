/*
 * Gives the base URL the Retrofit client is built against.
 */
package cn.com.talletia.emp.security.device.http

/**
 * 服务地址提供者
 */
internal interface ServerUrlProvider {
    val baseUrl: String
}
