/*
 * Loads one calendar event, shows it, lets the user switch into an edit mode and save changes, and
 * handles meeting replies and attendee conflict checks. handleIntent reads the event id and reply
 * status from the Intent extras and asks the model to load the event; detailCallback passes the
 * result to applyEventData, which stores the event, works out the user's role and fills the view.
 * For meetings it also shows the stored reply states and may reload them from the network. Results
 * from the network are reposted as CalendarCodeEvent codes and handled together in
 * onEventMainThread, filtered by account address. Saving runs onToggleParticipants → prepareSave →
 * code 540 → startSaveEvent → onSaveSuccess → editCallback, with the editing and saving flags
 * guarding the steps.
 */
package cn.com.talletia.zmail.lib.calendar.ui.eventdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.NetworkUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkHelper;
import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.lib.zm.module.timezone.TimeZoneDataLogic;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.CalendarBasePresenter;
import cn.com.talletia.zmail.lib.calendar.base.enums.IntervalType;
import cn.com.talletia.zmail.lib.calendar.base.enums.RepeatType;
import cn.com.talletia.zmail.lib.calendar.commonutils.enums.InviteRequestResultCode;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionProviderFactory;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.edit.EditReport;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupRespInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.EventDetailCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.InviteListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.TakeupListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarResponseHandler;
import cn.com.talletia.zmail.lib.calendar.sync.callback.ContactLoadListener;
import cn.com.talletia.zmail.lib.calendar.ui.activity.listener.InviteResultListener;
import cn.com.talletia.zmail.lib.calendar.ui.controls.InviteController;
import cn.com.talletia.zmail.lib.calendar.ui.emr.EventModifyRecordActivity;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarCodeEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarEventChangeCode;

