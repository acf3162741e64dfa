// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (its native library can't load on the JVM): runs on Android's own SQLite, so the database is NOT encrypted; passwords are accepted and not used.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

/** An open database; every call goes to Android's SQLite database underneath. */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    android.database.sqlite.SQLiteDatabase unwrap() {
        return db;
    }

    /** SQLCipher loads its native libraries here; Android's SQLite needs none. */
    public static synchronized void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /** Runs a statement that may return rows (e.g. a PRAGMA), dropping the rows. */
    public void rawExecSQL(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
