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

/**
 * Contract for the event detail screen: the view, the part that draws it, and the requester that
 * reaches the data.
 */
public interface EventDetailContract {
    /**
     * 用于事件详情显示界面
     */
    interface EventDetailView extends ServerCallback {

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void refreshView();

        void onSaveClick();

        void onDeleteClick();

        void showSaveError();

        T_CAL_EventInfo getCurrentEvent();

        void handleNewIntent(Intent intent);

        boolean isEditMode();

        void onResumeHook();

        void dismissDialog();

        void showMessage(String message);

        void showLoadingDialog();

        void showLoading();

        void showTimeZoneValue(String type, String value, T_ZM_TimeZone zone);

        void onItemClick(View v, int position);

        boolean isItemChecked(int position);

        boolean hasChanges();
    }

    /**
     * Drawing side of the detail screen. It extends CalendarEventView, so it can also be used
     * through that type.
     */
    interface EventDetailPresenter2 extends CalendarEventView {

        /**
         * 显示事件详情
         *
         * @param eventInfo 事件
         */
        void showEvent(T_CAL_EventInfo eventInfo);

        void showEventAction(T_CAL_EventInfo eventInfo, int action);

        void showActionItems(ActionItemProvider itemProvider);

        void showRange(int start, int end);

        void showTimeRange(EventTime startTime, EventTime endTime);

        void showEventType(T_CAL_EventInfo eventInfo, int state);

        /**
         * 显示字段值
         *
         * @param field 字段名称
         * @param value 字段值
         */
        void showFieldValue(String field, int value);

        void setFieldVisible(boolean visible, String field);

        void setStateVisible(boolean visible, int state);

        void showEventState(T_CAL_EventInfo eventInfo, boolean checked);

        /**
         * Also declared in CalendarEventView, with the same signature.
         */
        @Override
        void showAttendeesByState(boolean editable, List<T_ZM_ContactInfo> contactInfos);

        void showInvitesByState(boolean editable, List<T_ZM_ContactInfo> invites);

        void setItemVisible(int action, boolean visible);

        int getFieldIndex(String field);

        /**
         * 配置标签
         */
        void showTags(List<NoteTagInfo> noteTagInfos);

        void showSubtitle(String date);

        /**
         * Starts from the existing event. The create screen's version takes a type string instead.
         */
        T_CAL_EventInfo buildEventInfo(T_CAL_EventInfo eventInfo, List<T_ZM_ContactInfo> participates, List<T_ZM_ContactInfo> invites, boolean isRepeat);

        /**
         * Takes the existing reminder as well as the event. The create screen's version starts
         * from start and end times only.
         */
        T_CAL_RemindInfo buildRemindInfo(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo, EventTime day, EventTime currentEventStartTime);

        void reloadEvent();

        boolean isEditable();
    }

    /**
     * Data access for the detail screen. EventDetailProxy implements it for one account and skips
     * updateEvent on read-only calendars.
     */
    interface EventDetailRequester {
        /**
         * The load methods answer through their callbacks. getEvent, getRemind and getInvites
         * return their result directly.
         */
        void loadReminds(String bid, EventDetailCallback eventDetailCallback);

        void loadInvites(String bid, InviteListCallback eventDetailCallback);

        void addEvent(Context context, T_CAL_EventInfo eventInfo);

        void updateEvent(T_CAL_EventInfo eventInfo);

        void submitEventRequest(T_CAL_EventInfo eventUpdateInfo, T_CAL_RemindInfo remindUpdateInfo, String calendarId, GenericCallback callback);

        void saveEventsWithReminder(List<CALAddEventCallbackInfo> events, T_CAL_EventInfo eventData, T_CAL_RemindInfo remindInfo);

        T_CAL_EventInfo getEvent(String eventId);

        T_CAL_RemindInfo getRemind(String eventId);

        List<InviteInfo> getInvites(String bid);
    }
}
