/*
 * Handles time zone changes and detects date rollovers by comparing today's formatted date with
 * the last one this instance saw. A zone change refreshes the locale time zone and posts a hint
 * event with the current date. A date change, whether after a zone change or any other broadcast
 * delivered here, posts an empty-calendar event and clears accounts using the server's current
 * time.
 */
package cn.com.talletia.zmail.lib.calendar.ui.broadcast;

import android.content.Context;
import android.content.Intent;

import cn.com.talletia.app.base.broadcast.AppBroadcast;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.CommonUtils;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarHintEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.EmptyCalendarEvent;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 时区改变广播接收器
 */

public class TimeZoneChangeReceiver extends AppBroadcast {

    /**
     * Captured when the receiver instance is created, so a rollover is detected only against that
     * moment and later calls on the same instance.
     */
    String lastDate = DateFormatUtil.formatDate(Calendar.getInstance());

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String currentDate = DateFormatUtil.formatDate(Calendar.getInstance());
        if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)){
            Logger2.error("TimeZoneChange","接收到时区改变广播，本地时区id:"+TimeZone.getDefault().getID());
            LocaleConfig.refreshTimeZone();
            postEvent(new CalendarHintEvent(currentDate));
        }
        if (!currentDate.equals(lastDate)){
            Logger2.error("TimeZone","接收到日期改变广播"+lastDate +" : "+currentDate);
            lastDate = currentDate;
            postEvent(new EmptyCalendarEvent());
            CommonUtils.clearAccountsOnSwitch(TimeZoneUtil.getServerNowString());
        }
    }

}
