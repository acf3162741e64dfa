// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper (its native library can't load on the JVM): Android's SQLiteOpenHelper underneath, so the file is NOT encrypted; the password is accepted and not used.
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

/** Opens the named database, creating it or moving it to the given version through the callbacks. */
public abstract class SQLiteOpenHelper {
    private final Helper helper;
    private final SQLiteDatabaseHook hook;
    private SQLiteDatabase wrapped;

    /**
     * The factory is Android's own CursorFactory and is passed straight to Android's helper.
     * SQLCipher's constructor takes its own net.sqlcipher.database.SQLiteDatabase.CursorFactory
     * type instead.
     */
    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                            int version, SQLiteDatabaseHook hook) {
        this.helper = new Helper(context, name, factory, version);
        this.hook = hook;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(helper.getWritableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return wrap(helper.getReadableDatabase());
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.unwrap() != db) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    private final class Helper extends android.database.sqlite.SQLiteOpenHelper {
        Helper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
            if (hook != null) {
                hook.preKey(wrap(db));
                hook.postKey(wrap(db));
            }
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
        }
    }
}
