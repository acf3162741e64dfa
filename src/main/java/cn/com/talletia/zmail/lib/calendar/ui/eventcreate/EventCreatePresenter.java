/*
 * Drives the event-creation screen: static helpers pack the event type, start time, contacts and a
 * transaction label into an Intent for EventCreateActivity, and initFromIntent unpacks them into
 * the view. onSureClick validates the form and posts a CalendarCodeEvent with code 10001. Its bus
 * handler builds the event from the view, and createEvent2 passes it with remind info to
 * CalendarDataModule.syncEvents. The create callback, or createEvent2 itself for a missing or
 * disabled account, then calls onCreateSuccess. The AtomicBoolean flags confirming and saving stop
 * a repeated tap or bus event from starting a second save. For meetings, checkConflict queries
 * busy attendees and replaces the attendee list with the result.
 */
package cn.com.talletia.zmail.lib.calendar.ui.eventcreate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.talletia.android.common.util.NetworkUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.calendar.EventInfo;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.timezone.TimeZoneDataLogic;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.CalendarBasePresenter;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.sync.callback.ContactLoadListener;
import cn.com.talletia.zmail.lib.calendar.base.enums.IntervalType;
import cn.com.talletia.zmail.lib.calendar.base.enums.RepeatType;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionProviderFactory;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.create.CreateReport;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventBundle;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarCodeEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarMessageEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarEventChangeCode;
import cn.com.talletia.zmail.lib.calendar.ui.summarylist.IEventSummaryListContract;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the view as its generic parameter and reaches it through the inherited view field, which
 * detachView sets to null, so view calls are only valid while attached.
 */
public class EventCreatePresenter extends CalendarBasePresenter<EventCreateContract.EventCreatePresenter2> implements EventCreateContract.EventCreateView {
    private Context context;

    /**
     * Posted as a CalendarMessageEvent after a successful create; when it is null or empty,
     * nothing is posted.
     */
    String callbackStr;
    /**
     * Optional receiver that gets the new event and its remind info after success; it is null when
     * the starting intent carried none.
     */
    IEventSummaryListContract.CallbackEventUpdator callbackEventUpdator;
    /**
     * Set when the intent carries an existing event; its type then overrides the type extra, and
     * its participants are appended to the attendees.
     */
    private EventInfo existingEventInfo;
    /**
     * String form of EventType, compared with EventType.MEETING.toString() and turned back with
     * EventType.fromString for reports.
     */
    private String eventType;
    /**
     * Invitees handed to the view when the event is built; picker and conflict results replace
     * this reference wholesale instead of copying into it.
     */
    private List<T_ZM_ContactInfo> attendees = new ArrayList<>();
    private List<T_ZM_ContactInfo> notifyUsers = new ArrayList<>();
    private String dateTime;
    /**
     * Passed to createEventInfo as the sync-participants choice; nothing in this class changes it
     * from true.
     */
    private boolean syncUser = true;
    /**
     * True from the moment a 10001 event starts a save until resetSaving clears it; compareAndSet
     * on it turns a duplicate 10001 event into a no-op.
     */
    private AtomicBoolean saving = new AtomicBoolean(false);
    /**
     * True while onSureClick's validation is in flight; it is cleared on a failed check or when
     * the 10001 handler runs, so rapid taps validate only once.
     */
    private AtomicBoolean confirming = new AtomicBoolean(false);
    /**
     * Event built from the form on save; the create callback, the success handler and the
     * change-code handler all read this shared instance.
     */
    T_CAL_EventInfo calEventInfo;
    /**
     * Rebuilt as no interval inside createEvent2 before the remind info is made.
     */
    public EventTime intervalTime = new EventTime(IntervalType.INoInterval.value);
    public EventTime reminderTime = EventTime.ofFifteenMinutes();
    T_CAL_RemindInfo remindInfo;
    /**
     * Label from the starting intent, used as the transaction id in create reports and in the
     * EventBundle.
     */
    String transId;
    /**
     * Holds the most recent create callback; getCreateEventCallback replaces it on every call.
     */
    GenericCallback createEventCallback;
    /**
     * Cleared in detachView; the listener itself reaches the presenter only through a weak
     * reference.
     */
    ContactLoadListener conflictCallback;

