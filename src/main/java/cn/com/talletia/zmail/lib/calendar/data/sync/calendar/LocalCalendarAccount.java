/*
 * Finds or creates a calendar in the Android calendar provider, keyed by account name.
 * queryAccountId returns a cursor over the _IDs of calendars with a given ACCOUNT_NAME, and the
 * caller must close it. createCalendarAccount inserts a visible, owner-access calendar under the
 * "LOCAL" account type, acting as a sync adapter. It returns the new calendar _ID as a string, the
 * kind of value stored as an event's CALENDAR_ID.
 */
package cn.com.talletia.zmail.lib.calendar.data.sync.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import cn.com.talletia.lib.log.Logger2;

/**
 * 日历账号的工具扩张类
 */
@SuppressLint("MissingPermission")
public class LocalCalendarAccount {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static LocalCalendarAccount instance;
    final String logTag = "LocalCalendarSyncSystem";

    private final static Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;

    /**
     * Used both as the ACCOUNT_TYPE column and as a URI query parameter; the two must stay equal
     * for the sync-adapter insert.
     */
    private static String accountType = "LOCAL";

    public LocalCalendarAccount() {
    }


    /**
     * 单例模式
     */
    public static LocalCalendarAccount getInstance() {
        if (null == instance) {
            synchronized (LocalCalendarAccount.class) {
                if (null == instance) {
                    instance = new LocalCalendarAccount();
                }
            }
        }
        return instance;
    }

    /**
     * 查询Account
     */
    public Cursor queryAccountId(Context context, String calendarColumn) {
        // Returns null if the query throws; a non-null cursor belongs to the caller, which must
        // close it.
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(calendarUri, new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{calendarColumn}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * 创建账号
     */
    public String createCalendarAccount(Context context, String calendarColumn) {

        Logger2.info(logTag, "初始化账号：" + calendarColumn);
        // Stays 0 when insert returns null, so the method then returns "0" instead of a real id.
        long caId = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put(CalendarContract.Calendars.NAME, "zmail Calendar");
            cv.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarColumn);
            cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
            cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "zMail日历");
            cv.put(CalendarContract.Calendars.VISIBLE, 1);
            cv.put(CalendarContract.Calendars.CALENDAR_COLOR, -4596888);
            cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            cv.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);
            cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarColumn);
            cv.put(CalendarContract.Calendars.DIRTY, 1);
            cv.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2");

            // With CALLER_IS_SYNCADAPTER set, the provider requires ACCOUNT_NAME and ACCOUNT_TYPE
            // as query parameters that match the row's account.
            Uri uri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarColumn)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                    .build();

            Uri insert = context.getContentResolver().insert(uri, cv);
            if (insert != null) {
                // The last path segment of the returned uri is the new calendar's row id.
                caId = Long.parseLong(insert.getLastPathSegment());
                Logger2.info(logTag, "初始化账号uri：" + String.valueOf(insert) + "----账号ID" + caId);
            } else {
                Logger2.info(logTag, "创建账号出现异常, uri: " + insert + " ,calendarUri: " + uri);
            }
        } catch (NumberFormatException e) {
            Logger2.info(logTag, "创建账号出现异常");
            e.printStackTrace();
        }

        // Turns the long into a decimal string, so an id of 7 is returned as "7".
        return caId + "";
    }
}
