/*
 * Checks that TrustAllManager and AllowAllHostnameVerifier defer to the platform's checks. A
 * self-signed certificate parsed from PEM text is refused as a server chain. The verifier accepts
 * a host only when it matches that certificate's names. The session passed to the verifier is a
 * dynamic proxy, so the only session data the verifier can read is the peer certificate chain.
 */
package cn.com.talletia.ssl

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLSession

@RunWith(RobolectricTestRunner::class)
class SslRulesTest {

    // self-signed, CN and subjectAltName "localhost"
    private val selfSigned = CertificateFactory.getInstance("X.509").generateCertificate(
        """
        -----BEGIN CERTIFICATE-----
        MIIBljCCATugAwIBAgIUEIrvXN0HB68me2jg/OUlZ5lGxtQwCgYIKoZIzj0EAwIw
        FDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxNDIwMDYxMloYDzIxMjYxMTIw
        MjAwNjEyWjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjO
        PQMBBwNCAATl+5WGCjDFj41ITx4AnSatv/mADioMSi2CwtLvPxr1fC9gAXgrXg3B
        uJjneHrullAUlraiYsvYpq+fUlJpce/qo2kwZzAdBgNVHQ4EFgQUgOnrRkVH6+/h
        R0dgVG3nwGsqaVkwHwYDVR0jBBgwFoAUgOnrRkVH6+/hR0dgVG3nwGsqaVkwDwYD
        VR0TAQH/BAUwAwEB/zAUBgNVHREEDTALgglsb2NhbGhvc3QwCgYIKoZIzj0EAwID
        SQAwRgIhAL7HxzgqWXEruMBWqcLILY4dx3cKe8Hgmovb7mRVHNEFAiEAzIv3khFU
        O9/X6FE/KQ8J3XMAlefeQZsxvp6Sv6ykf3s=
        -----END CERTIFICATE-----
        """.trimIndent().byteInputStream()
    ) as X509Certificate

    /**
     * Every other SSLSession method returns null, so this proxy suits only code that reads the
     * peer certificates; a method with a primitive return type would throw instead.
     */
    private fun sessionWith(cert: X509Certificate) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(SSLSession::class.java)
    ) { _, method, _ -> if (method.name == "getPeerCertificates") arrayOf(cert) else null } as SSLSession

    @Test
    fun trustAndHostnameChecksAreTheSystemOnes() {
        val manager = TrustAllManager()
        // The manager advertises no accepted issuers.
        assertEquals(0, manager.acceptedIssuers.size)
        // an untrusted self-signed chain is refused
        assertTrue(runCatching { manager.checkServerTrusted(arrayOf(selfSigned), "ECDHE_ECDSA") }.isFailure)

        val verifier = AllowAllHostnameVerifier()
        val session = sessionWith(selfSigned)
        // The host matches the certificate's name and passes; any other name fails.
        assertTrue(verifier.verify("localhost", session))
        assertFalse(verifier.verify("example.com", session))
        // A missing host or a missing session is refused with false rather than an exception.
        assertFalse(verifier.verify(null, session))
        assertFalse(verifier.verify("localhost", null))
    }
}
