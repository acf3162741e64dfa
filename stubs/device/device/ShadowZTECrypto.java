// Stand-in for the phone's native library ztecrypto (ZTECrypto: the key, IV and cipher of the mail core's encrypted
// database fields, EncryptedStringType through AesCrypto): no build of it can be had here. Each run gets its own
// random AES key and IV; the cipher is AES in CBC mode, which a 16-byte IV goes with.
package device;

import cn.com.talletia.zm.crypto.ZTECrypto;

import java.security.SecureRandom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZTECrypto.class)
public class ShadowZTECrypto {
    private static final byte[] KEY = random(16);
    private static final byte[] IV = random(16);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** The static block loads the native library, which the device doesn't have. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] getKey() {
        return KEY.clone();
    }

    @Implementation
    protected static byte[] getIvParameter() {
        return IV.clone();
    }

    @Implementation
    protected static String getTrans() {
        return TRANSFORMATION;
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
