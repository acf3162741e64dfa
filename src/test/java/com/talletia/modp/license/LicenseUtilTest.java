/*
 * Checks that LicenseUtil yields null for a device code when the licence code is null or empty,
 * and for the MD5 digest when either input is null or the code is empty.
 */
package com.talletia.modp.license;

import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseUtilTest {

    @Test
    public void noDeviceCodeWithoutALicenceCode() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(LicenseUtil.getDeviceUUID(null, context));
        assertNull(LicenseUtil.getDeviceUUID("", context));
        assertNull(LicenseUtil.getMD5("", "device"));
        assertNull(LicenseUtil.getMD5(null, "device"));
        assertNull(LicenseUtil.getMD5("code", null));
    }
}
