/*
 * Declares the three roles of the event detail screen: EventDetailView carries the screen's
 * actions (reading the launch intent, clicks, saving, deleting, loading invite status, activity
 * results), EventDetailPresenter2 carries the drawing and form-building calls, and
 * EventDetailRequester is the data access, implemented by EventDetailProxy. Requester reads come
 * in two forms: the load methods deliver through a callback, while getEvent, getRemind and
 * getInvites return their value directly. Each screen role also extends a base type,
 * ServerCallback or CalendarEventView, so an implementation can be passed where that base is
 * expected.
 */
package cn.com.talletia.zmail.lib.calendar.ui.eventdetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.CalendarEventView;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.NoteTagInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.EventDetailCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.InviteListCallback;

import java.util.List;

public interface EventDetailContract {
    /**
     * 用于事件详情显示界面: what the detail screen asks of its presenter
     */
    interface EventDetailView extends ServerCallback {

        /**
         * Loads the event the intent names (its id, receive status, local or not).
         */
        void handleIntent(Intent intent);

        boolean resetSaveState();

        void checkConflicts(String startTime, String endTime, T_ZM_TimeZone timeZone);

        void onAttendeeItemClick(View anchor, int position);

        /**
         * @return true when the presenter handled the click (edit mode)
         */
        boolean onViewClicked(int id);

        boolean isExternalType();

        T_CAL_EventInfo getEventInfo();

        void deleteEvent();

        void openModifyRecord();

        /**
         * Refuses the invitation with the reason given.
         */
        void showConflictDialog(String reason);

        void onStatusClick();

        void onSaveClick();

        void onToggleParticipants();

        void loadInviteStatus();

        void cancelInviteLoad();

        void showDeleteConfirm();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void detachView();
    }

    /**
     * Drawing side of the detail screen (what the presenter asks of the screen). It extends
     * CalendarEventView, so it can also be used through that type.
     */
    interface EventDetailPresenter2 extends CalendarEventView {

        void bindDetail(ActionItemProvider entity);

        void onStartTimeSelected(String dateTime);

        void showEventInfo(T_CAL_EventInfo event);

        void showTimeRange(EventTime startTime, EventTime endTime);

        void applyReminder(T_CAL_EventInfo event, boolean serverRemind);

        void showEventType(T_CAL_EventInfo eventInfo, int type);

        void switchEditMode(boolean editable, String dateTime);

        void updateHandleLayout(boolean editable, int type);

        void updateParticipantCount(int conflictCount, int total);

        void updateParticipants(boolean isEdit, List<T_ZM_ContactInfo> participants);

        /**
         * Takes the stored remindInfo along with the event and its edited start and end, and
         * returns a T_CAL_RemindInfo, the type that submitEventRequest and saveEventsWithReminder
         * accept.
         */
        T_CAL_RemindInfo buildRemindInfo(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo, EventTime startTime, EventTime endTime);

        /**
         * Same pattern for the event: the existing eventInfo, the attendee and remind contact
         * lists and the server-notify flag yield the T_CAL_EventInfo that updateEvent and
         * submitEventRequest take.
         */
        T_CAL_EventInfo buildEventInfo(T_CAL_EventInfo eventInfo, List<T_ZM_ContactInfo> attendList, List<T_ZM_ContactInfo> remindList, boolean serverNotify);

        /**
         * @return 31000 when the edited event is complete, else the check that failed
         */
        int onEndTimeSelected(String dateTime);

        void onReceiveOrRefuse(String receiveStatus, int invite);

        void onEventLoaded(T_CAL_EventInfo eventInfo, int invite);

        void showCancelDialog(int type, boolean isMeeting);

        void showRefuseDialog();

        void addTags(List<NoteTagInfo> tags);

        void pickStartTime();

        void pickEndTime();

        void pickRepeat();

        void showBeforeTime(EventTime beforeTime);

        void showIntervalTime(EventTime intervalTime);

        void showMailId(String mailId);

        void showRepeatEnd(String repeatEnd);

        /**
         * Invitation results are applied only while the screen is active.
         */
        boolean isActive();
    }

    /**
     * Each lookup and load addresses an event by one string id, named bid or eventId;
     * EventDetailProxy forwards every call to the account's CalendarDataModule.
     */
    interface EventDetailRequester {
        void loadReminds(String bid, EventDetailCallback eventDetailCallback);

        void loadInvites(String bid, InviteListCallback eventDetailCallback);

        /**
         * The only member that needs an Android Context; the proxy also attaches a callback built
         * from the event's BID.
         */
        void addEvent(Context context, T_CAL_EventInfo eventInfo);

        void updateEvent(T_CAL_EventInfo eventInfo);

        /**
         * The proxy wraps event, reminder and calendar id into one EventRemindBundle before
         * sending, and the outcome comes back through the GenericCallback.
         */
        void submitEventRequest(T_CAL_EventInfo eventUpdateInfo, T_CAL_RemindInfo remindUpdateInfo, String calendarId, GenericCallback callback);

        /**
         * Takes the entries returned from adding events (CALAddEventCallbackInfo) together with a
         * single event and reminder.
         */
        void saveEventsWithReminder(List<CALAddEventCallbackInfo> events, T_CAL_EventInfo eventData, T_CAL_RemindInfo remindInfo);

        T_CAL_EventInfo getEvent(String eventId);

        T_CAL_RemindInfo getRemind(String eventId);

        List<InviteInfo> getInvites(String bid);
    }
}
