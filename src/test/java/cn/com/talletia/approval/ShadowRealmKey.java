// Stand-in for the native realm_key library that RealmKey.getRealmKey() calls (the tree holds no native code):
// a fixed 64-byte test key, so that the module's encrypted Realm configurations can be built under Robolectric.
// Used with @Config(shadows = ShadowRealmKey.class, instrumentedPackages = "cn.com.talletia.framework.data.utils.key").
package cn.com.talletia.approval;

import cn.com.talletia.framework.data.utils.key.RealmKey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RealmKey.class)
public class ShadowRealmKey {

    @Implementation
    public String getRealmKey() {
        return "0000000000000000000000000000000000000000000000000000000000000000";
    }
}
