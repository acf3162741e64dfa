/*
 * Static helpers that run table-level SQLite operations on a caller-supplied SQLiteDatabase. Most
 * of them return false or null when the database is null and swallow exceptions. The batch methods
 * (delete, insert, update) run one statement per list item. They append each result to an optional
 * out-list and add -2 after an exception, so results from items done before the failure stay
 * visible. tableIsExist is the exception: it lets query errors reach the caller after closing its
 * cursor. DBField and ColumnValue are plain holders for column definitions and equality
 * conditions.
 */
package com.talletia.ucsp.android.support.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class SqliteUtil {
    // * Methods:
    // -- Public

    public static Boolean createTable(SQLiteDatabase db, String tabName, List<DBField> cols) {
        Boolean ret = false;

        do {
            if (null == db) {
                break;
            }

            try {
                // Table and column names are wrapped in square brackets so SQLite reads them as
                // quoted identifiers.
                String sql = "CREATE TABLE IF NOT EXISTS [" + tabName + "] (";

                int i = 0, n = cols.size();
                // All but the last column get a trailing comma. For [id INTEGER, name TEXT] on
                // table t, this builds CREATE TABLE IF NOT EXISTS [t] ([id] INTEGER,[name] TEXT);
                for (i = 0; i < (n - 1); i++) {
                    DBField col = cols.get(i);
                    sql += "[" + col.name + "] ";
                    sql += col.type;

                    sql += ",";
                }
                // An empty list makes this cols.get(-1), which throws; the catch turns that into
                // false.
                DBField col = cols.get(n - 1);
                sql += "[" + col.name + "] ";
                sql += col.type;

                sql += ");";

                db.execSQL(sql);

                ret = true;
            } catch (Exception e) {
                // do nothing
            }
        } while (false);

        return ret;
    }

    public static Boolean delete(SQLiteDatabase db, String tabName, List<ColumnValue> whereCols,
            List<Integer> ret) {
        Boolean retVal = false;
        Integer deletedRows = -1;

        do {
            if (null == db) {
                break;
            }

            try {
                // Each ColumnValue becomes its own DELETE with column = ?, not one combined
                // condition. No transaction wraps them, so deletes done before a failure stay
                // done.
                for (int i = 0; i < whereCols.size(); i++) {
                    deletedRows = db.delete(tabName,
                            whereCols.get(i).column + " = ? ",
                            new String[] { String.valueOf(whereCols.get(i).value) });

                    if (null != ret) {
                        ret.add(deletedRows);
                    }
                }

                retVal = true;
            } catch (Exception e) {
                if (null != ret) {
                    // Appended after any counts already added; a failure on the second of three
                    // entries gives, say, [4, -2] and a false result.
                    ret.add(-2); // exception marker
                }
            }
        } while (false);

        return retVal;
    }

    public static Boolean execute(SQLiteDatabase db, String sql) {
        Boolean ret = false;

        do {
            if (null == db) {
                break;
            }

            try {
                db.execSQL(sql);

                ret = true;
            } catch (Exception e) {
                // do nothing
            }

        } while (false);

        return ret;
    }

    public static Boolean insert(SQLiteDatabase db, String tabName, List<ContentValues> vals,
            List<Integer> ret) {
        Boolean retVal = false;
        Integer insertedID = -1;

        do {
            if (null == db) {
                break;
            }

            try {
                for (int i = 0; i < vals.size(); i++) {
                    // SQLiteDatabase.insert returns the new row id, or -1 when the row was
                    // rejected. That -1 is kept apart from the -2 used for an exception.
                    insertedID = (int) db.insert(tabName, null, vals.get(i));

                    if (null != ret) {
                        ret.add(insertedID);
                    }
                }

                retVal = true;
            } catch (Exception e) {
                if (null != ret) {
                    ret.add(-2); // exception marker
                }
            }
        } while (false);

        return retVal;
    }

    public static Cursor query(SQLiteDatabase db, String tabName) {
        Cursor cursor = null;

        do {
            if (null == db) {
                break;
            }

            try {
                // Null columns and clauses select every column of every row. The caller owns the
                // returned cursor and must close it.
                cursor = db.query(tabName, null, null, null, null, null, null);
            } catch (Exception e) {
                // do nothing
            }
        } while (false);

        return cursor;
    }

    public static Cursor query(SQLiteDatabase db, String tabName, String[] returnServices,
            String whereStatement, String[] whereStatementArgs) {
        Cursor cursor = null;

        do {
            if (null == db) {
                break;
            }

            try {
                // returnServices is the column projection; null returns all columns. The where
                // string uses ? placeholders filled from whereStatementArgs.
                cursor = db.query(tabName, returnServices, whereStatement, whereStatementArgs, null,
                        null, null);
            } catch (Exception e) {
                // do nothing
            }
        } while (false);

        return cursor;
    }

    public static Cursor query(SQLiteDatabase db, String tabName, String[] returnServices,
            String whereStatement, String[] whereStatementArgs, String groupBy, String having,
            String orderBy, String limit) {
        Cursor cursor = null;

        do {
            if (null == db) {
                break;
            }

            try {
                // limit is passed as a string such as "10" or "5,10", as SQLiteDatabase.query
                // expects.
                cursor = db.query(tabName, returnServices, whereStatement, whereStatementArgs, groupBy, having,
                        orderBy, limit);
            } catch (Exception e) {
                // do nothing
            }
        } while (false);

        return cursor;
    }

    /**
     * 判断表是否存在
     */
    public static boolean tableIsExist(SQLiteDatabase db, String tabName) {
        if (tabName == null) {
            return false;
        }

        Cursor cursor = null;
        // 查看数据库中是否 存在相同名字的表
        String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
        try {
            // The name is trimmed before matching, so " users " finds table users. The count comes
            // from sqlite_master entries of type table.
            cursor = db.rawQuery(sql, new String[] { tabName.trim() });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                return (count > 0);
            }
        } finally {
            // Runs on every path, including the early return inside try, so the cursor is closed
            // before the result leaves.
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return false;
    }

    public static Boolean update(SQLiteDatabase db, String tabName, List<ContentValues> vals,
            List<ColumnValue> whereCols, List<Integer> ret) {
        Boolean retVal = false;
        Integer updatedRows = -1;

        do {
            if (null == db) {
                break;
            }

            try {
                // vals and whereCols are paired by index. With vals [a, b] and whereCols [(id,5),
                // (id,7)], a updates rows where id = "5" and b where id = "7".
                for (int i = 0; i < vals.size(); i++) {
                    // A whereCols shorter than vals makes get(i) throw. The catch then appends -2
                    // after the counts gathered so far.
                    updatedRows = db.update(
                            tabName,
                            vals.get(i),
                            whereCols.get(i).column + " = ? ",
                            new String[] { String.valueOf(whereCols.get(i).value) });

                    if (null != ret) {
                        ret.add(updatedRows);
                    }
                }

                retVal = true;
            } catch (Exception e) {
                if (null != ret) {
                    ret.add(-2); // exception marker
                }
            }
        } while (false);

        return retVal;
    }

    // * Sub-classes:
    public static class DBField {
        /**
         * Inserted between brackets as the column name.
         */
        public String name;
        /**
         * Appended verbatim after the name, so it may carry constraints such as INTEGER PRIMARY
         * KEY.
         */
        public String type;
    }

    public static class ColumnValue {
        public String column;
        /**
         * Turned into a bound string with String.valueOf at use.
         */
        public Object value;
    }
}
