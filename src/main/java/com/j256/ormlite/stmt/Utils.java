/*
 * Reports SQL failures and statement timings for the ORM statement layer. The catchException
 * overloads get the SQL text from a string, a PreparedStmt or a StatementBuilder, record it
 * through DbErrorCodes, and return a SQLException for the caller to throw. The print overloads
 * measure elapsed time from a caller-supplied start time and map it to a log level through
 * priority. They log one formatted line under TAG, and when the level is above 5 they also send a
 * slow-SQL warning entry with a trimmed stack. Generic print overloads reduce a result to a row
 * count and pass it to the int-taking variants.
 */
package com.j256.ormlite.stmt;

import android.util.Log;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.log.core.LoggerManager;
import cn.com.talletia.lib.log.core.StackTraceFormatter;
import cn.com.talletia.lib.zm.base.vo.DbErrorCodes;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.module.log.LogEntry;

import java.sql.SQLException;
import java.util.List;

/**
 * 执行工具类
 *
 */
public class Utils {
    /**
     * Tag shared by the timing log lines and by Logger2 errors raised while reporting a failure.
     */
    private static final String TAG = "SQL-execute";
    /**
     * Arguments in order: elapsed milliseconds, row count, SQL text.
     */
    private static final String FORMAT_SQL_STATEMENT = "delyed time: %d ms,result= %d , == %s";

    /**
     * If e is already a SQLException, it is recorded as dbFailed and that same instance is
     * returned, skipping the log calls below. Any other exception is recorded as dbError, logged,
     * and wrapped in a new SQLException. With a null sql nothing is recorded and e is always
     * wrapped, even if it is already a SQLException.
     */
    public static SQLException catchException(String sql, Exception e) {
        if (sql != null) {
            try {
                if (e instanceof SQLException) {
                    DbErrorCodes.dbFailed().exception(sql, e);
                    return (SQLException) e;
                } else {
                    DbErrorCodes.dbError().exception(sql, e);
                }
                Logger2.logWarn("sql执行异常: " + sql + " ,\t" + e.getMessage());
                LogUtils2.error(new LogEntry.Builder().withLogStr(Log.getStackTraceString(e)).withLogDesc("sql执行异常: " + sql).build());
            } catch (Exception e2) {
                Logger2.errorWithThrowable(TAG, "catchException: " + e2.getMessage() + ", ", e2);
                LogUtils2.error(new LogEntry.Builder().withLogStr(Log.getStackTraceString(e2)).withLogDesc("catchException执行异常: " + e2.getMessage()).build());
            }
        }
        return new SQLException(e);
    }


    /**
     * Same flow as the string variant, but the SQL text comes from stmt.getStatement(). An
     * exception from that call is handled by the inner catch.
     */
    public static SQLException catchException(PreparedStmt stmt, Exception e) {
        if (stmt != null) {
            try {
                String sql = stmt.getStatement();
                if (e instanceof SQLException) {
                    DbErrorCodes.dbFailed().exception(sql, e);
                    return (SQLException) e;
                } else {
                    DbErrorCodes.dbError().exception(sql, e);
                }
                Logger2.logWarn("sql执行异常: " + sql + " ,\t" + e.getMessage());
                LogUtils2.error(new LogEntry.Builder().withLogStr(Log.getStackTraceString(e)).withLogDesc("sql执行异常: " + sql).build());
            } catch (Exception e2) {
                Logger2.errorWithThrowable(TAG, "catchException: " + e2.getMessage() + ", ", e2);
                LogUtils2.error(new LogEntry.Builder().withLogStr(Log.getStackTraceString(e2)).withLogDesc("catchException执行异常: " + e2.getMessage()).build());
            }
        }
        return new SQLException(e);
    }

    /**
     * prepareStatementString runs inside the try, so an error while building the SQL is logged,
     * and e is still returned wrapped.
     */
    public static SQLException catchException(StatementBuilder sb, Exception e) {
        if (sb != null) {
            try {
                String sql = sb.prepareStatementString();
                if (e instanceof SQLException) {
                    DbErrorCodes.dbFailed().exception(sql, e);
                    return (SQLException) e;
                } else {
                    DbErrorCodes.dbError().exception(sql, e);
                }
                Logger2.logWarn("sql执行异常: " + sql + " ,\t" + e.getMessage());
                LogUtils2.error(new LogEntry.Builder().withLogStr(Log.getStackTraceString(e)).withLogDesc("sql执行异常: " + sql).build());
            } catch (Exception e2) {
                Logger2.errorWithThrowable(TAG, "catchException: " + e2.getMessage() + ", ", e2);
                LogUtils2.error(new LogEntry.Builder().withLogStr(Log.getStackTraceString(e2)).withLogDesc("catchException执行异常: " + e2.getMessage()).build());
            }
        }
        return new SQLException(e);
    }

    /**
     * Shared formatter for slow-SQL stack info. Frames matching these prefixes are skipped so the
     * entry points toward the calling code, and at most five frames are kept.
     */
    static final StackTraceFormatter STACKER = new StackTraceFormatter()
            .addExcludedPrefix("cn.com.talletia.zmail.lib.calendar.data.dao.")
            .addExcludedPrefix("Utils.print")
            .addExcludedPrefix("AppQueryBuilder")
            .addExcludedPrefix("io.reactivex.")
            .setMaxDepth(5);

