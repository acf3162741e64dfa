// Stand-in for Realm Java's io.realm.RealmList (Realm's native core can't load on the JVM): a list field of a model; the store copies it with its elements.
package io.realm;

import java.util.ArrayList;

/** A to-many field of a model class. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
        super();
    }
}
