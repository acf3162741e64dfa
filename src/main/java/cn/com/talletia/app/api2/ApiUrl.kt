/*
 * Holds one fixed base address and returns it unchanged.
 */
package cn.com.talletia.app.api2

object ApiUrl {
    private val baseUrl = "https://server.example/"
    fun getBaseUrl(): String {
        return baseUrl
    }
}
