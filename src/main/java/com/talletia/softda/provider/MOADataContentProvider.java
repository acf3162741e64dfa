/*
 * Exposes the current login account to other apps through a read-only ContentProvider. A static
 * UriMatcher maps the authority's "moalogin" path to a query on the local account table. query is
 * the only method that returns data: insert, update and delete just log (delete does not even log)
 * and report nothing changed.
 */
package com.talletia.softda.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.softda.db.DatabaseService;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.UcsLogger;

import java.util.Arrays;

public class MOADataContentProvider extends ContentProvider {
    private static final String TAG = "MOADataContentProvider";
    public static final String authority = AppConfig2.getPackageName() + ".contentprovider";
    private static String packageName;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int MOA_LOGIN_INFO = 1;
    private static final int MOA_LOGIN_INFO_WITH_ID = 2;

    static {
        uriMatcher.addURI(authority, "moalogin", MOA_LOGIN_INFO);
        // The numeric-id form is registered, but query has no case for it, so these URIs fall
        // through to the null return like unknown ones.
        uriMatcher.addURI(authority, "moalogin/#", MOA_LOGIN_INFO_WITH_ID);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        UcsLogger.logDebug(TAG, "insert uri[" + uri.toString() + "] initialValues[" + initialValues.toString() + "]");
        return null;
    }

    @Override
    public boolean onCreate() {
        UcsLogger.logDebug(TAG, "onCreate()");
        packageName = getContext().getPackageName();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UcsLogger.logDebug(TAG, "query uri[" + uri.toString() + "] projection[" + Arrays.toString(projection) + "] selection[" + selection + "] selectionArgs[" + Arrays.toString(selectionArgs) + "] sortOrder[" + sortOrder + "]");
        // Re-read on every query as well as in onCreate; the value only appears in log lines.
        packageName = getContext().getPackageName();
        UcsLogger.logDebug(TAG, "packageName[" + packageName + "]");
        switch (uriMatcher.match(uri)) {
            case MOA_LOGIN_INFO:
                UcsLogger.logDebug(TAG, "MOA_LOGIN_INFO");
                // Selects account and username where lastlogin is "1" and applogout is "0",
                // unsorted. The caller's projection, selection and sortOrder are logged but not
                // applied.
                Cursor c = DatabaseService.query2("ucs_account", new String[]{"account", "username"}, "lastlogin=? and applogout=?", new String[]{"1", "0"}, null);
                if (null != c) {
                    // Ties the cursor to the request URI, so a change notification on that URI
                    // reaches the cursor's observers.
                    c.setNotificationUri(getContext().getContentResolver(), uri);
                    UcsLogger.logDebug(TAG, "packageName[" + packageName + "] MOA_LOGIN_INFO " + c.getCount());
                } else {
                    UcsLogger.logDebug(TAG, "MOA_LOGIN_INFO cursor is null");
                }
                // A null cursor from the database layer goes straight back to the client.
                return c;
            default:
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        UcsLogger.logDebug(TAG, "update uri[" + uri.toString() + "] contentValues[" + contentValues.toString() + "] selection[" + selection + "] selectionArgs[" + Arrays.toString(selectionArgs) + "]");
        return 0;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
