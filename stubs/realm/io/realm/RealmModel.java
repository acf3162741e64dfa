// Stand-in for Realm Java's io.realm.RealmModel (Realm's native core can't load on the JVM).
package io.realm;

/** Marks a class whose objects a Realm can store. */
public interface RealmModel {
}
