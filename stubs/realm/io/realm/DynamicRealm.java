// Stand-in for Realm Java's io.realm.DynamicRealm (Realm's native core can't load on the JVM): only the type a RealmMigration receives.
package io.realm;

/** The untyped view of a Realm handed to a migration. */
public class DynamicRealm {
    private final String path;

    DynamicRealm(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
