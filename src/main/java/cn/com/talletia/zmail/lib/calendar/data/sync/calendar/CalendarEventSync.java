/*
 * Mirrors app event records into the Android calendar provider's Events table, using each record's
 * BID as the provider row _ID so that later updates and deletes can find the same row.
 * insertOrUpdateEvent looks up that _ID and then hands off to insertEvent when no row matches, or
 * to updateEvent when one does. Start and end strings are converted to the local zone, then parsed
 * to epoch milliseconds by parseTimeMillis. Every public method catches and logs its own
 * exceptions, so callers get no failure signal. getInstance lazily creates one shared instance,
 * and the class keeps no other mutable state.
 */
package cn.com.talletia.zmail.lib.calendar.data.sync.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日历事件的工具扩张类
 */
@SuppressLint("MissingPermission")
public class CalendarEventSync {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly built object.
     */
    private volatile static CalendarEventSync instance;
    final String logTag = "LocalCalendarSyncSystem";

    private final static Uri eventsUri = CalendarContract.Events.CONTENT_URI;

    public CalendarEventSync() {
    }

    /**
     * 获取CalendarSync单例
     *
     * @return CalendarSync实例
     */
    public static CalendarEventSync getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (null == instance) {
            synchronized (CalendarEventSync.class) {
                if (null == instance) {
                    instance = new CalendarEventSync();
                }
            }
        }
        return instance;
    }


    /**
     * Sets _ID explicitly to the BID, so updateEvent, deleteEventById and deleteEventsByIds can
     * later match the row by that same BID. accountId is stored as CALENDAR_ID, which is the row
     * id of the target calendar.
     */
    public void insertEvent(Context context, String accountId, T_CAL_EventInfo eventInfo) {
        try {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();

            // 事件信息配置
            values.put(CalendarContract.Events._ID, eventInfo.getBID());
            // If the date cannot be parsed, parseTimeMillis yields 0, so the event starts at the
            // epoch instead of the insert failing.
            values.put(CalendarContract.Events.DTSTART, parseTimeMillis(TimeZoneUtil.convertToLocalZone(eventInfo.getESDate())));
            values.put(CalendarContract.Events.DTEND, parseTimeMillis(TimeZoneUtil.convertToLocalZone(eventInfo.getEEDate())));
            values.put(CalendarContract.Events.TITLE, encodeTitle(eventInfo.getTitle()));
            values.put(CalendarContract.Events.DESCRIPTION, encodeDescription(eventInfo.getContent()));
            values.put(CalendarContract.Events.EVENT_LOCATION, eventInfo.getAddress());
            values.put(CalendarContract.Events.CALENDAR_ID, accountId);
            // The zone id is fixed here and does not depend on the zone the dates were converted
            // to.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, "1");
            // 插入数据
            Uri uri = cr.insert(eventsUri, values);
            // Only logs the outcome; the returned uri is not checked or passed back to the caller.
            Logger2.info(logTag, "插入事件表数据: " + accountId + " ," +
                    encodeTitle(eventInfo.getTitle()) + " , " + JsonUtil.toJson(values) + " , " + JsonUtil.toJson(uri));
        } catch (Exception e) {
            Logger2.info(logTag, "插入事件表数据出现异常");
            e.printStackTrace();
        }
    }

    /**
     * Delegates only to StringChecks.nullToEmpty, and encodeDescription does the same; no other
     * encoding happens in either method.
     */
    private String encodeTitle(String source) {
        return StringChecks.nullToEmpty(source);
    }

    private String encodeDescription(String source) {
        return StringChecks.nullToEmpty(source);
    }

    /**
     * Returns 0 whenever DateFormatUtil.parseDefault throws, so a caller cannot tell a failed
     * parse from a real epoch-zero time.
     */
    private long parseTimeMillis(String timestamp) {
        long temTime = 0L;
        try {
            temTime = DateFormatUtil.parseDefault(timestamp).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temTime;
    }

    /**
     * Builds one placeholder per id, so three ids give "_id in (?,?,?)", with evBids bound in
     * order. A null array throws inside the try and is only logged.
     */
    public void deleteEventsByIds(Context context, String[] evBids) {
        try {
            // 整合where条件
            List<String> question_marks = new ArrayList<>(evBids.length);
            for (int i = 0; i < evBids.length; ++i) {
                question_marks.add("?");
            }
            String where = "_id in (" + TextUtils.join(",", question_marks) + ")";
            ContentResolver contentResolver = context.getContentResolver();
            Logger2.info(logTag, "删除事件表数据 where: %s => %s", where, Arrays.toString(evBids));

            int count = contentResolver.delete(eventsUri, where, evBids);
            // Compares rows deleted with ids given; a lower count means some ids had no matching
            // row.
            Logger2.info(logTag, "删除事件表数据 count: %d == %d", count, evBids.length);
        } catch (Exception e) {
            Logger2.info(logTag, "删除事件表数据出现异常");
            e.printStackTrace();
        }
    }

    public void deleteEventById(Context context, String evBid) {
        try {
            // 整合where条件
            ContentResolver contentResolver = context.getContentResolver();
            // Matches one row by _ID; a count of 0 means no event had that BID.
            int count = contentResolver.delete(eventsUri, CalendarContract.Events._ID + "=?", new String[]{evBid});
            Logger2.info(logTag, "删除事件表数据" + count);
        } catch (Exception e) {
            Logger2.info(logTag, "删除事件表数据出现异常");
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     */
    public void updateEvent(Context context, T_CAL_EventInfo eventInfo) {
        // Rewrites only times, title, description and location; CALENDAR_ID, timezone and attendee
        // flag keep the values set at insert. A BID with no row updates nothing and logs a count
        // of 0.
        try {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();

            // 事件信息配置
            values.put(CalendarContract.Events.DTSTART, parseTimeMillis(TimeZoneUtil.convertToLocalZone(eventInfo.getESDate())));
            values.put(CalendarContract.Events.DTEND, parseTimeMillis(TimeZoneUtil.convertToLocalZone(eventInfo.getEEDate())));
            values.put(CalendarContract.Events.TITLE, encodeTitle(eventInfo.getTitle()));
            values.put(CalendarContract.Events.DESCRIPTION, encodeDescription(eventInfo.getContent()));
            values.put(CalendarContract.Events.EVENT_LOCATION, eventInfo.getAddress());

            // 更新数据
            int count = cr.update(eventsUri, values, CalendarContract.Events._ID + "=?", new String[]{eventInfo.getBID()});
            Logger2.info(logTag, "更新事件表数据" + count);
        } catch (Exception e) {
            Logger2.info(logTag, "更新事件表数据出现异常");
            e.printStackTrace();
        }
    }

    /**
     * 插入或更新数据
     */
    public void insertOrUpdateEvent(Context context, String accountId, T_CAL_EventInfo eventInfo) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // 根据事件id 检查数据是否已存在：不存在则新增，存在则更新
            String[] mProjection = {
                    CalendarContract.Events._ID,
            };
            String selection = CalendarContract.Events._ID + "=?";
            String[] selectionArgs = new String[]{eventInfo.getBID()};
            // Only the count is needed, so the projection is just _ID. If the query returns null,
            // getCount throws, the exception is caught, and neither insert nor update runs.
            Cursor twCursor = resolver.query(eventsUri, mProjection, selection, selectionArgs, null);
            int exist = twCursor.getCount();
            twCursor.close();
            // A count of 0 leads to an insert with the BID as _ID; any positive count leads to an
            // update of the rows with that _ID.
            if (exist == 0) {
                insertEvent(context, accountId, eventInfo);
            } else {
                updateEvent(context, eventInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
