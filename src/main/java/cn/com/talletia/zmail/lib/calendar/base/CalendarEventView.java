/*
 * Callbacks an event screen implements so a presenter can push event data into it: title, all-day
 * flag, start and end times, time zone, repeat type, attendees and reminders, plus loading,
 * discard, delete-confirm, save-error and finish actions.
 */
package cn.com.talletia.zmail.lib.calendar.base;

import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.enums.RepeatType;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;

import java.util.List;

/**
 * Extending View2 means each implementation also supplies the Context, account name and address
 * that CalendarBasePresenter.attachView reads.
 */
public interface CalendarEventView extends ViewContract.View2 {

    void showSelectedRange(int startPosition, int endPosition);

    void showTimeZone(T_ZM_TimeZone timeZone);

    void showRepeatType(RepeatType repeatType);

    void showStartTime(EventTime startTime);

    void showStartTimeWithAllDay(EventTime startTime, boolean isAllDay);

    void showAttendees(List<T_ZM_ContactInfo> contacts);

    void showAttendeesEditable(List<T_ZM_ContactInfo> list, boolean status);

    void showAttendeesByState(boolean status, List<T_ZM_ContactInfo> contacts);

    void showTitle(String title);

    void setAllDay(boolean status);

    void showEndTime(EventTime endTime);

    void showEndTimeWithAllDay(EventTime endTime, boolean isAllDay);

    void showReminders(List<T_ZM_ContactInfo> contacts);

    void showRemindersByState(boolean status, List<T_ZM_ContactInfo> list);

    void showLoading2();

    void refreshView();

    void showDiscardDialog();

    void finishView();

    void showDeleteConfirm();

    void showSaveError();

}
