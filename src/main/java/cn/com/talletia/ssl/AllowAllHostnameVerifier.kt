/*
 * Rejects a null hostname or session; otherwise it returns the verdict of HttpsURLConnection's
 * platform default verifier, so hostnames are still checked.
 */
package cn.com.talletia.ssl

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * 使用系统默认的域名验证
 */
class AllowAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean =
        hostname != null && session != null &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
}