import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventDetailPresenter extends CalendarBasePresenter<EventDetailContract.EventDetailPresenter2> implements
        InviteResultListener, EventDetailContract.EventDetailView {
    /**
     * The loaded event, null until applyEventData succeeds; prepareSave later replaces it with the
     * copy the view builds from the edited fields.
     */
    private T_CAL_EventInfo eventInfo;
    /**
     * Set from the event's CDT value; "3" makes isExternalType true, which keeps the attendee list
     * read-only.
     */
    protected String calendarType;
    /**
     * Parsed from the event's PUsers and NPUsers JSON, then replaced by picker results,
     * conflict-check results and invite-status merges.
     */
    protected List<T_ZM_ContactInfo> attendees, notifyContacts;
    /**
     * Reply states per attendee: first read from the model's store, then replaced by network
     * results arriving as code 546; null or empty means attendees are shown without states.
     */
    protected List<InviteInfo> inviteInfos;
    protected InviteController inviteController;
    /**
     * Stays -1 until the event loads, then becomes 1001 when the user sent the event, 1002 when
     * the user is a participant, otherwise 1003; isEditable requires 1001.
     */
    protected int eventStatus = -1;
    /**
     * Passed unchanged into view.buildEventInfo when edits are saved.
     */
    protected boolean syncParticipants = true;
    /**
     * Both start from these defaults, are replaced from the remind record on load, and are
     * replaced again by picker results in onActivityResult.
     */
    public EventTime intervalTime = new EventTime(IntervalType.INoInterval.value), beforeTime = EventTime.ofFifteenMinutes();
    EventDetailContract.EventDetailRequester model;
    private T_CAL_RemindInfo remindInfo;
    private String repeatRule, remindRule, receiveStatus;
    /**
     * participantsSynced is the edit-mode flag that gates clicks, attendee deletion and conflict
     * checks; dataLoaded is set only by the last runnable applyEventData posts, so edit mode can't
     * start on a half-filled screen.
     */
    private boolean participantsSynced = false, dataLoaded = false;
    /**
     * Once deleteEvent sets this, onEventMainThread clears both busy flags and ignores every code.
     */
    boolean deleteFinished = false;
    T_CAL_EventRefMail eventRefMail;
    /**
     * Edit-report id from EditReport.startEdit, requested the first time edit mode opens and
     * reused for every later report call on this screen.
     */
    String refId;
    private String mailId, mailFolder;
    /**
     * Receives the event loaded in handleIntent; a response that fails the auth check, or one that
     * arrives after the screen is gone or finishing, is dropped before any state is touched.
     */
    public EventDetailCallback detailCallback = new EventDetailCallback() {
        @Override
        public void onResponse(ResponseInfo<EventDetailCallback.EventDetail> response) {
            //授权校验，无效则直接跳出
            if (!CalendarResponseHandler.isAuthValid(response.C)) return;

            if (view == null || view.isActivityFinishing()) return;
            applyEventData(response.getObject());
        }
    };
    /** 获取回复状态回调 */
    InviteListCallback replyStatusCallback = new InviteListCallback() {
        // The response is not read here; it is wrapped as code 546 so onEventMainThread processes
        // it on the main thread.
        @Override
        public void onResponse(ResponseInfo response) {
            postEvent(new CalendarCodeEvent(getAccountAddress(),
                    546, response));
        }
    };
    /**
     * Turns a takeup query result into code 549 carrying a short text naming the first conflict,
     * or a null object when none is named; a failed response or any exception while parsing posts
     * code 510.
     */
    TakeupListCallback takeupCallback = new TakeupListCallback() {
        @Override
        public void onResponse(ResponseInfo response) {
            if (response.isSuccess()) {
                Object conflictObject = response.getObject();
                if (conflictObject == null) {
                    return;
                }
                try {

                    // This unchecked cast throws if the object isn't a list, and the catch below
                    // turns that into code 510.
                    List<QueryTakeupRespInfo> conflictData = (List<QueryTakeupRespInfo>) conflictObject;
                    String payload = "";
                    if (conflictData != null && !conflictData.isEmpty()) {
                        // Only the first entry is used: its payload JSON is read as a contact, and
                        // the text is nickname, a space, then user number, e.g. nickname "A" and
                        // number "7" give "A 7".
                        QueryTakeupRespInfo takeupRespInfo = conflictData.get(0);
                        String contentStr = takeupRespInfo.getPayload();
                        if (!StringUtil.isEmpty(contentStr)) {
                            ContactInfo contactInfo = JsonUtil.fromJson(contentStr, ContactInfo.class);
                            payload = contactInfo.getNickName() + " " + contactInfo.getUserNo();
                        }
                    }

                    String json = JsonUtil.toJson(conflictData);
                    Logger2.error(tag, "" + json);

                    // A fresh success response is built; onEventMainThread shows a conflict toast
                    // when its object is set and goes on to save when it is null.
                    ResponseInfo<String> responseInfo = new ResponseInfo<>();
                    responseInfo.markSuccess();
                    if (!StringUtil.isEmpty(payload)) {
                        responseInfo.setObject(payload);
                    } else {
                        responseInfo.setObject(null);
                    }

                    postEvent(new CalendarCodeEvent(getAccountAddress(),
                            549, responseInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                    postEvent(new CalendarCodeEvent(getAccountAddress(),
                            510));
                }
            } else {
                Logger2.error(tag, "-----失败啦");
                postEvent(new CalendarCodeEvent(getAccountAddress(),
                        510));
            }
        }
    };
    /**
     * Handles the result of submitEventRequest. On success it caches the event and broadcasts the
     * change; with an enabled account it only shows loading and returns early, which skips the
     * editing reset at the end. Otherwise it reports success and, if the server returned records,
     * saves them with the reminder and updates the stored event. On failure it shows the save
     * error, and with a disabled account it also reports the failure and shows a message.
     */
    GenericCallback<List<CALAddEventCallbackInfo>> editCallback = new GenericCallback<List<CALAddEventCallbackInfo>>() {
        @Override
        public void onResponse(ResponseInfo<List<CALAddEventCallbackInfo>> response) {
            Logger2.logDebug(tag, "界面调用editEventCallBack -- info = " + JsonUtil.toJson(response
                    .getObject()) + " == ", response);
            if (response.getResponseCode() == ResponseInfo.enumResponseCode.SUCCESS) {
                EventCacheManager.putEvent(getCalendarAccount(), SimpleEventInfo.fromEventInfo(eventInfo, remindInfo));
                postEvent(CalendarEventChangeCode.modifyEvent(getAccountAddress(), eventInfo));
                if (isAccountEnabled()) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            view.showLoading2();
                        }
                    });
                    return;
                } else {
                    EditReport.reportEditSuccess(currentEventType(), eventInfo.getBID(), refId, getAccountSettings());
                    final List<CALAddEventCallbackInfo> callbackInfos = response.getObject();
                    // A null record list means nothing is written to the local store, though the
                    // success report has already been sent.
                    if (callbackInfos != null) {
                        model.saveEventsWithReminder(callbackInfos, eventInfo, remindInfo);
                        model.updateEvent(eventInfo);
                    }
                }
            } else {
                if (isAccountEnabled()) {
                    view.showSaveError();
                } else {
                    EditReport.reportEditFailed(currentEventType(), eventInfo.getBID(), refId, getAccountSettings());
                    view.showMessageRes(R.string.calendar_edit_failed);
                    view.showSaveError();
                }
            }
            // Clearing this lets a later code 540 pass its compareAndSet and start another save.
            editing.set(false);
        }
    };

    /**
     * Puts only the event id in the extras, so handleIntent leaves receiveStatus as it was.
     */
    public static void startDetailActivity(Context context, String eid, String transId) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("calendar_event_id_flag", eid);

        intent.putExtras(bundle);
        context.startActivity(Tracker.attachTransId(intent, transId));
    }

    /**
     * Prefers the server-side biz id; when it is empty, the local id is used instead and the local
     * flag is set.
     */
    public static void startDetailActivityForEvent(Context context, SimpleEventInfo eventInfo, String transId) {
        String eid = eventInfo.getBizId();
        boolean local = false;

        if (TextUtils.isEmpty(eventInfo.getBizId())) {
            eid = eventInfo.getId();
            local = true;
        }

        startDetailActivityWithStatus(context, eid, eventInfo.getInviteResult(), local, transId);
    }

    public static void startDetailActivityWithStatus(Context context, String eid, String eventReceiveStatue, boolean local, String transId) {
        context.startActivity(buildDetailIntent(context, eid, eventReceiveStatue, local, transId));
    }

    /**
     * The extra keys must match the ones handleIntent reads. The reply status is added only when
     * it is non-empty, so handleIntent's containsKey check leaves receiveStatus null otherwise.
     */
    public static Intent buildDetailIntent(Context context, String eid, String eventReceiveStatue, boolean local, String transId) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("calendar_event_id_flag", eid);
        if (!StringUtil.isEmpty(eventReceiveStatue)) {
            bundle.putString("calendar_event_rec_status_flag", eventReceiveStatue);
        }
        bundle.putBoolean("calendar_event_status_local_flag", local);

        intent.putExtras(bundle);
        return Tracker.attachTransId(intent, transId);
    }

    /**
     * The view is handed to the base presenter; the model does all loading and saving.
     */
    public EventDetailPresenter(EventDetailContract.EventDetailPresenter2 view, EventDetailContract.EventDetailRequester model) {
        super(view);
        this.model = model;
    }

    @Override
    public void handleIntent(final Intent intent) {
        view.setAllDay(true);
        // The reply status is read before the load starts so applyEventData can fall back to it.
        // inviteController is created here, and loadInviteStatus, showConflictDialog and
        // cancelInviteLoad depend on it, so they need handleIntent to have run first.
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("calendar_event_rec_status_flag")) {
                    receiveStatus = bundle.getString("calendar_event_rec_status_flag");
                    Logger2.logDebug(tag, "eventReceiveStatue==" + receiveStatus);
                }
                if (bundle.containsKey("calendar_event_id_flag")) {
                    String eid = bundle.getString("calendar_event_id_flag");
                    Logger2.logDebug(tag, "selectEventInfoForID==" + eid + " ===");
                    // With an enabled account and no network, an error is shown and nothing is
                    // loaded, so the screen stays empty.
                    if (isAccountEnabled() && !NetworkHelper.isNetworkConnected(getContext())) {
                        view.showMessageRes(R.string.no_network_prompt_str);
                        view.showSaveError();
                    } else {
                        model.loadReminds(eid, detailCallback);
                    }
                }

                intervalTime = new EventTime(IntervalType.INoInterval.value);
                inviteController = new InviteController(getCalendarAccount(), EventDetailPresenter.this);
            }
        });
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    /**
     * Clears both busy flags so that a new save can start.
     */
    @Override
    public boolean resetSaveState() {
        saving.set(false);
        editing.set(false);
        return false;
    }

    /**
     * When the event isn't editable or has no attendees, the attendee list is only redrawn with
     * its reply states and zero counts. Otherwise the start and end strings ("yyyy-MM-dd HH:mm")
     * are converted from the chosen zone to Asia/Shanghai and sent to the takeup query, e.g. 09:00
     * in a zone one hour behind becomes 10:00.
     */
    @Override
    public void checkConflicts(String startTime, String endTime, T_ZM_TimeZone timeZone) {
        if (!isEditable()) {
            refreshInviteButton();
            view.updateParticipantCount(0, 0);
            return;
        }

        if (attendees == null || attendees.isEmpty()) {
            refreshInviteButton();
            view.updateParticipantCount(0, 0);
        } else {
            Logger2.info(tag, "startTime=%s,  endTime=%s,  timeZone=%s,  contact.isEmpty=%b", startTime, endTime, timeZone.getIdentifier(), attendees == null || attendees
                    .isEmpty());
            Calendar calendarStart = TimeZoneUtil.convertCalendar(timeZone.getIdentifier(), "Asia/Shanghai",
                    startTime, "yyyy-MM-dd HH:mm");
            Calendar calendarEnd = TimeZoneUtil.convertCalendar(timeZone.getIdentifier(), "Asia/Shanghai",
                    endTime, "yyyy-MM-dd HH:mm");
            // The event's SYNNO is used as the key, or an empty string when no event is loaded.
            queryTakeupConflicts(eventInfo != null ? eventInfo.getSYNNO() : "", DateFormatUtil.formatDateTime(calendarStart), DateFormatUtil.formatDateTime(calendarEnd));
        }
    }


    /**
     * True only in edit mode for a loaded meeting whose sender is the current user (status 1001).
     */
    private boolean isEditable() {
        return participantsSynced && eventInfo != null && eventStatus == 1001 && isMeeting();
    }

    /**
     * Attendee taps are ignored outside edit mode, for external calendars and for positions past
     * the list end.
     */
    @Override
    public void onAttendeeItemClick(View anchor, int position) {
        if (!participantsSynced || isExternalType()) return;
        if (attendees == null || attendees.isEmpty() || attendees.size() <= position) return;
        showDeleteDialog(anchor, position);
    }

    /**
     * The bounds check keeps a stale position from throwing; the list is redrawn without reply
     * states.
     */
    @Override
    public void onDeleteItem(int position) {
        if (attendees == null || attendees.isEmpty() || attendees.size() <= position) return;
        attendees.remove(position);
        view.updateParticipants(false, attendees);
    }

    /**
     * Both lists are overwritten from the event's JSON fields; a null event leaves them unchanged.
     */
    protected void parseAttendees(T_CAL_EventInfo eventInfo) {
        if (eventInfo != null) {
            String attendeeString = eventInfo.getPUsers();
            Logger2.logDebug(tag, "参与人员==" + attendeeString);
            attendees = JsonUtil.fromJson(attendeeString, new TypeToken<List<T_ZM_ContactInfo>>() {
            });
            String userString = eventInfo.getNPUsers();
            Logger2.logDebug(tag, "知会人员==" + userString);
            notifyContacts = JsonUtil.fromJson(userString, new TypeToken<List<T_ZM_ContactInfo>>() {
            });
        }
    }

    /**
     * resultObj must be non-null because its size is logged. The flag picks whether it replaces
     * the attendees or the notify contacts, and the matching view list is redrawn.
     */
    protected void applyContacts(List<T_ZM_ContactInfo> resultObj, boolean fromAttendees) {
        Logger2.logDebug(tag, "handleUserResult==" + resultObj.size());
        if (fromAttendees) {
            attendees = resultObj;
            view.showAttendees(resultObj);
        } else {
            notifyContacts = resultObj;
            view.showReminders(resultObj);
        }
    }

    boolean isMeeting() {
        // Compares the raw type string with the enum's text, so any other string counts as not a
        // meeting.
        return eventInfo != null && EventType.MEETING.toString().equals(eventInfo.getEType());
    }

    @Override
    public boolean onViewClicked(int id) {
        // Every click is ignored until edit mode is on. The result is true when an id is handled;
        // the theme row does nothing but still counts as handled.
        if (!participantsSynced) return false;
        if (id == R.id.see_theme_case) {

        } else if (id == R.id.see_start_time) {
            view.pickStartTime();
        } else if (id == R.id.see_end_time) {
            view.pickEndTime();
        } else if (id == R.id.see_reminder_time) {
            view.showBeforeTime(beforeTime);
        } else if (id == R.id.see_interval_time) {
            view.showIntervalTime(intervalTime);
        } else if (id == R.id.see_repeat_time) {
            view.pickRepeat();
        } else if (id == R.id.calendarPUserView) {
            // External calendars never open the attendee editor.
            if (!isExternalType()) {
                view.showAttendeesEditable(attendees, true);
            }
        } else if (id == R.id.calendarNotifyView) {
            view.showAttendeesEditable(notifyContacts, false);
        } else {
            return false;
        }
        return true;
    }


    @Override
    public boolean isExternalType() {
        return "3".equals(calendarType);
    }

    @Override
    public T_CAL_EventInfo getEventInfo() {
        return eventInfo;
    }

    private void applyEventData(EventDetailCallback.EventDetail result) {

        // On failure eventInfo still holds the previous value (null on a first load) and is what
        // the action provider gets.
        if (result == null || result.eventInfo == null) {
            post2(new Runnable() {
                @Override
                public void run() {
                    view.showSaveError();
                    view.showMessageRes(R.string.calendar_loading_failed);
                    view.bindDetail(ActionProviderFactory.createProvider(eventInfo));
                }
            });
            return;
        }

        eventInfo = result.eventInfo;
        remindInfo = result.remindInfo;
        eventRefMail = result.eventRefMail;
        calendarType = eventInfo.getCDT();
        // the time display (zone and times) the detail's views are drawn with, in the event's zone
        view.applyReminder(eventInfo, false);
        view.showEventInfo(eventInfo);
        Logger2.logDebug(tag, "eid==" + eventInfo.getID());
        intervalTime = EventTime.fromDataEntity(remindInfo);
        beforeTime = EventTime.fromDataEntityDefault(remindInfo);
        if (eventRefMail != null) {
            mailId = eventRefMail.getMailID();
            mailFolder = eventRefMail.getMailServerID();
        }
        Logger2.logDebug(tag, "mMailID==" + mailId);
        repeatRule = eventInfo.getSummary();
        remindRule = remindInfo != null ? remindInfo.describe() : null;
        // The user's UID decides the role: sender beats participant, and anyone else is 1003.
        String eid = getCalendarAccount().getUserInfo().getUID();
        if (eventInfo.isSender(eid)) {
            eventStatus = 1001;
        } else if (eventInfo.containsPUser(eid)) {
            eventStatus = 1002;
        } else {
            eventStatus = 1003;
        }

        // When the server gives no handled state, the reply status passed in the Intent is used
        // for both fields.
        if (TextUtils.isEmpty(eventInfo.getIsDealed())) {
            eventInfo.setIsDealed(receiveStatus);
            eventInfo.setEventReceiveStatue(receiveStatus);
        }

        post2(new Runnable() {
            @Override
            public void run() {
                view.showMailId(mailId);
                view.showTimeRange(beforeTime, intervalTime);
                view.showEventType(eventInfo, eventStatus);
                // An event that has ended goes straight to onEventLoaded. Otherwise the event's
                // own reply status, if any, replaces the one from the Intent, and code 547 makes
                // onEventMainThread redraw the accept and refuse area.
                if (!eventInfo.isNotEnded()) {
                    view.onEventLoaded(eventInfo, eventStatus);
                } else {
                    if (!TextUtils.isEmpty(eventInfo.getEventReceiveStatue())) {
                        EventDetailPresenter.this.receiveStatus = eventInfo.getEventReceiveStatue();
                    }
                    Logger2.logDebug(tag, "根据事件ID本地查询判断是否显示接受或者拒绝按钮");
                    postEvent(new CalendarCodeEvent(getAccountAddress(), 547));
                }
            }
        });
        // Attendees are parsed before handleSyncType needs them.
        parseAttendees(eventInfo);
        if (eventInfo.isMeeting()) {
            handleSyncType(eventInfo);
        }
        // This runnable is posted last, so dataLoaded becomes true only after the other view
        // updates queued above it.
        post2(new Runnable() {
            @Override
            public void run() {
                view.showEventInfo(eventInfo);
                view.showSaveError();
                view.bindDetail(ActionProviderFactory.createProvider(eventInfo));
                view.addTags(eventInfo.getTagList());
                dataLoaded = true;
            }
        });

    }

    /** 处理同步的不同类型，判断参与人员是否需要刷新 */
    private void handleSyncType(final T_CAL_EventInfo eventInfo) {
        // Without an organizer number, reply states can't be matched, so the plain list is shown.
        // For sync types "1" and "3", stored states are applied first and, for a disabled account,
        // reloaded from the network as code 546. Other types show the plain list.
        String type = eventInfo.getCDT();
        Logger2.logDebug(tag, "事件同步类型=%s", type);
        if (TextUtils.isEmpty(eventInfo.getSUNO())) {
            Logger2.info(tag, "组会人不是内部联系人，无法获取该会议的接受拒绝状态。=" + eventInfo.getSUNO() + " , " + eventInfo.getBID() + " , " + eventInfo.getSUNO());
            view.showAttendees(attendees);
        } else if ("1".equals(type) || "3".equals(type)) {
            Logger2.logDebug(tag, "需要显示回复状态");
            inviteInfos = model.getInvites(eventInfo.getBID());
            refreshInviteState();
            // An enabled account returns here, so the notify-contact list below isn't shown on
            // this path.
            if (isAccountEnabled()) return;
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    String BID = eventInfo.getBID();
                    Logger2.logDebug(tag, "根据事件ID访问网络更新回复的状态=" + BID + " , " + eventInfo
                            .getID());
                    if (!TextUtils.isEmpty(BID)) {
                        model.loadInvites(BID, replyStatusCallback);
                    }
                }
            });
        } else {
            Logger2.logDebug(tag, "不需要显示回复状态");
            view.showAttendees(attendees);
        }
        view.showReminders(notifyContacts);

    }

    @Override
    public void deleteEvent() {
        // deleteFinished is set before the delete is broadcast, so any codes that arrive later are
        // ignored.
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                model.addEvent(view.getContext(), eventInfo);
                deleteFinished = true;
                postEvent(CalendarEventChangeCode.deleteEvent(getAccountAddress(), eventInfo));
                post2(new Runnable() {
                    @Override
                    public void run() {
                        view.showLoading2();
                    }
                });
            }
        });
    }

    /** 访问网络的地址完成刷新状态 */
    private void onInviteStatusLoaded(List<InviteInfo> results) {
        // Replaces the stored states and merges them into the attendee list.
        Logger2.logDebug(tag, "访问网络完成刷新状态");
        inviteInfos = results;
        refreshInviteState();
    }

    @Override
    public void openModifyRecord() {
        if (getEventInfo() == null) {
            return;
        }
        EventModifyRecordActivity.start(getContext(), getEventInfo().getBID());
    }

    @Override
    public void showConflictDialog(final String reason) {
        view.setAllDay(true);
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                inviteController.sendRefuse(eventInfo.getBID(), eventInfo.getLastUpdateDate(), reason);
            }
        });
    }

    @Override
    public void onStatusClick() {
        if (eventInfo == null) return;
        view.showCancelDialog(eventStatus, isMeeting());
    }

    @Override
    public void onSaveClick() {
        if (getEventInfo() != null) {
            EditReport.cancelEdit(getEventInfo().getEventType(), eventInfo.getBID(), refId, getAccountSettings());
        } else {
            EditReport.cancelEdit(EventType.MEETING, "", refId, getAccountSettings());
        }
        view.showLoading2();
    }

    /**
     * Requires a loaded event; it throws if eventInfo is null.
     */
    private EventType currentEventType() {
        return getEventInfo().getEventType();
    }

    /** 是否同步当前事件 */
    @Override
    public void onToggleParticipants() {
        // Turning edit mode on calls prepareSave(true), which returns true at once, so the flag
        // flips and an edit report is started once. Turning it off calls prepareSave(false); if
        // that returns false, the screen stays in edit mode. Otherwise reply states are re-applied
        // to the list.
        if (eventInfo == null || !dataLoaded) return;
        Logger2.logDebug(tag, "是否同步参与人==" + syncParticipants + " => " + participantsSynced);
        if (!prepareSave(!participantsSynced)) return;
        participantsSynced = !participantsSynced;
        view.switchEditMode(participantsSynced, calendarType);
        if (!participantsSynced) {
            refreshInviteState();
        } else {
            if (TextUtils.isEmpty(refId)) {
                refId = EditReport.startEdit(eventInfo.getEventType(), eventInfo.getBID(), getAccountSettings());
            }
        }
    }

    void refreshInviteState() {
        // With no reply states, the attendees are shown as they are.
        if (inviteInfos == null || inviteInfos.isEmpty()) {
            Logger2.logDebug(tag, "上次访问网络保存的状态=null");
            view.showAttendees(attendees);
            return;
        }

        if (eventInfo != null) {
            // Merges reply states into the attendees and then redraws the accept and refuse area
            // on a later pass.
            attendees = CalendarUtil.applyInviteStatus(attendees, inviteInfos);
            Logger2.logDebug(tag, "上次访问网络保存的状态=", inviteInfos);
            view.updateParticipants(true, attendees);
            post2(new Runnable() {
                @Override
                public void run() {
                    refreshAttendeeView();
                }
            });
        }
    }

    /**
     * With true, nothing is checked and true is returned. With false, the end time must check out
     * as 31000, or code 541 reopens edit mode. Otherwise the event and reminder are rebuilt from
     * the view. For a disabled account, the stored repeat and remind rules (reminder looked up by
     * id, then by biz id) are used to decide whether anything changed. A change posts 540, unless
     * an enabled account is offline; no change clears saving and still returns true.
     */
    protected boolean prepareSave(boolean prepareFirst) {
        if (!prepareFirst) {
            saving.set(true);
            if (view.onEndTimeSelected(eventInfo.getEType()) != 31000) {
                saving.set(false);
                postEvent(new CalendarCodeEvent(getAccountAddress(), 541));
                return false;
            }
            eventInfo = view.buildEventInfo(eventInfo, attendees, notifyContacts, syncParticipants);
            remindInfo = view.buildRemindInfo(eventInfo, remindInfo, beforeTime, intervalTime);
            // cal rule if account not enabled
            if (!isAccountEnabled()) {
                // This local shadows the field; it is the stored copy, used only for its repeat
                // rule.
                T_CAL_EventInfo eventInfo = model.getEvent(this.eventInfo.getID());
                if (eventInfo != null) {
                    repeatRule = eventInfo.getSummary();
                }
                // remind rule.
                T_CAL_RemindInfo reminds = model.getRemind(this.eventInfo.getID());
                if (reminds == null) {
                    reminds = model.getRemind(this.eventInfo.getBID());
                }
                if (reminds != null && reminds.isEnabled()) {
                    remindRule = reminds.describe();
                }
            }
            // fill event info.
            if (CalendarUtil.isEventChanged(eventInfo, remindInfo, repeatRule, remindRule)) {
                if (!NetworkUtil.isNetworkAvailable(view.getContext()) && isAccountEnabled()) {
                    showConnectError();
                    saving.set(false);
                    return false;
                }
                postEvent(new CalendarCodeEvent(getAccountAddress(), 540));
            } else {
                saving.set(false);
            }
        }
        return true;
    }

    private void startSaveEvent() {
        view.setAllDay(true);
        // The save runs through runOnUiThread2, and the view is told to start (setAllDay(true))
        // before that.
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                onSaveSuccess();
            }
        });
    }

    /**
     * Only meetings not sent by this account get the accept and refuse area; it is shown with the
     * reply status when one is known and hidden when it is null.
     */
    private void refreshAttendeeView() {
        Logger2.logDebug(tag, "inviteRefStatus==null?" + (receiveStatus == null ? "true" : "false") + " == "
                + receiveStatus);
        if (eventInfo != null && (eventInfo.isMeeting() && !eventInfo.isSender(getAccountAddress()))) {
            if (receiveStatus == null) {
                view.updateHandleLayout(false, eventStatus);
            } else {
                view.updateHandleLayout(true, eventStatus);
                view.onReceiveOrRefuse(receiveStatus, eventStatus);
            }
        }
    }

    private void onSaveSuccess() {
        // With an enabled account the rest waits for editCallback. Otherwise the cache, the change
        // broadcast, the view and the success report are updated at once without waiting.
        model.submitEventRequest(eventInfo, remindInfo, refId, editCallback);
        if (isAccountEnabled()) return;
        EventCacheManager.putEvent(getCalendarAccount(), SimpleEventInfo.fromEventInfo(eventInfo, remindInfo));
        postEvent(CalendarEventChangeCode.modifyEvent(getAccountAddress(), eventInfo));
        post2(new Runnable() {
            @Override
            public void run() {
                view.showSaveError();
                view.showLoading2();
                editing.set(false);
            }
        });
        EditReport.reportEditSuccess(currentEventType(), eventInfo.getBID(), refId, getAccountSettings());
    }

    /**
     * Guards against overlapping saves: the 540 branch starts a save only when compareAndSet moves
     * it from false to true, and editCallback or an error clears it.
     */
    AtomicBoolean editing = new AtomicBoolean(false);
    /**
     * Set while prepareSave checks and builds the edited event, and cleared once a save starts or
     * is abandoned.
     */
    AtomicBoolean saving = new AtomicBoolean(false);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalendarCodeEvent event) {
        // Codes for other accounts are skipped; when this presenter has no account address, every
        // event passes.
        if (getAccountAddress() != null && !getAccountAddress().equals(event.getMessage())) {
            return;
        }

        Logger2.logDebug(tag, "onEventMainThread(CalendarCodeEvent): " + event + " ,doDeletedFinished: " + deleteFinished);
        if (deleteFinished) {
            editing.set(false);
            saving.set(false);
            return;
        }
        int code = event.getCode();
        // 540 starts the save only if none is running, and clears saving first.
        if (540 == code) {
            if (editing.compareAndSet(false, true)) {
                saving.set(false);
                EditReport.sureEdit(eventInfo.getEventType(), eventInfo.getBID(), refId, getAccountSettings());
                startSaveEvent();
            }

        } else if (541 == code) {
            // 541 clears editing and turns edit mode back on if it was off.
            editing.set(false);
            if (participantsSynced) return;
            view.switchEditMode(true, calendarType);
            participantsSynced = true;
        } else if (546 == code) {
            // 546 carries the reply-state response; on success a non-null list replaces the stored
            // states.
            ResponseInfo response = event.getResponse();
            Logger2.logDebug(tag, "访问网络更新回复的返回状态=", response);
            if (ResponseInfo.enumResponseCode.SUCCESS.equals(response.getResponseCode())) {
                List<InviteInfo> results = (List<InviteInfo>) response.getObject();
                if (results != null) {
                    onInviteStatusLoaded(results);
                }
            } else if (response.errMsg == null || !response.errMsg.contains("recordnotexisted")) {
                view.showMessageRes(R.string.connect_server_fail);
            }
        } else if (547 == code) {
            refreshAttendeeView();
        } else if (code == 549) {
            // 549: a named conflict shows a toast and ends the edit, while a null object continues
            // the save through onSaveSuccess.
            ResponseInfo mResponse = event.getResponse();
            if (mResponse != null && mResponse.isSuccess() && mResponse.getObject() != null) {
                view.showSaveError();
                view.showToast(String.format(getString2(R.string.promote_takeup_has), mResponse.getObject()));
                editing.getAndSet(false);
            } else {
                onSaveSuccess();
            }
        } else if (code == 510) {
            // 510 clears editing and shows a connection error.
            showConnectError();
        }
    }

    /**
     * 会议冲突检测
     */
    ContactLoadListener conflictCallback = new ContactLoadListener() {
        @Override
        public void onContactsLoaded(final int size, final int conflict, List<T_ZM_ContactInfo> contacts) {
            attendees = contacts;
            post2(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showSaveError();
                        view.updateParticipantCount(size, conflict);
                        refreshInviteButton();

                        if (conflict != 0) {
                            // The flag is always true here, since this line runs only when
                            // conflict is non-zero.
                            applyContacts(attendees, conflict != 0);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(Throwable throwable) {
            Logger2.error(tag, "Conflict callBack exception : " + throwable.getMessage());
            post2(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showSaveError();
                        view.showMessageRes(R.string.connect_server_fail);
                        view.updateParticipantCount(0, 0);
                        refreshInviteButton();
                    }
                }
            });
        }
    };

    /**
     * Posted so that the flag reset and the messages happen on a later main-thread pass.
     */
    void showConnectError() {
        post2(new Runnable() {
            @Override
            public void run() {
                editing.getAndSet(false);
                view.showSaveError();
                view.showMessageRes(R.string.connect_server_fail);
            }
        });
    }

    @Override
    public void loadInviteStatus() {
        post2(new Runnable() {
            @Override
            public void run() {
                view.setAllDay(true);
            }
        });
        inviteController.invite(eventInfo.getBID(), eventInfo.getLastUpdateDate());
    }

    @Override
    public void cancelInviteLoad() {
        // Tells the invite controller the dialog was dismissed.
        inviteController.notifyViewDismiss();
    }

    @Override
    public void detachView() {
        super.detachView();
        // The controller exists only after handleIntent has run, hence the null check.
        if (inviteController != null) {
            inviteController.unregister();
        }
    }

    @Override
    public void showDeleteConfirm() {
        view.finishView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logDebug(tag, "onActivityResult: " + requestCode + ", " + resultCode);
        if (resultCode == 2457) {
            EventTime beforeTime = (EventTime) data.getSerializableExtra("extra_before_time");
            if (beforeTime != null) {
                this.beforeTime = beforeTime;
                view.showTimeRange(this.beforeTime, this.intervalTime);
            }
        } else if (resultCode == 2456) {
            EventTime intervalTime = (EventTime) data.getSerializableExtra("extra_interval_time");
            if (intervalTime != null) {
                this.intervalTime = intervalTime;
                view.showTimeRange(this.beforeTime, this.intervalTime);
            }
        } else if (resultCode == 2455) {
            // A missing extra gives 0, the first RepeatType; e.g. 2 selects the third constant.
            int code = data.getIntExtra("extra_repeat_time", 0);
            view.showRepeatType(RepeatType.values()[code]);
        } else if (resultCode == 4) {
            Bundle bundle = data.getExtras();
            List<T_ZM_ContactInfo> result = (List<T_ZM_ContactInfo>) bundle.getSerializable("person");
            applyContacts(result, true);
        } else if (resultCode == 6) {
            Bundle bundle = data.getExtras();
            List<T_ZM_ContactInfo> result = (List<T_ZM_ContactInfo>) bundle.getSerializable("person");
            applyContacts(result, false);
        } else if (resultCode == 2454) {
            view.showRepeatEnd(data.getStringExtra("extra_repeat_endt_time"));
        } else if (resultCode == 285212689) {
            // A zone id that is empty or can't be found is logged and leaves the shown zone as it
            // is.
            final String timeZoneId = data.getStringExtra("data");
            if (!TextUtils.isEmpty(timeZoneId)) {
                TimeZoneDataLogic timeZoneDataLogic = new TimeZoneDataLogic();
                T_ZM_TimeZone timeZone = timeZoneDataLogic.setTzId(timeZoneId).getTimeZone();
                if (timeZone == null) {
                    TimeZoneUtil.logTimeZone("创建日历时区选择有误!", tag + "onActivityResult 时区查找不到: " + timeZoneId);
                    return;
                }
                view.showTimeZone(timeZone);
            } else {
                TimeZoneUtil.logTimeZone("创建日历时区选择有误!", tag + "onActivityResult 时区id为空: " + timeZoneId);
            }
        }
    }

    @Override
    public void onFinished() {
        // The invitation request is over: the loading dialog goes.
        view.showSaveError();
    }

    @Override
    public void onResult(final InviteRequestResultCode resultCode) {
        if (!view.isActive()) return;
        post2(new Runnable() {
            @Override
            public void run() {
                handleInviteResult(resultCode);
            }
        });
    }

    /**
     * Accepting or refusing sets the reply status to "1" or "2" and broadcasts the change with the
     * result's value. An expired invitation or cancelled meeting only shows a message, a network
     * error shows a toast, and any other result just dismisses the loading view.
     */
    public void handleInviteResult(InviteRequestResultCode resultCode) {
        view.showSaveError();
        switch (resultCode) {
            case RECEIVE_SUCCESS:
                view.onReceiveOrRefuse("1", eventStatus);
                view.showSelectedRange(16 + 1, R.string.md_receice_invite_message);
                postEvent(CalendarEventChangeCode.modifyInvite(getAccountAddress(), eventInfo.getBID(), resultCode.getValue()));
                break;
            case REFUSE_SUCCESS:
                view.onReceiveOrRefuse("2", eventStatus);
                view.showSelectedRange(16 + 1, R.string.md_refuse_invite_message);
                postEvent(CalendarEventChangeCode.modifyInvite(getAccountAddress(), eventInfo.getBID(), resultCode.getValue()));
                break;
            case INVITE_DELAY:
                view.showSelectedRange(16 + 1, R.string.invitation_expired);
                break;
            case INVITE_CANCEL:
                view.showSelectedRange(16 + 1, R.string.meeting_cancelled);
                break;
            case NET_EXCEPTION:
                view.showToast(getString2(R.string.respones_false));
                break;
        }
    }

    /**
     * Merges reply states into the attendees and redraws the list, marking states as present only
     * when some exist.
     */
    private void refreshInviteButton() {
        attendees = CalendarUtil.applyInviteStatus(attendees, inviteInfos);
        view.updateParticipants(inviteInfos != null && !inviteInfos.isEmpty(), attendees);
    }

    /**
     * The view is told setAllDay(false) first, then the attendees and time range are sent on
     * runOnUiThread2. Results come back to conflictCallback, which sets the counts and later calls
     * setAllDay(true) through showSaveError.
     */
    private void queryTakeupConflicts(final String eventKey, final String esDate, final String eeDate) {
        view.setAllDay(false);
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                Logger2.logDebug(tag, "getConflictData  QUERY_TAKEUP_LIST  esdate=[%s]  eedate= [%s]", esDate, eeDate);
                AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class)
                        .importContacts(attendees, eventKey, esDate, eeDate, "3", conflictCallback);
            }
        });
    }
}
