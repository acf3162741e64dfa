/*
 * Wraps one SQLite database handle, opened at construction from a directory and file name, and
 * forwards each table operation to the static helpers in SqliteUtil. Every wrapper except
 * _query(String) and excuteSql checks the shared handle first and returns false or null when it is
 * missing. This happens after _closeDB has cleared it. The do/while(false) blocks act as breakable
 * blocks, so a failed check jumps straight to the return of the default value.
 */
package com.talletia.ucsp.android.support.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class BaseModel {
    // * Data Members:
    private SQLiteDatabase db;

    // * Methods:
    // -- Public
    public BaseModel(String dir, String name) {
        // dir and name are joined with no separator, so "/data/db" plus "a.db" opens
        // "/data/dba.db"; dir needs its trailing slash.
        db = this._createOrOpenDB(dir, name);
    }

    // -- Protected
    protected Boolean _closeDB() {
        // Stays false only when close() throws; in that case db is also left set.
        Boolean ret = false;

        try {
            if (null != db) {
                if (db.isOpen()) {
                    db.close();
                }
                // Cleared even when the handle was already closed, so every later call sees no
                // handle.
                db = null;
            }

            ret = true;
        } catch (Exception e) {
            // do nothing
        }

        return ret;
    }

    protected SQLiteDatabase _createOrOpenDB(String dir, String name) {
        // Reuses an existing handle, so calling this again while open neither reopens nor swaps
        // the database.
        if (null == db) {
            this.db = SQLiteDatabase.openOrCreateDatabase(dir + name, null);
        }
        return db;
    }

    protected Boolean _createTable(String tabName, List<SqliteUtil.DBField> cols) {
        Boolean ret = false;

        do {
            if (null == db) {
                break;
            }

            // Returns false if the handle is gone or SqliteUtil fails to build or run the CREATE
            // statement.
            ret = SqliteUtil.createTable(db, tabName, cols);
        } while (false);

        return ret;
    }

    /**
     * ret is an optional out-list that receives one deleted-row count per where entry, with -2
     * appended on an exception.
     */
    protected Boolean _delete(String tabName, List<SqliteUtil.ColumnValue> whereCols, List<Integer> ret) {
        Boolean retVal = false;

        do {
            if (null == db) {
                break;
            }

            retVal = SqliteUtil.delete(db, tabName, whereCols, ret);
        } while (false);

        return retVal;
    }

    /**
     * insIds receives one row id per ContentValues, -1 for a row SQLite rejected and -2 after an
     * exception.
     */
    protected Boolean _insert(String tabName, List<ContentValues> values, List<Integer> insIds) {
        Boolean retVal = false;

        do {
            if (null == db) {
                break;
            }

            retVal = SqliteUtil.insert(db, tabName, values, insIds);
        } while (false);

        return retVal;
    }

    protected Boolean _isDBOpen() {
        Boolean ret = false;

        if (null != db) {
            ret = db.isOpen();
        }

        return ret;
    }

    protected Cursor _query(String tabName) {
        // Has no handle check of its own; SqliteUtil.query returns null for a null handle.
        return SqliteUtil.query(db, tabName);
    }

    protected Cursor _query(String tabName, String[] cols, String where, String[] whereArgs) {
        Cursor cursor = null;

        do {
            if (null == db) {
                break;
            }

            cursor = SqliteUtil.query(db, tabName, cols, where, whereArgs);
        } while (false);

        return cursor;
    }

    protected Cursor _query(String tabName, String[] cols, String where, String[] whereArgs,
            String groupby, String having, String orderby, String limit) {
        Cursor cursor = null;

        do {
            if (null == db) {
                break;
            }

            cursor = SqliteUtil.query(db, tabName, cols, where, whereArgs, groupby, having, orderby, limit);
        } while (false);

        return cursor;
    }

    /**
     * The Boolean result is unboxed on return; a missing handle gives false.
     */
    protected boolean _tableIsExist(String tabName) {
        Boolean ret = false;

        do {
            if (null == db) {
                break;
            }

            ret = SqliteUtil.tableIsExist(db, tabName);
        } while (false);

        return ret;
    }

    protected Boolean _update(String tabName, List<ContentValues> values, List<SqliteUtil.ColumnValue> whereCols,
            List<Integer> ret) {
        Boolean retVal = false;

        do {
            if (null == db) {
                break;
            }

            retVal = SqliteUtil.update(db, tabName, values, whereCols, ret);
        } while (false);

        return retVal;
    }

    /**
     * url is executed as a raw SQL statement. The result is false for a missing handle or a
     * statement that throws.
     */
    protected Boolean excuteSql(String url) {
        return SqliteUtil.execute(db, url);
    }
}