    public EventCreatePresenter(EventCreateContract.EventCreatePresenter2 view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Same as startCreateWithContacts with no preset contacts.
     */
    public static void startCreate(Context context, EventType eventType, String dateTime, String label) {
        startCreateWithContacts(context, eventType, null, dateTime, label);
    }

    /**
     * Adds title, content and success-callback extras on top of buildIntent; initFromIntent shows
     * the first two and keeps the third for onCreateSuccess.
     */
    public static void startCreateWithCallback(Context context, EventType eventType,
                                               String dateTime, String label, String createSuccessTitleStr,
                                               String createSuccessTitleContent, String createSuccessCallbackStr) {
        Intent intent = buildIntent(context, eventType, null, dateTime, label);
        intent.putExtra("calendar_create_title_extra", createSuccessTitleStr);
        intent.putExtra("calendar_create_content_extra", createSuccessTitleContent);
        intent.putExtra("calendar_create_callback_extra", createSuccessCallbackStr);
        context.startActivity(intent);
    }

    public static void startCreateWithContacts(Context context, EventType eventType,
                                               List<T_ZM_ContactInfo> contacts, String dateTime, String label) {
        Intent intent = buildIntent(context, eventType, contacts, dateTime, label);
        context.startActivity(intent);
    }

    /**
     * The event type is stored through toString and read back as a string, so EventType.fromString
     * and isMeeting must match that form.
     */
    public static Intent buildIntent(Context context, EventType eventType,
                                     List<T_ZM_ContactInfo> contacts, String dateTime, String label) {
        Intent intent = new Intent(context, EventCreateActivity.class);
        intent.putExtra("calendar_create_event_extra", eventType.toString());
        intent.putExtra("calendar_create_data_time_extra", dateTime);
        if (contacts != null) {
            Bundle bundle = new Bundle();
            // The list is cast to Serializable, so callers must pass a serializable implementation
            // such as ArrayList or the cast throws ClassCastException.
            bundle.putSerializable("calendar_create_contact_extra", (Serializable) contacts);
            intent.putExtras(bundle);
        }
        // Without a label, the transaction id used in reports and the EventBundle stays null.
        intent.putExtra("transId", label);
        return intent;
    }

    boolean isMeeting() {
        return EventType.MEETING.toString().equals(eventType);
    }

    /**
     * Reads the extras written by buildIntent and startCreateWithCallback and pushes them into the
     * view; it needs a non-null extras Bundle, which buildIntent always provides through the
     * event-type string.
     */
    @Override
    public void initFromIntent(Intent intent) {
        transId = intent.getStringExtra("transId");
        dateTime = intent.getStringExtra("calendar_create_data_time_extra");
        Bundle bundle = intent.getExtras();
        // An existing event, when present, takes precedence over the type extra read below.
        existingEventInfo = (EventInfo) bundle.getSerializable("calendar_create_data_eventinfo_extra");
        if (existingEventInfo != null) {
            eventType = existingEventInfo.getType();
        } else {
            eventType = intent.getStringExtra("calendar_create_event_extra");
        }
        view.onStartTimeSelected(dateTime);
        List<T_ZM_ContactInfo> list = (List<T_ZM_ContactInfo>) bundle.getSerializable("calendar_create_contact_extra");
        // A fresh list merges the intent contacts with any existing participants; duplicates
        // between the two sources are kept.
        attendees = new ArrayList<>();
        if (list != null)
            attendees.addAll(list);
        if (existingEventInfo != null) {
            attendees.addAll(existingEventInfo.getParticipants());
            view.showEventInfo(existingEventInfo);
        }
        view.showAttendees(attendees);
        view.onEndTimeSelected(eventType);
        // Every initialization restarts the reminder at EventTime(15) and shows it as all-day,
        // dropping any earlier choice.
        reminderTime = new EventTime(15);
        view.showStartTimeWithAllDay(reminderTime, true);
        view.applyActionItems(ActionProviderFactory.createProvider(eventType));
        post2(new Runnable() {
            @Override
            public void run() {
                view.addTags(Collections.emptyList());
            }
        });

        String createSuccessTitleStr = intent.getStringExtra("calendar_create_title_extra");
        String createSuccessTitleContent = intent.getStringExtra("calendar_create_content_extra");
        String createSuccessCallbackStr = intent.getStringExtra("calendar_create_callback_extra");

        callbackStr = createSuccessCallbackStr;

        // Null unless the caller put an updater under this key; onCreateSuccess checks for null
        // before using it.
        callbackEventUpdator = (IEventSummaryListContract.CallbackEventUpdator) bundle.getSerializable(
                "calendar_create_callback_update_extra");

        view.showTitleAndContent(createSuccessTitleStr, createSuccessTitleContent);
    }

    /**
     * Used when offline with an enabled account; it clears saving so the user can retry and shows
     * the connect-failure message.
     */
    void showConnectFail() {
        post2(new Runnable() {
            @Override
            public void run() {
                resetSaving();
                view.showSaveError();
                view.showMessageRes(R.string.connect_server_fail);
            }
        });
    }

    /**
     * The previous value lets callers act only when a save was really in progress; onCreateSuccess
     * relies on this to show the success toast once.
     */
    boolean resetSaving() {
        // 返回旧值
        return saving.getAndSet(false);
    }

    /**
     * Maps clicked ids to view actions and returns true when an id is handled; the
     * sync-participant icon counts as consumed with no action, and unknown ids return false for
     * the caller.
     */
    @Override
    public boolean onClickView(int id) {
        Logger2.logVerbose("onClickView: " + id);
        if (id == R.id.start_time) {
            view.refreshView();
        } else if (id == R.id.end_time) {
            view.showDiscardDialog();
        } else if (id == R.id.reminder_time) {
            view.showStartTime(reminderTime);
        } else if (id == R.id.interval_time) {
            view.showEndTime(intervalTime);
        } else if (id == R.id.repeat_time) {
            view.pickRepeat();
        } else if (id == R.id.calendarPUserView) {
            view.showAttendeesEditable(attendees, true);
        } else if (id == R.id.calendarNotifyView) {
            view.showAttendeesEditable(notifyUsers, false);
        } else if (id == R.id.repeat_time_end) {
            view.showDeleteConfirm();
        } else if (id == R.id.iv_is_sync_puser) {
            // click is consumed without further action
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles save-flow codes for the current account only: an event whose message differs from
     * the account address is dropped, and when the address is null every event is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalendarCodeEvent event) {
        if (getAccountAddress() != null && !getAccountAddress().equals(event.getMessage())) {
            return;
        }

        int code = event.getCode();
        // 10001 is the code onSureClick posts once validation passes.
        if (10001 == code) {
            confirming.set(false);
            // Only a 10001 event that arrives while no save is running proceeds; later ones find
            // saving already true and are ignored.
            if (saving.compareAndSet(false, true)) {
                // Being offline stops the save only for an enabled account; with a disabled
                // account the event is still built and createEvent2 runs.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    if (isAccountEnabled()) {
                        showConnectFail();
                        return;
                    }
                }
                calEventInfo = view.createEventInfo(eventType, attendees, notifyUsers, syncUser);

                createEvent2();
            }
        } else if (code == 549) {
            ResponseInfo response = event.getResponse();
            if (response != null && response.isSuccess() && response.getObject() != null) {
                String msg = (String) response.getObject();
                view.showToast(String.format(getString2(R.string.promote_takeup_has), msg));
                CreateReport.reportCreateFailed(getAccountSettings(), transId, EventType.fromString(eventType));

                resetSaving();
            } else {
                createEvent2();
            }
            // Runs for both 549 branches, after the toast or the retry has been started.
            view.showSaveError();
        } else if (code == 510) {
            resetSaving();
            view.showSaveError();
            view.showMessageRes(R.string.connect_server_fail);
            CreateReport.reportCreateFailed(getAccountSettings(), transId, EventType.fromString(eventType));
        }
    }

