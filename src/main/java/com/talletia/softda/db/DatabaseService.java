/*
 * Exposes the encrypted database through static methods, opened with the key from
 * SipDeviceUtil.getAesKey2(). init must run first, because it stores the context and builds the
 * single DatabaseHelper that every other method uses. Query helpers either hand back an open
 * Cursor, which the caller must close, or read a value and close the cursor themselves. Most
 * helpers catch their exceptions and return a default: null, 0, an empty bean or false.
 */
package com.talletia.softda.db;

import android.content.Context;
import android.database.Cursor;

import com.talletia.softda.moa.bean.GroupSimpleBean;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据库操作
 */
public class DatabaseService {
    /**
     * Set only by init; before that, getWritableDb and getReadableDb throw NullPointerException.
     */
    private static DatabaseHelper dbHelper;
    /**
     * Also set by init; isDbExists uses it to resolve the database file path.
     */
    private static Context context;


    /**
     * 初始化数据库
     */
    public static void init(Context context) {
        DatabaseService.context = context;
        // Calling init again replaces the helper; the old helper is not closed here.
        dbHelper= new  DatabaseHelper(DatabaseService.context);
    }

    /**
     * 获得可写的数据库
     * @return 数据库
     */
    public static SQLiteDatabase getWritableDb() {
        getCurrentThreadName();

        // Each call logs the calling thread and passes the key to the helper, which opens the
        // database or returns the one it already has open.
        return dbHelper.getWritableDatabase(SipDeviceUtil.getAesKey2());

    }

    /**
     * 获得可读的数据库
     * @return 数据库
     */
    public static SQLiteDatabase getReadableDb() {
        getCurrentThreadName();


        // Same key as the writable path; the helper may return a writable connection here too.
        return dbHelper.getReadableDatabase(SipDeviceUtil.getAesKey2());

    }

    /**
     * 获取当前线程的名字
     * @return　线程名字
     */
    private static String getCurrentThreadName() {
        // Logs which thread is touching the database; the returned name is null if the lookup
        // throws.
        String strThreadName = null;
        try {
            Thread thd = Thread.currentThread();
            strThreadName = thd.getName();
            UcsLogger.logDebug("DatabaseService", "DatabaseService getCurrentThreadName"+"："+strThreadName);

        }
        catch (Exception e) {
            UcsLogger.logError("DatabaseService", e.getMessage());
        }

        return strThreadName;
    }

    public static Cursor query2(String table, String[] columns, String selection, String[] selectionArgs,
                                 String orderBy) {

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDb();

            // groupBy and having are always null. The Cursor belongs to the caller, and null is
            // returned if opening or querying fails.
            cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        }
        catch (Exception e) {
            UcsLogger.logError("DatabaseService", "query Exception e="+ e.getMessage());
        }

        return cursor;
    }

    /**
     * 读取整型
     * @param sql  查询语句
     * @param selectionArgs 条件
     * @return 查询到的整数值，失败时为0
     */
    public static Integer queryInt(String sql, String[] selectionArgs) {

        // Stays 0 when the query returns no rows or throws, so a real 0 cannot be told apart from
        // a failure.
        Integer valInt = 0;

        Cursor cursor = null;

        try {
            SQLiteDatabase db = getReadableDb();

            // Reads only column 0 of the first row; for "select count(*) from message" that is the
            // row count.
            cursor = db.rawQuery(sql, selectionArgs);

            if (cursor.moveToNext())
            {
                valInt = cursor.getInt(0);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return valInt;
    }

    /**
     * 获取群组的简单信息
     * @param groupUri  群URI
     * @param loginUri 当前用户
     * @return groupSimpleBean
     */
    public static GroupSimpleBean getGroupSimpleInfo(String groupUri, String loginUri) {
        UcsLogger.logDebug("DatabaseService", "[getGroupSimpleInfo] groupUri="+groupUri+"; loginUri="+loginUri);

        // The elapsed nanoseconds are divided by 1000 twice: 2,700,000 ns becomes 2 ms, because
        // integer division truncates.
        long timeStart = System.nanoTime();

        GroupSimpleBean groupSimpleBean = new GroupSimpleBean();

        Cursor cursor = null;
        // The match needs both the group URI and the logged-in user, since group_table stores one
        // row per group and user.
        String sql = "select * from group_table where chatRoomUri=? and userUri=?";
        try {
            SQLiteDatabase db = getReadableDb();
            cursor = db.rawQuery(sql, new String[]{groupUri, loginUri});

            // With no matching row the bean keeps its default field values; callers always get a
            // bean, never null.
            if (cursor != null && cursor.moveToNext()) {
                groupSimpleBean.uri = cursor.getString(cursor.getColumnIndexOrThrow("chatRoomUri"));
                groupSimpleBean.name = cursor.getString(cursor.getColumnIndexOrThrow("chatRoomName"));
                groupSimpleBean.memberCount = cursor.getInt(cursor.getColumnIndexOrThrow("memberSize"));
                groupSimpleBean.loginUri = cursor.getString(cursor.getColumnIndexOrThrow("userUri"));
                UcsLogger.logDebug("DatabaseService", "[getGroupSimpleInfo] GroupSimpleBean="+groupSimpleBean);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        long  timeEnd = System.nanoTime();
        long cost = (timeEnd - timeStart) / 1000 / 1000;

        UcsLogger.logDebug("DatabaseService", "getGroupSimpleInfo took " + cost + "ms");
        return groupSimpleBean;
    }

    /**
     * 原生查询
     * @param sql 查询语句
     * @param args 参数
     * @return cursor
     */
    public static Cursor rawQuery2(String sql, String[] args) {

        Cursor cursor = null;

        try {
            // Runs through the writable connection. The Cursor is the caller's to close, and null
            // is returned on failure.
            SQLiteDatabase db = getWritableDb();

            cursor = db.rawQuery(sql, args);

        } catch (Exception e) {
            UcsLogger.logError("DatabaseService", e.getMessage());
        }
        return cursor;
    }

    /**
     * 检查数据库是否存在
     * @return true:　存在  false:不存在
     */
    public static boolean isDbExists() {

        boolean result = false;

        try {
            // Checks only that the file exists at the app's database path; it does not open or
            // decrypt it, and a null context ends in the catch block with false.
            File dbFile = context.getDatabasePath("ucsclient-encrypt.db");
            String dbEncryptPath = dbFile.getAbsolutePath();
            UcsLogger.logDebug("DatabaseService", "isExistsMoaDb dbEncryptPath:" + dbEncryptPath);

            File oldDatabase = new File(dbEncryptPath);
            if (oldDatabase.exists() && oldDatabase.isFile())
            {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
