// Stand-in for the phone's native library realm_key (RealmKey.getRealmKey, the key of the encrypted Realm files):
// no build of it can be had here. Each run gets its own random key of the 64 characters Realm takes.
package device;

import cn.com.talletia.framework.data.utils.key.RealmKey;

import java.security.SecureRandom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RealmKey.class)
public class ShadowRealmKey {
    private static final String KEY = newKey();

    @Implementation
    protected String getRealmKey() {
        return KEY;
    }

    private static String newKey() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