    /**
     * Confirms a save of the same event: only modify notifications from this account whose eventId
     * equals calEventInfo's ID count, and getAndSet limits the toast to once per save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalendarEventChangeCode code) {
        if (getAccountAddress() != null && !getAccountAddress().equals(code.source)) {
            return;
        }

        if (code.isModifyEvent() && code.eventId != null && calEventInfo != null
                && code.eventId.equals(calEventInfo.getID())) {
            if (saving.getAndSet(false)) {
                ToastUtils.showShortToastResId(context, R.string.ns_text_save_success);
                Logger2.logDebug(tag, "保存成功！！！");
                view.showLoading2();
            }
        }
    }

    @Override
    public boolean shouldShowConflict() {
        return false;
    }

    /**
     * Only meetings are checked; start and end arrive as yyyy-MM-dd HH:mm strings in the chosen
     * zone.
     */
    @Override
    public void checkConflict(String startTimeNew, String endTimeNew, T_ZM_TimeZone timeZone) {
        String dateFormat = "yyyy-MM-dd HH:mm";
        final String strTimeZone = "Asia/Shanghai";
        if (!isMeeting()) {
            Logger2.info(tag, "handleConflictContact mEventType=%s", eventType);

            return;
        }

        // With no attendees there is nothing to query, so the range is reset to 0..0 and the empty
        // or null list is shown.
        if (attendees == null || attendees.isEmpty()) {
            view.showInvitees(attendees);
            view.showSelectedRange(0, 0);
            return;
        }

        Logger2.info(tag, "startTime=%s,  endTime=%s,  timeZone=%s,  contact.isEmpty=%b",
                startTimeNew, endTimeNew, timeZone.getIdentifier(), attendees == null || attendees.isEmpty());

        // timeZone must be non-null from here on; its identifier and the fixed Asia/Shanghai id go
        // into both conversions with the same format before the range is queried.
        Calendar clStart = TimeZoneUtil.convertCalendar(timeZone.getIdentifier(), strTimeZone, startTimeNew, dateFormat);
        Calendar clEnd = TimeZoneUtil.convertCalendar(timeZone.getIdentifier(), strTimeZone, endTimeNew, dateFormat);
        queryConflicts(DateFormatUtil.formatDateTime(clStart), DateFormatUtil.formatDateTime(clEnd));
    }

