/*
 * Keeps the calendar provider's Reminders table in step with app reminder records, linking each
 * row to an event through EVENT_ID. insertOrUpdateReminder checks whether the event already has
 * any reminder, then either inserts a new row or rewrites MINUTES on the existing rows. The delete
 * methods remove rows by one event id, by several event ids, or by reminder _IDs. Every method
 * catches and logs its own exceptions. Only insertReminder is synchronized, so only inserts
 * through the shared instance run one at a time.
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
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提醒数据逻辑工具类
 */
@SuppressLint("MissingPermission")
public class CalendarReminderSync {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static CalendarReminderSync instance;
    final String logTag = "LocalCalendarSyncSystem";

    private final static Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;

    public CalendarReminderSync() {
    }

    /**
     * 获取CalendarSync单例
     *
     * @return CalendarSync实例
     */
    public static CalendarReminderSync getInstance() {
        if (null == instance) {
            synchronized (CalendarReminderSync.class) {
                if (null == instance) {
                    instance = new CalendarReminderSync();
                }
            }
        }
        return instance;
    }


    /**
     * 插入提醒数据
     */
    public synchronized void insertReminder(Context context, String eventId, T_CAL_RemindInfo remindInfo) {
        // Logged before the null check, so a call is recorded even when remindInfo is null and
        // nothing gets written.
        Logger2.debug(logTag, "添加日历提醒数据insert（）：" + eventId);

        if (null == remindInfo) {
            return;
        }

        String reminderId = remindInfo.getBID();

        try {
            ContentResolver cr = context.getContentResolver();
            //插入代码
            ContentValues values = new ContentValues();

            // The BID is reused as _ID only when it is non-empty, so that deleteRemindersByIds can
            // later match it.
            if (!StringUtil.isEmpty(reminderId)) {
                values.put(CalendarContract.Reminders._ID, reminderId);
            }
            // A reminder without a BID leaves _ID to the provider, which assigns an integer row id.
            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // MINUTES is written exactly as getRemindEventTime returns it, with no conversion
            // here.
            values.put(CalendarContract.Reminders.MINUTES, remindInfo.getRemindEventTime());
            // 提醒类型 NOTIFICATION
            values.put(CalendarContract.Reminders.METHOD, 1);


            // 提醒表插入数据
            Uri uri = cr.insert(remindersUri, values);
            if (uri != null) {
                // The last path segment is expected to be the numeric row id; a non-numeric
                // segment throws NumberFormatException, which the outer catch logs as an error.
                long uriSegment = Long.parseLong(uri.getLastPathSegment());
                Logger2.info(logTag, "插入提醒表数据" + uriSegment + " , " + JsonUtil.toJson(uri));
            } else {
                Logger2.error(logTag, "插入提醒表数据出现异常， Uri 为空！");
            }

        } catch (Exception e) {
            Logger2.error(logTag, "插入提醒表数据出现异常 ," + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Removes every reminder whose event_id is in the list. Two ids give "event_id in (?,?)", with
     * evBids bound in order.
     */
    public void deleteRemindersByEventIds(Context context, String[] evBids) {
        try {
            // 整合where条件
            List<String> question_marks = new ArrayList<>(evBids.length);
            for (int i = 0; i < evBids.length; ++i) {
                question_marks.add("?");
            }
            String where = "event_id in (" + TextUtils.join(",", question_marks) + ")";

            Logger2.info(logTag, "删除事件表数据 where: %s => %s", where, Arrays.toString(evBids));
            ContentResolver contentResolver = context.getContentResolver();
            int count = contentResolver.delete(remindersUri, where, evBids);
            Logger2.info(logTag, "删除提醒表数据: %d, %s, %s", count, evBids.length, Arrays.toString(evBids));
        } catch (Exception e) {
            Logger2.info(logTag, "删除提醒表数据出现异常");
            e.printStackTrace();
        }
    }

    public void deleteRemindersByEventId(Context context, String evBid) {
        try {
            // 整合where条件
            ContentResolver contentResolver = context.getContentResolver();
            // Deletes every reminder of the one event; a count of 0 means the event had none.
            int count = contentResolver.delete(remindersUri, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{evBid});
            Logger2.info(logTag, "删除提醒表数据: %d, %s", count, evBid);
        } catch (Exception e) {
            Logger2.info(logTag, "删除提醒表数据出现异常");
            e.printStackTrace();
        }
    }

    /**
     * Matches on the reminder's own _ID rather than on its event, so only the listed reminders are
     * removed.
     */
    public void deleteRemindersByIds(Context context, String[] reminderIds) {
        try {
            // 整合where条件
            List<String> question_marks = new ArrayList<>(reminderIds.length);
            for (int i = 0; i < reminderIds.length; ++i) {
                question_marks.add("?");
            }
            String where = "_id in (" + TextUtils.join(",", question_marks) + ")";
            ContentResolver contentResolver = context.getContentResolver();
            int count = contentResolver.delete(remindersUri, where, reminderIds);
            Logger2.info(logTag, "删除提醒表数据: %d, %s, %s", count, reminderIds.length, Arrays.toString(reminderIds));
        } catch (Exception e) {
            Logger2.info(logTag, "删除提醒表数据出现异常");
            e.printStackTrace();
        }
    }

    /**
     * 更新提醒记录数据
     *
     * @param eventId      事件ID
     * @param remindInfo   提醒信息
     */
    public void updateReminder(Context context, String eventId, T_CAL_RemindInfo remindInfo) {
        // Matches on EVENT_ID, so every reminder of the event gets the same MINUTES, and the BID
        // in remindInfo is ignored. A null remindInfo throws inside the try and is only logged.
        try {
            ContentResolver cr = context.getContentResolver();
            ContentValues updateValues = new ContentValues();

            updateValues.put(CalendarContract.Reminders.MINUTES, remindInfo.getRemindEventTime());

            // 更新数据
            int count = cr.update(remindersUri, updateValues, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{eventId});
            Logger2.info(logTag, "更新提醒表数据" + count);

        } catch (Exception e) {
            Logger2.info(logTag, "更新提醒表数据出现异常");
            e.printStackTrace();
        }
    }

    /**
     * 插入或更新提醒数据
     *
     * @param eventId     事件ID
     * @param eventRemind 提醒信息
     */
    public void insertOrUpdateReminder(Context context, String eventId, T_CAL_RemindInfo eventRemind) {
        try {
            ContentResolver cr = context.getContentResolver();
            // 查询数据
            String[] mProjection = {
                    CalendarContract.Reminders._ID,
            };
            String selection = CalendarContract.Reminders.EVENT_ID + "=?";
            String[] selectionArgs = new String[]{eventId};
            // A null cursor makes getCount throw; the outer catch swallows it and nothing is
            // written.
            Cursor remindersCursor = cr.query(remindersUri, mProjection, selection, selectionArgs, null);
            int exist = remindersCursor.getCount();
            Logger2.info(logTag, "添加日历提醒数据: %s, insertOrUpdate(exsit==)：%d", eventId, exist);

            remindersCursor.close();
            // An event with no reminders gets one inserted. If the event has, say, two reminders,
            // both are set to the new minutes and no row is added.
            if (exist == 0) {
                insertReminder(context, eventId, eventRemind);
            } else {
                updateReminder(context, eventId, eventRemind);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
