// Stand-in for Realm Java's io.realm.Realm (Realm's native core can't load on the JVM): objects kept in memory per configured file path, one write transaction at a time, queries by reflection.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A thread's handle on one stored Realm. Instances are cached per thread and path and counted:
 * each getInstance needs a close. Objects read from it are the stored objects themselves.
 */
public class Realm implements Closeable {
    private static final String TAG = "Realm";
    private static volatile File filesDirectory;
    private static volatile RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> OPEN = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private final Map<String, Realm> owner;
    private int references;
    private boolean inTransaction;
    private RealmStore.Snapshot snapshot;

    private Realm(RealmConfiguration configuration, RealmStore store, Map<String, Realm> owner) {
        this.configuration = configuration;
        this.store = store;
        this.owner = owner;
    }

    /** Must come before any configuration is built: Realms live under the context's files folder. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        filesDirectory = app.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static File filesDirectory() {
        File directory = filesDirectory;
        if (directory == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return directory;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration, RealmStore.open(configuration), open);
            open.put(configuration.getPath(), realm);
        }
        realm.references++;
        return realm;
    }

    /** Drops everything stored under the configuration's path; not allowed while an instance of it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration.getPath());
    }

    public String getPath() {
        return configuration.getPath();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return references == 0;
    }

    @Override
    public void close() {
        if (references == 0) {
            return;
        }
        if (--references == 0) {
            if (inTransaction) {
                cancelTransaction();
            }
            owner.remove(configuration.getPath());
            store.release();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        store.checkSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Waits until no other thread writes this Realm. */
    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.lockForWrite();
        snapshot = store.snapshot();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        snapshot = null;
        store.commit();
    }

    /** Puts back what the transaction changed. */
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.cancel(snapshot);
        snapshot = null;
    }

    /** Commits when the transaction returns, cancels it and rethrows when it throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    /**
     * Runs the transaction on a background thread with its own instance of this Realm; the
     * callbacks come on this thread's Looper.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) {
            throw new IllegalStateException("Callbacks of an async transaction need a thread with a Looper");
        }
        final Handler handler = looper == null ? null : new Handler(looper);
        final RealmConfiguration config = configuration;
        ASYNC.execute(() -> {
            Throwable failure = null;
            Realm background = Realm.getInstance(config);
            try {
                background.beginTransaction();
                transaction.execute(background);
                background.commitTransaction();
            } catch (Throwable e) {
                failure = e;
                if (background.isInTransaction()) {
                    background.cancelTransaction();
                }
            } finally {
                background.close();
            }
            final Throwable error = failure;
            if (error == null && onSuccess != null) {
                handler.post(onSuccess::onSuccess);
            } else if (error != null && onError != null) {
                handler.post(() -> onError.onError(error));
            } else if (error != null) {
                Log.e(TAG, "Async transaction failed", error);
            }
        });
    }

    /** Stores an unmanaged object (and the objects it links to), replacing the one with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        store.put(object, true, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            store.put(object, true, done);
        }
    }

    /** Stores a copy of the object and returns the stored one; an existing primary key is an error. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) store.put(object, false, new IdentityHashMap<>());
    }

    /** A detached copy of a stored object, with the objects it links to. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        return (E) store.copyOut(realmObject, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add((E) store.copyOut(object, done));
        }
        return copies;
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        store.checkSchema(clazz);
        store.removeAll(clazz);
    }

    RealmStore store() {
        return store;
    }

    void checkOpen() {
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Work done inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
