// Stand-in for Realm Java's io.realm.Sort (Realm's native core can't load on the JVM).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
