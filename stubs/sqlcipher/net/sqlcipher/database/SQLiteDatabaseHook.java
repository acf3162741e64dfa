// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook (its native library can't load on the JVM): called on each open, around where SQLCipher would apply the key (no key is applied here).
package net.sqlcipher.database;

/** Called on every open of the database: preKey, then postKey. */
public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
