// Part of the Realm Java stand-in (Realm's native core can't load on the JVM): the objects of one Realm path, kept in memory, read and written by reflection over their fields.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** Stored object -> its store; guarded by itself. */
    private static final Map<Object, RealmStore> MANAGED = new IdentityHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final String path;
    private final RealmConfiguration configuration;
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Guarded by this. */
    private Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private long version;
    private final List<Watch> watches = new ArrayList<>();
    /** Guarded by STORES. */
    private long schemaVersion;
    private int openCount;

    private RealmStore(RealmConfiguration configuration) {
        this.path = configuration.getPath();
        this.configuration = configuration;
        this.schemaVersion = configuration.getSchemaVersion();
    }

    static RealmStore open(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore store = STORES.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore(configuration);
                STORES.put(store.path, store);
            } else if (store.schemaVersion != configuration.getSchemaVersion()) {
                store.migrate(configuration);
            }
            store.openCount++;
            return store;
        }
    }

    private void migrate(RealmConfiguration next) {
        long old = schemaVersion;
        long now = next.getSchemaVersion();
        if (now < old) {
            throw new IllegalArgumentException("Provided schema version " + now + " is less than last set version " + old + ".");
        }
        if (next.shouldDeleteRealmIfMigrationNeeded()) {
            synchronized (this) {
                for (List<Object> rows : tables.values()) {
                    unmanage(rows);
                }
                tables = new LinkedHashMap<>();
                version++;
            }
        } else if (next.getMigration() != null) {
            next.getMigration().migrate(new DynamicRealm(path), old, now);
        } else {
            throw new IllegalStateException("Migration is required from version " + old + " to " + now + " of " + path);
        }
        schemaVersion = now;
    }

    void release() {
        synchronized (STORES) {
            openCount--;
        }
    }

    static boolean delete(String path) {
        synchronized (STORES) {
            RealmStore store = STORES.get(path);
            if (store == null) {
                return true;
            }
            if (store.openCount > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remember to close() all the instances of the Realm before deleting its file: " + path);
            }
            STORES.remove(path);
            synchronized (store) {
                for (List<Object> rows : store.tables.values()) {
                    unmanage(rows);
                }
            }
            return true;
        }
    }

    static RealmStore of(Object object) {
        synchronized (MANAGED) {
            return MANAGED.get(object);
        }
    }

    static RealmStore managing(Object object) {
        RealmStore store = of(object);
        if (store == null) {
            throw new IllegalArgumentException("Only objects stored in a Realm can be observed or copied from it.");
        }
        return store;
    }

    private static void unmanage(List<Object> rows) {
        synchronized (MANAGED) {
            for (Object row : rows) {
                MANAGED.remove(row);
                DELETED.add(row);
            }
        }
    }

    /** Objects that were stored and then deleted (with their Realm file or one by one): no longer valid. */
    private static final java.util.Set<Object> DELETED = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    static boolean deleted(Object object) {
        synchronized (MANAGED) {
            return DELETED.contains(object) && !MANAGED.containsKey(object);
        }
    }

    void checkSchema(Class<?> clazz) {
        if (!configuration.holds(clazz)) {
            throw new RealmException(clazz + " is not part of the schema for this Realm.");
        }
    }

    synchronized long version() {
        return version;
    }

    /** A copy of the class's stored objects, in the order they were stored. */
    synchronized List<Object> rows(Class<?> clazz) {
        // Every thread reads these same in-memory objects, so writes made by put and remove are
        // seen by other threads at once, before commit; in Realm Java each thread sees a
        // consistent snapshot that never shows uncommitted writes and moves on only when its Realm
        // refreshes.
        List<Object> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    // ---- writes (callers hold the write transaction) ----

    /**
     * Stores object: a stored object with the same primary key gets its values (update) or is an
     * error (no update); else a new stored copy is added. Linked objects are stored the same way.
     */
    synchronized Object put(Object object, boolean update, IdentityHashMap<Object, Object> done) {
        RealmStore owner = of(object);
        if (owner == this) {
            return object;
        }
        Object stored = done.get(object);
        if (stored != null) {
            return stored;
        }
        Class<?> clazz = object.getClass();
        checkSchema(clazz);
        Field key = primaryKey(clazz);
        if (key != null) {
            Object value = get(key, object);
            for (Object row : rows(clazz)) {
                if (Objects.equals(get(key, row), value)) {
                    if (!update) {
                        throw new RealmException("Primary key value already exists: " + value + " in " + clazz.getSimpleName());
                    }
                    stored = row;
                    break;
                }
            }
        }
        boolean added = stored == null;
        if (added) {
            stored = newInstance(clazz);
        }
        done.put(object, stored);
        for (Field field : fields(clazz)) {
            set(field, stored, storedValue(get(field, object), update, done));
        }
        if (added) {
            List<Object> rows = tables.get(clazz);
            if (rows == null) {
                rows = new ArrayList<>();
                tables.put(clazz, rows);
            }
            rows.add(stored);
            synchronized (MANAGED) {
                MANAGED.put(stored, this);
            }
        }
        version++;
        return stored;
    }

    private Object storedValue(Object value, boolean update, IdentityHashMap<Object, Object> done) {
        if (value instanceof RealmModel) {
            return put(value, update, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(element instanceof RealmModel ? put(element, update, done) : element);
            }
            return list;
        }
        return plainCopy(value);
    }

    synchronized void remove(Object row) {
        List<Object> rows = tables.get(row.getClass());
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == row) {
                    rows.remove(i);
                    break;
                }
            }
        }
        unmanage(java.util.Collections.singletonList(row));
        version++;
    }

    synchronized void removeAll(Class<?> clazz) {
        List<Object> rows = tables.remove(clazz);
        if (rows != null) {
            unmanage(rows);
        }
        version++;
    }

    /** A detached copy of a stored object and of the objects it links to. */
    Object copyOut(Object object, IdentityHashMap<Object, Object> done) {
        if (of(object) != this) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return detached(object, done);
    }

    private Object detached(Object object, IdentityHashMap<Object, Object> done) {
        Object copy = done.get(object);
        if (copy != null) {
            return copy;
        }
        copy = newInstance(object.getClass());
        done.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmModel) {
                value = detached(value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? detached(element, done) : element);
                }
                value = list;
            } else {
                value = plainCopy(value);
            }
            set(field, copy, value);
        }
        return copy;
    }

    private static Object plainCopy(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    // ---- transactions ----

    void lockForWrite() {
        writeLock.lock();
    }

    void commit() {
        synchronized (this) {
            version++;
        }
        writeLock.unlock();
        notifyWatches();
    }

    void cancel(Snapshot snapshot) {
        synchronized (this) {
            synchronized (MANAGED) {
                // not deleted: the snapshot's rows are stored again just below
                for (List<Object> rows : tables.values()) {
                    // Objects added during the cancelled transaction are not in the snapshot, so
                    // they leave MANAGED without entering DELETED and their isValid() keeps
                    // returning true, whereas in Realm Java objects created in a cancelled
                    // transaction become invalid.
                    for (Object row : rows) {
                        MANAGED.remove(row);
                    }
                }
            }
            tables = snapshot.tables;
            for (Map.Entry<Object, Object[]> entry : snapshot.values.entrySet()) {
                List<Field> fields = fields(entry.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    set(fields.get(i), entry.getKey(), entry.getValue()[i]);
                }
                synchronized (MANAGED) {
                    MANAGED.put(entry.getKey(), this);
                }
            }
            version++;
        }
        writeLock.unlock();
    }

    /** What the store holds now, to put back if the transaction is cancelled. */
    synchronized Snapshot snapshot() {
        Snapshot snapshot = new Snapshot();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            snapshot.tables.put(table.getKey(), new ArrayList<>(table.getValue()));
            List<Field> fields = fields(table.getKey());
            for (Object row : table.getValue()) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    Object value = get(fields.get(i), row);
                    values[i] = value instanceof RealmList ? copyList((RealmList<?>) value) : value;
                }
                snapshot.values.put(row, values);
            }
        }
        return snapshot;
    }

    private static RealmList<Object> copyList(RealmList<?> list) {
        RealmList<Object> copy = new RealmList<>();
        copy.addAll(list);
        return copy;
    }

    static final class Snapshot {
        final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
        final IdentityHashMap<Object, Object[]> values = new IdentityHashMap<>();
    }

    // ---- change listeners ----

    void watch(Object target, RealmChangeListener<?> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Listeners can only be added on a thread with a Looper.");
        }
        Watch watch = new Watch(target, listener, new Handler(looper), fingerprint(target));
        synchronized (this) {
            watches.add(watch);
        }
    }

    synchronized void unwatch(Object target, RealmChangeListener<?> listener) {
        for (int i = watches.size() - 1; i >= 0; i--) {
            if (watches.get(i).target == target && watches.get(i).listener == listener) {
                watches.remove(i);
            }
        }
    }

    private void notifyWatches() {
        List<Watch> current;
        synchronized (this) {
            current = new ArrayList<>(watches);
        }
        for (final Watch watch : current) {
            watch.handler.post(() -> {
                synchronized (RealmStore.this) {
                    if (!watches.contains(watch)) {
                        return;
                    }
                }
                Object now = fingerprint(watch.target);
                if (!now.equals(watch.last)) {
                    watch.last = now;
                    watch.fire();
                }
            });
        }
    }

    /** The values a listener watches, to tell whether a commit changed them. */
    private Object fingerprint(Object target) {
        if (target instanceof RealmResults) {
            RealmResults<?> results = (RealmResults<?>) target;
            if (!results.isValid()) {
                return "closed";
            }
            List<Object> rows = new ArrayList<>();
            for (Object row : results) {
                rows.add(rowPrint(row));
            }
            return rows;
        }
        return of(target) == this ? rowPrint(target) : "deleted";
    }

    private static List<Object> rowPrint(Object row) {
        List<Object> print = new ArrayList<>();
        print.add(System.identityHashCode(row));
        for (Field field : fields(row.getClass())) {
            Object value = get(field, row);
            print.add(value instanceof byte[] ? Arrays.toString((byte[]) value)
                    : value instanceof RealmList ? new ArrayList<>((RealmList<?>) value) : value);
        }
        return print;
    }

    private static final class Watch {
        final Object target;
        final RealmChangeListener<?> listener;
        final Handler handler;
        Object last;

        Watch(Object target, RealmChangeListener<?> listener, Handler handler, Object last) {
            this.target = target;
            this.listener = listener;
            this.handler = handler;
            this.last = last;
        }

        @SuppressWarnings("unchecked")
        void fire() {
            ((RealmChangeListener<Object>) listener).onChange(target);
        }
    }

    // ---- reflection over model fields ----

    /** The stored fields of a model class: its own and its superclasses' up to RealmObject, without @Ignore ones. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> cached = FIELDS.get(clazz);
        if (cached != null) {
            return cached;
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        FIELDS.put(clazz, fields);
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + field, e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write " + field, e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }
}
