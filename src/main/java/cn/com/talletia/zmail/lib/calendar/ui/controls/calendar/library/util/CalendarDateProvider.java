/*
 * Holds the app-wide notion of today, plus the earliest and latest selectable dates, each cached
 * in a static field. Today is created lazily by refreshSelectToday, which also compares it with
 * the day stored under last_login_time. When the day has changed, it schedules a reset of today
 * and posts a CalendarCodeEvent. The minimum and maximum are derived from today on first use and
 * are not recomputed when today is later reset.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util;

import android.util.Log;

import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.SharedPrefsUtil;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.entity.CustomCalendar;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarCodeEvent;

import java.util.Calendar;

public class CalendarDateProvider {


    //Calendar
    private static CustomCalendar selectToday = null;
    static CustomCalendar minDate;
    static CustomCalendar maxDate;


    public static CustomCalendar getMinDate2(){
        if(minDate == null){
            // copy() keeps addField from shifting the cached today. With today in year Y, setting
            // DAY_OF_YEAR to 1 gives January 1 of Y-1.
            minDate = getSelectToday2().copy().addField(Calendar.YEAR,-1).withDay(1);
            minDate.setField(Calendar.DAY_OF_YEAR,1);
            Log.i("Calendar","getMinDate("+minDate.toDateString()+")");
        }
        return minDate;
    }

    public static CustomCalendar getMaxDate2(){
        if(maxDate == null){
            // With today in year Y, this gives the last day of year Y+5; getActualMaximum supplies
            // 365 or 366 for that year.
            maxDate = getSelectToday2().copy().addField(Calendar.YEAR,5);
            maxDate.setField(Calendar.DAY_OF_YEAR, maxDate.getActualMaximum(Calendar.DAY_OF_YEAR));
            Log.i("Calendar","getMaxDate("+maxDate.toDateString()+")");
        }
        return maxDate;
    }

    public static CustomCalendar getSelectToday2(){
        return refreshSelectToday(false);
    }

    /**
     * Synchronized, so concurrent first calls build only one today. Passing isReset as true forces
     * a new today from TimeZoneUtil.currentCalendar().
     */
    public static synchronized CustomCalendar refreshSelectToday(boolean isReset){
        if(isReset || selectToday == null){
            selectToday = new CustomCalendar(TimeZoneUtil.currentCalendar());
            CustomCalendar currnet = new CustomCalendar(Calendar.getInstance());
            Logger2.logInfo("getSelectToday("+selectToday+":"+currnet+")");
            syncLastLogin(selectToday);
        }
        return selectToday;
    }

    static void syncLastLogin(CustomCalendar today){
        // Falls back to today's string when nothing is stored, so a first run counts as the same
        // day and triggers nothing.
        CustomCalendar lastloginTime = new CustomCalendar(SharedPrefsUtil.getString4("last_login_time", today.toDateString()));
        if(!today.isSameDay(lastloginTime)) {
            // Today is stored before the task is scheduled. The reset inside the task calls this
            // method again, finds matching days and schedules nothing more.
            SharedPrefsUtil.putString("last_login_time",today.toDateString());
            ThreadPools.executeOnPool(new Runnable() {
                @Override
                public void run() {
                    // the day has changed: reload today and notify listeners
                    CalendarDateProvider.refreshSelectToday(true);
                    EventBusHelper.postEvent(new CalendarCodeEvent(CalendarAccountProvider.getCurrentAccount().getUserInfo().getUID(), 542));
                }
            });
        }
    }
}
