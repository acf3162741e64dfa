/*
 * Request method; configureMethod treats any value other than GET as POST.
 */
package cn.com.talletia.watermark.http

internal enum class WatermarkHttpType {
    GET, POST
}
