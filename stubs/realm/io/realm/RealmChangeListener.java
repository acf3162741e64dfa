// Stand-in for Realm Java's io.realm.RealmChangeListener (Realm's native core can't load on the JVM).
package io.realm;

/** Told on its thread's Looper after a committed write changed what it watches. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
