/*
 * Owns two DBHelpers: a shared one made once from the shared config, and a user one whose config
 * is given the account key before its name, version and tables are read. Both are null until their
 * init method runs and again after closeDBHelper, and the DAOs read them through the getters. Init
 * and close are synchronized; the getters and clear methods are not.
 */
package cn.com.talletia.android.orm;

import android.content.Context;

import cn.com.talletia.android.orm.config.IDBConfig;
import cn.com.talletia.android.orm.helper.DBHelper;
import cn.com.talletia.android.orm.helper.SharedDBHelper;

/**
 * The two databases of an account: the shared one (its name from the shared config) and the
 * user's own, whose name starts with the user's unique key.
 */
public class DBManager {

    private final Context context;

    private final IDBConfig sharedDBConfig;

    private final IDBConfig userScopeDBConfig;

    private DBHelper sharedDBHelper;

    private DBHelper userScopeDBHelper;

    public DBManager(Context context, IDBConfig sharedDBConfig, IDBConfig userScopeDBConfig) {
        // Uses the application context when there is one, so the helpers do not hold the caller's
        // context. Otherwise it falls back to the given one.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sharedDBConfig = sharedDBConfig;
        this.userScopeDBConfig = userScopeDBConfig;
    }

    public synchronized void initSharedDBHelper() {
        // A second call keeps the existing helper, and a null config leaves it null.
        if (sharedDBHelper == null && sharedDBConfig != null) {
            sharedDBHelper = new SharedDBHelper(context, sharedDBConfig);
        }
    }

    /**
     * Opens the user's database; a different key closes the one opened before.
     */
    public synchronized void initUserScopeDBHelper(String uniqueKey) {
        if (userScopeDBConfig == null) {
            return;
        }
        if (userScopeDBHelper != null) {
            // The same key keeps the open helper. For example, with "u1" open, init("u1") returns,
            // while init("u2") closes it and opens the database for "u2". A null key always
            // reopens.
            if (uniqueKey != null && uniqueKey.equals(userScopeDBConfig.getStrUserAccount())) {
                return;
            }
            userScopeDBHelper.close();
        }
        // The key must be set first, because getDatabaseName below is read after it.
        userScopeDBConfig.setStrAccount(uniqueKey);
        userScopeDBHelper = new DBHelper(context, userScopeDBConfig.getDatabaseName(context),
                userScopeDBConfig.getDatabaseVersion(context), userScopeDBConfig.getDatabaseTableArrays(context));
    }

    public DBHelper getSharedDBHelper() {
        return sharedDBHelper;
    }

    public DBHelper getUserScopeDBHelper() {
        return userScopeDBHelper;
    }

    public synchronized void closeDBHelper() {
        if (sharedDBHelper != null) {
            // Nulled so that getters return null rather than a closed helper, and so that a later
            // init makes a new one.
            sharedDBHelper.close();
            sharedDBHelper = null;
        }
        if (userScopeDBHelper != null) {
            userScopeDBHelper.close();
            userScopeDBHelper = null;
        }
    }

    public void clearAllUserDBData() {
        // Empties every table listed in the user helper, and does nothing when none is open.
        if (userScopeDBHelper != null) {
            userScopeDBHelper.clearAllTables();
        }
    }

    public void clearAllSharedDBData() {
        if (sharedDBHelper != null) {
            sharedDBHelper.clearAllTables();
        }
    }

    public IDBConfig getSharedDBConfig() {
        return sharedDBConfig;
    }

    public IDBConfig getUserScopeDBConfig() {
        return userScopeDBConfig;
    }
}