    /**
     * Takes the picker's list by reference, so later edits to attendees or notifyUsers change that
     * same list; list must be non-null because its size is logged first.
     */
    protected void handleUserResult(List<T_ZM_ContactInfo> list, boolean isAttend) {
        Logger2.logDebug(tag, "handleUserResult==" + list.size());
        if (isAttend) {
            if (isMeeting()) {
                Logger2.logDebug(tag, "handleUserResult from meeting");

            }
            attendees = list;
            view.showAttendeesByState(false, attendees);
        } else {
            notifyUsers = list;
            view.showRemindersByState(false, notifyUsers);
        }
    }

    @Override
    public void onItemViewClick(View v, int position) {
        showDeleteDialog(v, position);
    }

    /**
     * position must lie inside attendees or List.remove throws IndexOutOfBoundsException; an empty
     * or null list is left alone.
     */
    @Override
    public void onDeleteItem(int position) {
        if (attendees != null && !attendees.isEmpty()) {
            attendees.remove(position);
            view.showAttendeesByState(false, attendees);
        }
    }

    @Override
    public void onCancelClick() {
        CreateReport.cancelCreate(EventType.fromString(eventType), transId, getAccountSettings());
        view.showLoading2();
    }

    /**
     * Reports the confirm tap, then validates the form once per confirming cycle; only result
     * 31000 lets the save proceed, by posting the 10001 code event for this account.
     */
    @Override
    public void onSureClick() {
        CreateReport.sureCreate(EventType.fromString(eventType), transId, getAccountSettings());
        Logger2.logDebug(tag, "onClickSureBtn");

        if (confirming.compareAndSet(false, true)) {

            int result = view.checkEventInput(eventType);

            Logger2.logDebug(tag, "选择同步参与人结果==" + syncUser);

            if (result == 31000) {
                // All-day is switched off on the view before the save event is posted.
                view.setAllDay(false);
                postEvent(new CalendarCodeEvent(getAccountAddress(), 10001));
            } else {
                confirming.set(false);
            }
        }
    }

    /**
     * Called after the server accepts the event, or directly from createEvent2 when there is no
     * enabled account. It reports success, then posts the optional message event and calls the
     * optional updater. It then queues the UI step and finally posts a create change event
     * carrying a summary of calEventInfo.
     */
    void onCreateSuccess() {
        CreateReport.reportCreateSuccess(transId, getAccountSettings());
        if (!TextUtils.isEmpty(callbackStr)) {
            Logger2.formatMessage(10, "LRM", "保存成功！！！createSuccessCallbackStr: " + callbackStr);
            postEvent(new CalendarMessageEvent(callbackStr));
        }

        if (callbackEventUpdator != null) {
            callbackEventUpdator.applyUpdate(new IEventSummaryListContract.EventWithRemind(calEventInfo, remindInfo));
        }

        post2(new Runnable() {
            @Override
            public void run() {
                // The toast depends on the old saving value, so it appears only if this save was
                // still marked in progress.
                if (resetSaving()) {
                    ToastUtils.showShortToastResId(context, R.string.ns_text_save_success);
                }
                view.showSaveError();
                view.showLoading2();
                Logger2.logDebug("LRM", "保存成功！！！");
            }
        });
        postEvent(CalendarEventChangeCode.createEvent(getAccountAddress(), SimpleEventInfo.fromEventInfo(calEventInfo)));

    }

