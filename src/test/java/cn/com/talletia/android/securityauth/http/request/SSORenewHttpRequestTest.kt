/*
 * Checks that a full login URL set in SSOAuthConfig does not redirect SSORenewHttpRequest. Its URL
 * is still built from its own host, port 443 and its own path.
 */
package cn.com.talletia.android.securityauth.http.request

import cn.com.talletia.android.securityauth.config.SSOAuthConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SSORenewHttpRequestTest {

    @Test
    fun renewalKeepsItsOwnEndpointWhenAFullLoginUrlIsSet() {
        SSOAuthConfig.setApiServerFullURLLogin("https://sso.example/full/login")
        try {
            assertEquals("https://sso.example:443/emp/zte-itp-emp-sso/login/etoken",
                SSORenewHttpRequest(null, true, "u1", "app", "sso.example").genRequestUrl())
        } finally {
            // Reset in finally so the global setting cannot leak into other tests even when the
            // assert fails.
            SSOAuthConfig.setApiServerFullURLLogin(null)
        }
    }
}
