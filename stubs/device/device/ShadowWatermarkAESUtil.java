// Stand-in for the phone's native library wmarkKeyStore (WatermarkAESUtil's algorithm names, IV and key, with which the
// watermark's cache files and the user fields of its image request are encrypted): no build of it can be had here.
// Each run gets its own random key of each size asked and IV; the ciphers are AES (ECB for the cache, CBC with the IV
// for the request). The package is instrumented, so the class's System.loadLibrary is skipped.
package device;

import cn.com.talletia.watermark.cache.WatermarkAESUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WatermarkAESUtil.class)
public class ShadowWatermarkAESUtil {
    private static final String IV = random(16);
    private static final Map<Integer, String> SECRETS = new HashMap<>();

    @Implementation
    protected String getAlgorithm() {
        return "AES";
    }

    @Implementation
    protected String getAlgorithmStr() {
        return "AES/ECB/PKCS5Padding";
    }

    @Implementation
    protected String getAlgorithmCBC() {
        return "AES/CBC/PKCS5Padding";
    }

    @Implementation
    protected String getIV() {
        return IV;
    }

    @Implementation
    protected String getSecret(int key) {
        synchronized (SECRETS) {
            return SECRETS.computeIfAbsent(key, ShadowWatermarkAESUtil::random);
        }
    }

    private static String random(int size) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < size; i++) text.append(letters.charAt(random.nextInt(letters.length())));
        return text.toString();
    }
}