    /**
     * Elapsed time is taken on the caller thread before submission, so time spent waiting in the
     * pool is not counted. For example, 350 ms maps to level 6, which also produces a warning
     * entry. Every error inside the task is swallowed.
     */
    public static void print(final long startTime, final int result, final String sql) {
        final long delayedTime = System.currentTimeMillis() - startTime;
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    int priority = priority(delayedTime);
                    StringBuilder sb = new StringBuilder(String.format(FORMAT_SQL_STATEMENT, delayedTime, result, sql));
                    LoggerManager.tagged(TAG).log(priority, sb.toString());
                    if (priority > 5) {
                        LogUtils2.warn(new LogEntry.Builder()
                                .withLogStr(sb.toString())
                                .withLogDesc("慢sql执行: " + sql)
                                .withStackInfo(STACKER.formatThrowable(null, sb))
                                .build());
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Unlike the string and builder variants, this one formats and logs on the caller thread. Any
     * exception, including one from a null stmt, is swallowed, so nothing is thrown from here.
     */
    public static void print(long startTime, int result, PreparedStmt stmt) throws
            SQLException {
        try {
            long endTime = System.currentTimeMillis();
            long delayedTime = endTime - startTime;
            int priority = priority(delayedTime);
            String sql = stmt.getStatement();
            StringBuilder sb = new StringBuilder(String.format(FORMAT_SQL_STATEMENT, delayedTime, result, sql));
            LoggerManager.tagged(TAG).log(priority, sb.toString());
            if (priority > 5) {
                LogUtils2.warn(new LogEntry.Builder()
                        .withLogStr(sb.toString())
                        .withLogDesc("慢sql执行: " + sql)
                        .withStackInfo(STACKER.formatThrowable(null, sb))
                        .build());
            }
        } catch (Exception e) {
        }
    }

    /**
     * The SQL string is built on the caller thread and outside any try, so an exception from
     * prepareStatementString reaches the caller. The task's local StringBuilder named sb hides
     * this parameter.
     */
    public static void print(final long startTime, final int size, final StatementBuilder sb) throws
            SQLException {
        final long delayedTime = System.currentTimeMillis() - startTime;
        final String sql = sb.prepareStatementString();
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    int priority = priority(delayedTime);
                    StringBuilder sb = new StringBuilder(String.format(FORMAT_SQL_STATEMENT, delayedTime, size, sql));
                    LoggerManager.tagged(TAG).log(priority, sb.toString());
                    if (priority > 5) {
                        LogUtils2.warn(new LogEntry.Builder()
                                .withLogStr(sb.toString())
                                .withLogDesc("慢sql执行: " + sql)
                                .withStackInfo(STACKER.formatThrowable(null, sb))
                                .build());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A single object counts as one row if non-null, otherwise zero.
     */
    public static <T> void print(long startTime, T result, StatementBuilder sb) throws SQLException {
        print(startTime, result != null ? 1 : 0, sb);
    }

    /**
     * A null list counts as zero rows.
     */
    public static <T> void print(long startTime, List<T> result, StatementBuilder sb) throws SQLException {
        print(startTime, result != null ? result.size() : 0, sb);
    }

    /**
     * A null array counts as zero rows.
     */
    public static <T> void print(long startTime, String[] result, StatementBuilder sb) throws SQLException {
        print(startTime, result != null ? result.length : 0, sb);
    }

    /**
     * The PreparedStmt overloads go to the synchronous variant, so their logging runs on the
     * caller thread.
     */
    public static <T> void print(long startTime, T result, PreparedStmt<T> stmt) throws
            SQLException {
        print(startTime, result != null ? 1 : 0, stmt);
    }

    public static <T> void print(long startTime, List<T> result, PreparedStmt<T> stmt) throws
            SQLException {
        print(startTime, result != null ? result.size() : 0, stmt);
    }

    public static <T> void print(long startTime, String[] result, PreparedStmt<T> stmt) throws
            SQLException {
        print(startTime, result != null ? result.length : 0, stmt);
    }

    /**
     * The raw list is reduced to its size and then logged on the pool through the string variant.
     */
    public static void print(long startTime, List list, final String sql) throws SQLException {
        print(startTime, list != null ? list.size() : 0, sql);
    }

    public static void checkThread() {
    }

    /**
     * The result depends only on size: 5 gives true and 4 gives false.
     */
    public static boolean isValid(int size, long dt, int priority) throws SQLException {
        return size > 4;
    }

    /**
     * All bounds are strict, so 500 ms gives 6, 501 ms gives 7, and 25 ms gives 3. The values
     * match the android.util.Log levels from DEBUG to ASSERT. Only results above 5, meaning more
     * than 300 ms, trigger the slow-SQL entry in print.
     */
    public static int priority(long delayedTime) {
        int priority;
        if (delayedTime > 500) {
            priority = 7; // assert
        } else if (delayedTime > 300) {
            priority = 6; //error级别
        } else if (delayedTime > 100) {
            priority = 5; //warn级别
        } else if (delayedTime > 25) {
            priority = 4; //info级别
        } else {
            priority = 3; //debug级别
        }
        return priority;
    }
}
