/*
 * Supplies the test environment base URL, over plain HTTP on port 8888.
 */
package cn.com.talletia.emp.security.device.http

/**
 * 测试环境 地址提供者
 */
internal class TestUrlProvider : ServerUrlProvider {
    override val baseUrl: String
        get() {
            return "http://systest.company.example:8888/service-bff/";
        }
}
