// Stand-in for Realm Java's io.realm.RealmResults (Realm's native core can't load on the JVM): the stored objects matching a query, looked up again whenever the store has changed.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The live result of a query: reading it after a write gives the objects that match now. */
public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final RealmQuery.Group where;
    private List<E> rows;
    private long seen = -1;
    private boolean frozen;

    RealmResults(Realm realm, RealmQuery<E> query, RealmQuery.Group where) {
        this.realm = realm;
        this.query = query;
        this.where = where;
    }

    private List<E> rows() {
        if (frozen) {
            return rows;
        }
        realm.checkOpen();
        long version = realm.store().version();
        if (rows == null || version != seen) {
            rows = query.evaluate(where);
            seen = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** The objects that match now, kept as they are: later writes don't change it, and any thread may read it. */
    public RealmResults<E> freeze() {
        RealmResults<E> copy = new RealmResults<>(realm, query, where);
        copy.rows = new ArrayList<>(rows());
        copy.frozen = true;
        return copy;
    }

    /** False once its Realm is closed. */
    public boolean isValid() {
        return !realm.isClosed();
    }

    /** Queries run at once here, so results are always loaded. */
    public boolean isLoaded() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.checkOpen();
        realm.store().watch(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store().unwatch(this, listener);
    }

    /** Deletes the object at location from the Realm; the results then no longer hold it. */
    public void deleteFromRealm(int location) {
        realm.checkInTransaction();
        realm.store().remove(rows().get(location));
    }

    /** Deletes every object of the results from the Realm. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        List<E> all = new ArrayList<>(rows());
        for (E row : all) {
            realm.store().remove(row);
        }
        return !all.isEmpty();
    }
}
