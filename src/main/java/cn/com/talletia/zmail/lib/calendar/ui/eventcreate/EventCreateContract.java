package cn.com.talletia.zmail.lib.calendar.ui.eventcreate;

import android.content.Intent;
import android.view.View;

import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.calendar.EventInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.CalendarEventView;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.NoteTagInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;

import java.util.List;

/**
 * Contract for event creation: EventCreateView holds the screen logic, EventCreatePresenter2 draws
 * the content and builds the entities to save.
 */
public interface EventCreateContract {
    /**
     * Any implementation also receives server results, since this extends ServerCallback.
     */
    interface EventCreateView extends ServerCallback {
        void initFromIntent(Intent intent);

        /**
         * @return true when the click was the presenter's to handle
         */
        boolean onClickView(int id);

        boolean shouldShowConflict();

        void checkConflict(String startTimeNew, String endTimeNew, T_ZM_TimeZone timeZone);

        void onItemViewClick(View v, int position);

        void onCancelClick();

        void onSureClick();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void detachView();
    }

    interface EventCreatePresenter2 extends CalendarEventView {
        void showEventInfo(EventInfo info);

        void applyActionItems(ActionItemProvider actions);

        void showTitleAndContent(String title, String content);

        /**
         * The start time picked or given: the time zone display follows it.
         */
        void onStartTimeSelected(String dateTime);

        /**
         * Shows the screen for the event type's key (title, hints, meeting rows).
         */
        void onEndTimeSelected(String skey);

        void showInvitees(List<T_ZM_ContactInfo> users);

        void showConflictCounts(int count, int total);

        void showRepeatEndTime(String repeatEndTime);

        /** Opens the repeat picker (SelectRepeatTimeListActivity). */
        void pickRepeat();

        void addTags(List<NoteTagInfo> tags);

        T_CAL_RemindInfo createRemindInfo(T_CAL_EventInfo event, EventTime startTime, EventTime endTime);

        T_CAL_EventInfo createEventInfo(String skey, List<T_ZM_ContactInfo> att, List<T_ZM_ContactInfo> rep, boolean allDay);

        /**
         * @return 0 when the input is complete, else the check that failed
         */
        int checkEventInput(String key);

        void hideKeyboard();
    }
}
