// Stand-in for Realm Java's io.realm.RealmObject (Realm's native core can't load on the JVM): base of the model classes; objects read from a Realm are the stored ones.
package io.realm;

/** Base class of stored model classes. */
public abstract class RealmObject implements RealmModel {

    /** Tells the listener, on this thread's Looper, after a committed write changed this stored object. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        RealmStore.managing(this).watch(this, listener);
    }

    /** False once the stored object was deleted; an object never stored is valid. */
    public final boolean isValid() {
        return !RealmStore.deleted(this);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        RealmStore store = RealmStore.of(this);
        if (store != null) {
            store.unwatch(this, listener);
        }
    }
}
