/*
 * Turns epoch milliseconds into display strings for scheduling meetings, and parses
 * minute-precision text back, in the device's default time zone, using Calendar fields or
 * SimpleDateFormat patterns. Relative labels (today, tomorrow, +N days) come from setting a
 * Calendar to 23:59:59 of a reference day and comparing the target instant with that cutoff.
 * Weekday names, duration and reminder phrases and date patterns are read from string resources
 * through MainService.appContext, so that context must be set before those methods run.
 * getDefaultMeetingTime chains formatDateMinute and parseTime to drop seconds before rounding. No
 * state is kept between calls.
 */
package com.talletia.softda.timepickselect;

import android.content.Context;
import android.view.View;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimePickerUtils {
	/**
	 * 获取当前日期和时间 格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime(){
		Calendar current = getCurrentCalendar();
		return formatDateTime(current);
	}
	
	private static Calendar getCurrentCalendar(){
		return Calendar.getInstance();
	}
	/**
	 * 格式化为  yyyy-MM-dd HH:mm:ss
	 * @param calendar
	 */
	private static String formatDateTime(Calendar calendar){
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the +1 turns month index 2 into the printed "03".
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// Zero padding keeps every field at a fixed width, e.g. hour 9, minute 7, second 2 print
		// as "09:07:02".
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
	public static String formatDate(Calendar calendar){
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Same zero-padded year-month-day layout as formatDateTime, without the time part.
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	public static long parseTime(String timeStr) {
		Date timeDate = null;
		// Seconds are not read; text that fails to parse yields -1 after the stack trace is
		// printed, so callers must treat -1 as failure.
		SimpleDateFormat sdfSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		try {
			timeDate = sdfSimpleDateFormat.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (timeDate != null)
			return timeDate.getTime();
		else
			return -1L;
	}

	public static String formatDateMinute(long timeMillis) {
		// Drops seconds and milliseconds; passing the result to parseTime gives the start of that
		// minute.
		SimpleDateFormat sdfSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return sdfSimpleDateFormat.format(new Date(timeMillis));
	}

	public static String formatDateWithWeek(long timeMillis) {
		// The Chinese preference puts the year first, otherwise month/day/year; the trailing space
		// separates the date from the weekday name.
		String dataFormat = PreferenceUtil.isChinese() ? "yyyy-MM-dd " : "MM/dd/yyyy ";
		SimpleDateFormat sdfSimpleDateFormat = new SimpleDateFormat(dataFormat, Locale.getDefault());
		String dateTime = sdfSimpleDateFormat.format(new Date(timeMillis));
		Calendar calint = Calendar.getInstance();
		calint.setTime(new Date(timeMillis));
		// getWeekdayName already ends in a space, so the result is date, weekday, then an offset
		// such as （GMT+08:00） in full-width parentheses.
		return dateTime + getWeekdayName(calint.get(Calendar.DAY_OF_WEEK)) + "（" +getGmtOffset(timeMillis)+ "）" ;
	}

	public static String getGmtOffset() {
		// Uses the offset in force now, which can differ from the offset at a later instant if
		// daylight saving changes in between.
		return getGmtOffset(System.currentTimeMillis());
	}

	private static String getGmtOffset(long timeMillis) {
	 	TimeZone tz = TimeZone.getDefault();
	    // The offset at the given instant includes daylight saving when it applies.
	    int offsetMillis = tz.getOffset(timeMillis);
		return formatGmtOffset(true, true, offsetMillis);
	    
	}
    public static String formatGmtOffset(boolean upperCaseGmt, boolean includeMinutes, int offsetMillis) {
        String sign;
        // Integer division truncates toward zero, and the sign is split off so hours and minutes
        // are formatted from a non-negative value: -16200000 ms gives -270 minutes, sign "-",
        // magnitude 270.
        int offsetMinutes = offsetMillis / 60000;
        if (offsetMinutes < 0) {
			sign = "-";
			offsetMinutes = -offsetMinutes;
		} else {
			sign = "+";
		}

        // Capacity 9 fits the longest result, such as "GMT+05:30".
        StringBuilder builder = new StringBuilder(9);

        if (upperCaseGmt) {
          builder.append("GMT");
        }

        builder.append(sign);

        // 270 minutes splits into 270 / 60 = 4 hours and 270 % 60 = 30 minutes, giving
        // "GMT-04:30", or "-0430" with both flags false.
        appendPadded(builder, 2, offsetMinutes / 60);
        if (includeMinutes) {
          builder.append(':');
        }
        appendPadded(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendPadded(StringBuilder builder, int length, int number) {
        // Left-pads with zeros up to length but never truncates: length 2 turns 5 into "05" and
        // leaves 123 as "123".
        String string = Integer.toString(number);
        for (int i = 0; i < length - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
     }

	public static String formatHourMinute(long timeMillis) {
		String showHours;
		String showMinute;
		Calendar calint = Calendar.getInstance();
		calint.setTime(new Date(timeMillis));
		// HOUR_OF_DAY is the 24-hour clock, so 9:05 p.m. renders as "21:05"; both fields are
		// padded to two digits by hand.
		int hours = calint.get(Calendar.HOUR_OF_DAY);
		int minute = calint.get(Calendar.MINUTE);
		if (hours < 10)
			showHours = "0" + hours;
		else
			showHours = hours + "";

		if (minute < 10)
			showMinute = "0" + minute;
		else
			showMinute = minute + "";
		return showHours + ":" + showMinute;
	}

	public static String getDayOffsetLabel(long from, long to) {
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(new Date(from));

		int year = fromCalendar.get(Calendar.YEAR);
		int month = fromCalendar.get(Calendar.MONTH);
		int day = fromCalendar.get(Calendar.DAY_OF_MONTH);
		// Moves to 23:59:59 of from's day; this six-field set leaves the millisecond field as read
		// from from.
		fromCalendar.set(year, month, day, 23, 59, 59);
		long fromTimeMillis = fromCalendar.getTimeInMillis();

		// A target on from's calendar day, or earlier, gets no label.
		if (to < fromTimeMillis) {
			return "";
		}

		long betwen = to - fromTimeMillis;
		// Counts whole 24-hour spans past the end of from's day, and +1 makes the next day "+1": a
		// target 3 hours past that cutoff gives 0 spans and "+1", 25 hours past gives "+2".
		int betweenDays = (int)(betwen / (1000 * 3600 * 24));
		return "+" + (betweenDays + 1);
	}
	 
	/*
	 * 展示会议时长
	 */
	public static String formatDuration(int totalMinute) {
		// Under an hour only the minute phrase is used; whole hours drop it, and otherwise both
		// join, e.g. 135 minutes becomes the 2-hour phrase then the 15-minute phrase.
		if(totalMinute<60){
			return  String.format(MainService.appContext.getString(R.string.conf_detail_minute),totalMinute%60);
		}else{
			int minute = totalMinute%60;
			if(minute == 0){
				return String.format(MainService.appContext.getString(R.string.conf_detail_hours),totalMinute/60);
			}else{
				String space;
				// Chinese phrases are joined without a space, other languages with one.
				if (PreferenceUtil.isChinese())
					space = "";
				else
					space = " ";
				return String.format(MainService.appContext.getString(R.string.conf_detail_hours),totalMinute/60)+space+String.format(MainService.appContext.getString(R.string.conf_detail_minute),minute);
			}
		}
	}

	public static String formatReminderTime(int reminderTime) {
		String[] strArray = MainService.appContext.getResources().getStringArray(R.array.conference_select_reminder_time);
		// 0 and exactly 1440 minutes (one day) map to the first and last entries of the reminder
		// option array; other values use a phrase template.
		if(reminderTime == 0){
			return strArray[0];
		} else if (reminderTime == 24 * 60) {
			return strArray[strArray.length-1];
		} else if (reminderTime > 24 * 60) {
			// Whole days are truncated, so 2000 minutes reads as one day.
			return String.format(MainService.appContext.getString(R.string.conf_detail_day_ago), reminderTime/(24 * 60));
		} else {
			// Multiples of 60 are shown in hours (120 gives 2), anything else in minutes (45 gives
			// 45).
			if (reminderTime % 60 == 0) {
				return String.format(MainService.appContext.getString(R.string.conf_detail_hor_ago), reminderTime/60);
			} else {
				return String.format(MainService.appContext.getString(R.string.conf_detail_min_ago), reminderTime);
			}
		}

	}

	public static String formatConferenceTime(long timeMillis) {
		String showHours;
		String showMinute;
		Calendar calint = Calendar.getInstance();

		// These fields describe today; year is kept after the calendar moves to the target so the
		// two years can be compared below.
		int year = calint.get(Calendar.YEAR);
		int month = calint.get(Calendar.MONTH);
		int day = calint.get(Calendar.DAY_OF_MONTH);
		calint.set(year, month, day, 23, 59, 59);
		long todayTimeMillisEnd = calint.getTimeInMillis();

		LogUtil.debug("TimePickerUtils", "year:" + year + " month:" + month + " day:" + day + " todayTimeMillisEnd:" + todayTimeMillisEnd);

		// day+1 relies on the calendar's default lenient handling, so a month's last day rolls
		// into the next month.
		calint.set(year, month, day+1, 23, 59, 59);
		long tomorrowTimeMillisEnd = calint.getTimeInMillis();

		LogUtil.debug("TimePickerUtils", "year:" + year + " month:" + month + " day:" + day + " tomorrowTimeMillisEnd:" +  tomorrowTimeMillisEnd);

		// From here the calendar holds the target instant, so hour, minute and weekday are the
		// meeting's own.
		calint.setTime(new Date(timeMillis));

		LogUtil.debug("TimePickerUtils", "year:" + year + " month:" + month + " day:" + day + " selectedTime:" +  calint.getTimeInMillis());

		int hours = calint.get(Calendar.HOUR_OF_DAY);
		int minute = calint.get(Calendar.MINUTE);
		int week = calint.get(Calendar.DAY_OF_WEEK);

        LogUtil.debug("TimePickerUtils", "showHours:" + hours + " showMinute:" + minute + " showWeek:" + week);

		if (hours < 10)
			showHours = "0" + hours;
		else
			showHours = hours + "";

		if (minute < 10)
			showMinute = "0" + minute;
		else
			showMinute = minute + "";

		// Any instant before tonight's 23:59:59, past ones included, is labelled today; the next
		// day's window gets the tomorrow label; later dates use a pattern that adds the year only
		// when the target's year differs from now. Each form then appends weekday, HH:mm and the
		// GMT offset at that instant.
		if (timeMillis < todayTimeMillisEnd) {
			return MainService.appContext.getString(R.string.conf_appointment_meeting_today) + " " +  getWeekdayName(week) + showHours + ":" + showMinute + "（" +getGmtOffset(timeMillis)+ "）";
		} else if (timeMillis < tomorrowTimeMillisEnd) {
			return MainService.appContext.getString(R.string.conf_appointment_meeting_tomorrow) + " " +  getWeekdayName(week) + showHours + ":" + showMinute + "（" +getGmtOffset(timeMillis)+ "）";
		} else {
			String dateFormat = MainService.appContext.getString(R.string.conf_appointment_meeting_date_pattern);
			if (year != calint.get(Calendar.YEAR)) {
				dateFormat = MainService.appContext.getString(R.string.conf_appointment_meeting_date_pattern_of_year);
			}
			return new SimpleDateFormat(dateFormat).format(timeMillis) + " " +  getWeekdayName(week) + showHours + ":" + showMinute + "（" +getGmtOffset(timeMillis)+ "）";
		}
	}



	/**
	 * 获取默认会议时间：当前时间按五分钟向上取整后再加15分钟
	 */
	public static long getDefaultMeetingTime() {

		Calendar calint = Calendar.getInstance();

		// Truncates now to the minute, rounds up to the next multiple of 5 and adds 15: at 10:07
		// the step is 5 - 2 + 15 = 18 minutes, giving 10:25; at exactly 10:10 it is 15, also
		// 10:25.
		int minute = calint.get(Calendar.MINUTE);

		long currentTime = System.currentTimeMillis();

		if (minute % 5 == 0) {// 15分钟后
			return parseTime(formatDateMinute(currentTime)) + 15 * 60 * 1000;
		}
		return parseTime(formatDateMinute(currentTime)) + (5 - (minute % 5) + 15) * 60 * 1000;
	}

	private static String getWeekdayName(int weekDay) {
		String[] days = {
				MainService.appContext.getResources().getString(R.string.conf_sunday),
				MainService.appContext.getResources().getString(R.string.conf_monday),
				MainService.appContext.getResources().getString(R.string.conf_tuesday),
				MainService.appContext.getResources().getString(R.string.conf_Wednesday),
				MainService.appContext.getResources().getString(R.string.conf_thurday),
				MainService.appContext.getResources().getString(R.string.conf_friday),
				MainService.appContext.getResources().getString(R.string.conf_saturday)
		};
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1; values
		// above 7 give an empty string, and each name carries a trailing space for the text that
		// follows.
		if (weekDay > days.length) {
			return "";
		} else {
			return days[weekDay - 1] + " ";
		}
	}
	/**
	 * view delay to click
	 * @param targetView
	 */
	public static void setViewClickableDelayed(final View targetView,
			boolean enabled) {
		// Passing false disables clicks now and posts a task that restores them one second later
		// on the view's thread; passing true just enables them.
		if(!enabled) {
			targetView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (targetView != null) {
						targetView.setClickable(true);
					}
				}
			}, 1000);
		}
		targetView.setClickable(enabled);
	}
	/**
	 * 今天显示今天，明天显示明天，其它日期按日期格式显示
	 */
	public static String formatMeetingDate(long timemillis, Context context) {
		// Builds three cutoffs from now: today's 00:00:00, today's 23:59:59 and tomorrow's
		// 23:59:59, with day+1 rolling over month ends.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(year, month, day, 0, 0, 0);
		long todayStart = calendar.getTimeInMillis();
		calendar.set(year, month, day, 23, 59, 59);
		long todayTimeMillisEnd = calendar.getTimeInMillis();
		calendar.set(year, month, day+1, 23, 59, 59);
		long tomorrowTimeMillisEnd = calendar.getTimeInMillis();

		calendar.setTime(new Date(timemillis));
		// Past days and days after tomorrow share the same year-less date pattern; only today and
		// tomorrow get word labels.
		if(timemillis<todayStart){
			String dateFormat = context.getString(R.string.conf_appointment_meeting_date_pattern);
			return new SimpleDateFormat(dateFormat).format(timemillis);
		}else	if (timemillis < todayTimeMillisEnd) {
			return  context.getString(R.string.conf_appointment_meeting_today);
		} else if (timemillis < tomorrowTimeMillisEnd) {
			return  context.getString(R.string.conf_appointment_meeting_tomorrow);
		} else {
			String dateFormat = context.getString(R.string.conf_appointment_meeting_date_pattern);
			return new SimpleDateFormat(dateFormat).format(timemillis);
		}
	}
	
	public static String formatTimeOfDay(long timeMillis){
		// 24-hour time in the default zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(timeMillis);
	}
	
	public static int getYear(long timeMillis){
		// Formats only the year field in the default zone and parses it back to an int.
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		return Integer.parseInt(format.format(timeMillis));
	}
	
	public static int getCurrentYear() {
		 Calendar calint = Calendar.getInstance();
		 return calint.get(Calendar.YEAR);
	}
}