    /**
     * Offline with an enabled account aborts through showConnectFail; otherwise the queued step
     * builds remind info and calls syncEvents with a fresh create callback.
     */
    private void createEvent2() {
        Logger2.logDebug(tag, "createEvent()");

        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (isAccountEnabled()) {
                showConnectFail();
                return;
            }
        }
        post2(new Runnable() {
            @Override
            public void run() {
                Logger2.logVerbose(tag, "createEvent(", calEventInfo);
                // The interval is forced to none, so an interval picked in onActivityResult does
                // not reach the remind info.
                intervalTime = new EventTime(IntervalType.INoInterval.value);
                remindInfo = view.createRemindInfo(calEventInfo, reminderTime, intervalTime);
                AccountModuleManager.getModule(getCalendarAccount(), CalendarDataModule.class)
                        .syncEvents(context, new EventBundle(calEventInfo, remindInfo, null, transId), getCreateEventCallback());


                // With no calendar account, or a disabled one, success is declared right after
                // syncEvents is called, without waiting for the callback.
                if (getCalendarAccount() == null || !isAccountEnabled()) {
                    onCreateSuccess();
                }
            }
        });
    }

    /**
     * Acts only for a disabled account, pushing the new event's ID to the system calendar through
     * LocalCalendarSync.
     */
    private void recordLocalEvent() {
        if (isAccountEnabled()) {
            return;
        }
        LocalCalendarSync.syncIdToSystem(getAccountInfo(), calEventInfo.getID());
    }


    /**
     * Dispatches on resultCode rather than requestCode, so each picker screen must return its own
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2457 carries the reminder time and 2456 the interval time; each updates its field and
        // the view only when the extra is present.
        if (resultCode == 2457) {
            EventTime start = (EventTime) data.getSerializableExtra("extra_before_time");
            if (start != null) {
                view.showStartTimeWithAllDay(reminderTime = start, true);


            }
        } else if (resultCode == 2456) {
            EventTime intervalTime = (EventTime) data.getSerializableExtra("extra_interval_time");
            if (intervalTime != null) {
                view.showEndTimeWithAllDay(this.intervalTime = intervalTime, true);
            }
        } else if (resultCode == 2455) {
            // A missing extra defaults to 0, the first RepeatType; an index outside values()
            // throws ArrayIndexOutOfBoundsException.
            int repeatTimeType = data.getIntExtra("extra_repeat_time", 0);
            view.showRepeatType(RepeatType.values()[repeatTimeType]);
        } else if (resultCode == 4) {
            List<T_ZM_ContactInfo> list = (List<T_ZM_ContactInfo>) data.getExtras().getSerializable("person");
            handleUserResult(list, true);
        } else if (resultCode == 6) {
            List<T_ZM_ContactInfo> list = (List<T_ZM_ContactInfo>) data.getExtras().getSerializable("person");
            handleUserResult(list, false);
        } else if (resultCode == 2454) {
            String repeatTime = data.getStringExtra("extra_repeat_endt_time");
            view.showRepeatEndTime(repeatTime);
        } else if (resultCode == 285212689) {
            String tzId = data.getStringExtra("data");
            if (!TextUtils.isEmpty(tzId)) {
                T_ZM_TimeZone timeZone = new TimeZoneDataLogic().setTzId(tzId).getTimeZone();
                if (timeZone == null)
                    TimeZoneUtil.logTimeZone("创建日历时区选择有误!", tag + "onActivityResult 时区查找不到: " + tzId);
                else
                    view.showTimeZone(timeZone);
            } else
                TimeZoneUtil.logTimeZone("创建日历时区选择有误!", tag + "onActivityResult 时区id为空: " + tzId);

        }
    }

    /**
     * Order matters: the listener reference is dropped, context and view are nulled, then all
     * queued handler work is removed so runnables that would call the nulled view never run.
     */
    @Override
    public void detachView() {
        conflictCallback = null;
        super.detachView();
        context = null;
        view = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Queues two steps: first all-day is switched off, then the attendees and the formatted range
     * go to importContacts with the weak conflict listener.
     */
    private void queryConflicts(final String startDate, final String endDate) {
        post2(new Runnable() {
            @Override
            public void run() {
                view.setAllDay(false);
            }
        });
        post2(new Runnable() {
            @Override
            public void run() {
                Logger2.logDebug(tag, "getConflictData  QUERY_TAKEUP_LIST  esdate=[%s]  eedate= [%s]", startDate, endDate);

                AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class)
                        .importContacts(attendees, null, startDate, endDate, "3", getConflictCallback());
            }
        });
    }

    /**
     * Builds a new callback on each call. A SUCCESS response with an object is saved together with
     * calEventInfo and remindInfo, then passed to recordLocalEvent. Success with a non-null
     * account then finishes through onCreateSuccess. Every other case, including success with a
     * null account, clears saving and shows the error state.
     */
    GenericCallback getCreateEventCallback() {
        createEventCallback = new GenericCallback<CALAddEventCallbackInfo>() {
            @Override
            public void onResponse(ResponseInfo<CALAddEventCallbackInfo> response) {
                Logger2.info(tag, "createEvent callback(%s , %s): ", response.C, response.code);
                Logger2.logDebug(tag, "createEvent callback(" + response.C + " <" + response.code + "): ", response.getObject());

                if (response.getResponseCode() == ResponseInfo.enumResponseCode.SUCCESS) {
                    CalendarAccount account = getCalendarAccount();
                    if (response.getObject() != null) {
                        AccountModuleManager.getModule(account, CalendarDataModule.class)
                                .saveEventCallback(response.getObject(), calEventInfo, remindInfo);
                        recordLocalEvent();
                    }

                    if (account != null) {
                        onCreateSuccess();
                        return;
                    }
                }

                resetSaving();
                post2(new Runnable() {
                    @Override
                    public void run() {
                        view.showSaveError();
                    }
                });
            }
        };
        return createEventCallback;
    }

    /**
     * Wraps this presenter in a WeakReference so a pending query does not keep a detached
     * presenter alive.
     */
    ContactLoadListener getConflictCallback() {
        WeakReference<EventCreatePresenter> refresh = new WeakReference<>(this);
        conflictCallback = newConflictListener(refresh, tag);
        return conflictCallback;
    }

    /**
     * Static so the anonymous listener holds no implicit reference to a presenter; it reaches one
     * only through the weak reference and logs and drops results once it has been collected.
     */
    private static ContactLoadListener newConflictListener(final WeakReference<EventCreatePresenter> refresh,
                                                           final String tag) {
        return new ContactLoadListener() {
            @Override
            public void onContactsLoaded(int firstContactIndex, int lastContactIndex, List<T_ZM_ContactInfo> list) {
                EventCreatePresenter presenter = refresh.get();
                if (presenter == null) {
                    Logger2.error(tag, "Conflict callBack weak refresh Null : ");

                    return;
                }
                presenter.onConflictResult(firstContactIndex, lastContactIndex, list);
            }

            @Override
            public void onError(Throwable e) {
                Logger2.error(tag, "Conflict callBack exception : " + e.getMessage());
                EventCreatePresenter presenter = refresh.get();
                if (presenter == null) {
                    Logger2.error(tag, "Conflict callBack weak refresh Null : ");

                    return;
                }
                presenter.onConflictError();
            }
        };
    }

    /**
     * Shows the connect-failure message, resets the selected range to 0..0 and redraws the current
     * attendees.
     */
    private void onConflictError() {
        post2(new Runnable() {
            @Override
            public void run() {
                view.showSaveError();
                view.showMessageRes(R.string.connect_server_fail);
                view.showSelectedRange(0, 0);
                view.showInvitees(attendees);
            }
        });
    }

    /**
     * Replaces attendees with the returned list before queuing the UI update. A lastContactIndex
     * of 0 shows the range but no conflict list; with first 2 and last 5, range 2..5 is shown and
     * then showConflictContacts runs with index 5.
     */
    private void onConflictResult(final int firstContactIndex, final int lastContactIndex, List<T_ZM_ContactInfo> list) {
        attendees = list;
        post2(new Runnable() {
            @Override
            public void run() {
                view.showSaveError();
                view.showSelectedRange(firstContactIndex, lastContactIndex);
                view.showInvitees(attendees);

                if (0 == lastContactIndex) return;
                showConflictContacts(attendees, lastContactIndex);
            }
        });
    }
}
