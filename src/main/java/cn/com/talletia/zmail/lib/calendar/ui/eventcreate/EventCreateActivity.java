/*
 * Drives the screen for creating a calendar event, reading the user's input from its views and
 * passing it to an EventCreatePresenter. registerEventBus creates that presenter, and most other
 * methods assume it exists. The presenter calls back into this screen to show invitees, reminder
 * contacts, conflict counts and type-specific titles, and to build the event and reminder objects
 * when saving. The inherited presenter field holds the time-zone display, whose zone is sent with
 * every conflict check and every saved event. Start and end times are read back from the date
 * views' text and reformatted before use.
 */
package cn.com.talletia.zmail.lib.calendar.ui.eventcreate;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.soft.ViewClickUtils;
import cn.com.talletia.app.base.tracking.TouchExpander;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.module.calendar.EventInfo;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseEventActivity;
import cn.com.talletia.zmail.lib.calendar.timezone.display.EventTimeZoneDisplay;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;
import cn.com.talletia.zmail.lib.calendar.ui.controls.CalendarPUserView;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import java.util.List;

/**
 *
 * @ClassName: EventCreateActivity
 * @Description: 新建事件Activity
 */
public class EventCreateActivity extends BaseEventActivity implements EventCreateContract.EventCreatePresenter2 {
    /**
     * Invitee picker; its item taps and conflict counts go through the presenter.
     */
    private CalendarPUserView joinView;
    /**
     * Reminder-contact picker, labelled in initData and only shown for meetings.
     */
    private CalendarPUserView notifyView;
    private RelativeLayout reminderLayout;
    private CalendarTopBar topBar;

    /**
     * Kept as fields so onDestroy can remove the same instances it added in initListener.
     */
    LengthLimitWatcher titleWatcher;
    LengthLimitWatcher contentWatcher;
    /**
     * Created in registerEventBus and nulled at the end of onDestroy; most callers here do not
     * null-check it.
     */
    EventCreateContract.EventCreateView createPresenter;

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Many of these targets are inherited fields that the base class and the methods below use
        // directly.
        titleEdit = ViewHelper.findById(this, R.id.txt_theme);
        contentEdit = ViewHelper.findById(this, R.id.et_content);

        startTimeIndicator = ViewHelper.findById(this, R.id.t_start);
        endTimeIndicator = ViewHelper.findById(this, R.id.t_end);

        startTimeLayout = ViewHelper.findById(this, R.id.start_time);
        startTimeView = ViewHelper.findById(this, R.id.start_date);
        endTimeLayout = ViewHelper.findById(this, R.id.end_time);
        endTimeView = ViewHelper.findById(this, R.id.end_date);
        reminderLayout = ViewHelper.findById(this, R.id.reminder_time);
        aheadTimeView = ViewHelper.findById(this, R.id.select_reminder_time_show);
        joinView = ViewHelper.findById(this, R.id.calendarPUserView);
        notifyView = ViewHelper.findById(this, R.id.calendarNotifyView);
        placeEdit = ViewHelper.findById(this, R.id.select_repeat_address);
        topBar =ViewHelper.findById(this, R.id.rl_topbar);
    }

    @Override
    protected boolean interceptCancel(Dialog dialog) {
        // Asks the presenter instead of deciding here; a null presenter or no pending conflict
        // gives false.
        if (createPresenter != null && createPresenter.shouldShowConflict()) {
              return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Listeners come off before super.onDestroy, and the presenter is nulled only after it.
        if (titleWatcher != null && titleEdit != null) {
            titleEdit.removeTextChangedListener(titleWatcher);
        }
        titleWatcher = null;

        if (contentWatcher != null && contentEdit != null) {
            contentEdit.removeTextChangedListener(contentWatcher);
        }
        contentWatcher = null;

        if (createPresenter != null) {
            createPresenter.detachView();
        }

        // joinView, notifyView and tagInput are used without null checks, so afterSetContentView
        // must have bound them.
        joinView.setOnItemClickedLis(null);
        notifyView.setOnItemClickedLis(null);
        tagInput.detachListeners();
        super.onDestroy();
        createPresenter = null;
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // The activity serves as its own context for the presenter and for checkEventInput.
        appContext = this;
        createPresenter = new EventCreatePresenter(this, appContext);
        // The account must be set before initFromIntent, which reads the launch intent.
        createPresenter.onResult(accountId, this.getAccountAddress());
        createPresenter.initFromIntent(getIntent());
    }

    @Override
    public void showTitleAndContent(String title, String content) {
        // An empty or null value leaves the field's current text and hint untouched.
        if(!TextUtils.isEmpty(title)){
            titleEdit.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            contentEdit.setText(content);
        }
    }

    @Override
    public void onStartTimeSelected(String dateTime) {
        // Replaces the inherited time-zone display; checkConflict and createEventInfo read its
        // zone afterwards.
        presenter = EventTimeZoneDisplay.builderForDate(dateTime).setLocalZone(LocaleConfig.getTimeZone()).build();

    }

    @Override
    protected void initData() {
        super.initData();
        notifyView.setName(getString(R.string.ns_text_warning_notify_p));
        showRepeatType(repeatType);

        // refreshTimeViews runs last because it also starts the first conflict check.
        showLoadingDialog();
        refreshTimeViews();
    }

    @Override
    public void applyActionItems(ActionItemProvider actions) {
        // A null provider leaves every touch area unchanged.
        if (actions == null) return;

        TouchExpander.expandTouchArea(titleEdit, actions.getThemeItem());
        TouchExpander.expandTouchArea(contentEdit, actions.getDetailItem());
        TouchExpander.expandTouchArea(placeEdit, actions.getLocationItem());
        // The same time item widens both the start and end rows.
        TouchExpander.expandTouchArea(startTimeLayout, actions.getTimeItem());
        TouchExpander.expandTouchArea(endTimeLayout, actions.getTimeItem());

        TouchExpander.expandTouchArea(reminderLayout, actions.getAlarmItem());
        TouchExpander.expandTouchArea(timeZoneLayout, actions.getTimezoneItem());

        TouchExpander.expandTouchArea(joinView, actions.getParticipantsItem());
        TouchExpander.expandTouchArea(notifyView, actions.getNotifierItem());
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Top-bar back and confirm go straight to the presenter, bypassing onClick and its tap
        // throttle.
        topBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPresenter.onCancelClick();
            }
        });

        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPresenter.onSureClick();
            }
        });

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        reminderLayout.setOnClickListener(this);
        ViewHelper.findById(this, R.id.repeat_time).setOnClickListener(this);

        // 文本长度限制
        titleEdit.addTextChangedListener(titleWatcher = new LengthLimitWatcher(150, 150, titleEdit));
        contentEdit.addTextChangedListener(contentWatcher = new LengthLimitWatcher(500, 500, contentEdit));

        joinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.error(logTag, "参与人员" + "  ");
                // Sends the tap through this activity's onClick, so the presenter dispatch and
                // throttling apply as for the other rows.
                EventCreateActivity.this.onClick(joinView);
            }
        });

        joinView.setOnItemClickedLis(new CalendarPUserView.OnItemClickedListener() {
            @Override
            public void onItemClicked(View v, int position) {
                createPresenter.onItemViewClick(v, position);
            }
        });

        notifyView.setOnClickListener(this);

        // Tapping anywhere on the tags row moves focus to the tag input.
        ViewHelper.findById(this, R.id.id_layout_tags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagInput != null) {
                    tagInput.requestFocus();
                }
            }
        });
    }

    @Override
    public void onEndTimeSelected(String skey) {

        // The default title is set first; only a meeting key replaces it, and any other key keeps
        // it.
        topBar.setTitleText(getString(R.string.nr_new_scehdule));
        findViewById(R.id.rl_calendar_time_zone).setVisibility(View.VISIBLE);
        // Keys are compared with the enum's toString, so a reminder only changes the hints.
        if (EventType.REMINED.toString().equals(skey)) {
            titleEdit.setHint(R.string.ns_text_warning_calendar_theme);
            contentEdit.setHint(R.string.ns_text_warning_calendar_detail);
        } else if (EventType.MEETING.toString().equals(skey)) {
            showJoinAndNotifyViews();
            topBar.setTitleText(getString(R.string.pop_meeting_create_schedule));
        }
    }

    private void showJoinAndNotifyViews() {
        findViewById(R.id.rl_join_p).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_notify_p).setVisibility(View.VISIBLE);
    }

    @Override
    public void showEventInfo(EventInfo eventInfo) {
        titleEdit.setText(eventInfo.getTitle());
        contentEdit.setText(eventInfo.getContent());
    }

    @Override
    public void showAttendeesByState(boolean enable, List<T_ZM_ContactInfo> users) {
        checkConflict();
    }

    @Override
    public void showAttendees(List<T_ZM_ContactInfo> users) {
        checkConflict();
    }

    @Override
    public void showInvitees(List<T_ZM_ContactInfo> users) {

        // Invitees are always shown with the enable flag false, whereas showRemindersByState
        // passes its flag through.
        joinView.setContacts(false, users);
    }

    @Override
    public void showRemindersByState(boolean enable, List<T_ZM_ContactInfo> users) {
        notifyView.setContacts(enable, users);
    }

    @Override
    public void showReminders(List<T_ZM_ContactInfo> users) {

        notifyView.setText(users);
    }

    @Override
    public void showConflictCounts(int count, int total) {
        joinView.setConflictCounts(count, total);
    }

    /**
     * The presenter's conflict query ends here with its two counts (invitees with a schedule
     * conflict, invitees not to be disturbed), shown under the invitees.
     */
    @Override
    public void showSelectedRange(int startPosition, int endPosition) {
        showConflictCounts(startPosition, endPosition);
    }

    @Override
    protected void refreshTimeViews() {
        // The base class redraws the time views first, so checkConflict reads the new text.
        super.refreshTimeViews();

        checkConflict();
    }

    private void checkConflict() {
        // Reformats the displayed text: slashes become dashes and ":00" seconds are added, e.g.
        // "…/…/… 09:30" becomes "…-…-… 09:30:00".
        String time1 = DateFormatUtil.convertDateFormat(startTimeView.getText().toString(), "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        String time2 = DateFormatUtil.convertDateFormat(endTimeView.getText().toString(), "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        // Requires both createPresenter and the time-zone display to be set.
        createPresenter.checkConflict(time1, time2, presenter.getDisplayZone());
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; the view is then passed to
        // ViewClickUtils.setClickableDelayed with false and 1000 ms, but only when the presenter
        // reports the id as handled.
        super.onClick(v);

        if (createPresenter.onClickView(v.getId())) {
            ViewClickUtils.setClickableDelayed(v, false, 1000L);
        }
    }

    @Override
    public T_CAL_EventInfo createEventInfo(String skey, List<T_ZM_ContactInfo> att, List<T_ZM_ContactInfo> rep, boolean allDay) {
        // The same text-to-timestamp conversion as checkConflict, so the saved event uses the
        // times shown on screen.
        String time1 = DateFormatUtil.convertDateFormat(startTimeView.getText().toString(), "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        String time2 = DateFormatUtil.convertDateFormat(endTimeView.getText().toString(), "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        // 获得事件实体
        T_CAL_EventInfo event = CalendarUtil.createEventInfo(skey, titleEdit, contentEdit,
                time1, time2, getAccountStatus().getContact(),
                att, rep, placeEdit,
                presenter.getDisplayZone(), allDay);
        // Tags and repeat settings are added after CalendarUtil builds the base event.
        event.setTagList(getTags());
        // the repeat picked on this screen (CalendarUtil builds the event with none)
        event.setRepeatType(repeatType.toString());
        // A null or empty end date leaves the event's repeat end as CalendarUtil set it.
        if (!TextUtils.isEmpty(repeatEndTime)) {
            event.setRepeatEndDate(repeatEndTime);
        }
        return event;
    }

    @Override
    public void showLoading2() {
        // the presenter's close: its back tap, a save, a delete (the loading dialog goes with the screen)
        finishView();
    }

    /** The repeat end picked on SelectRepeatEndTimeActivity, put on the event when it is built. */
    private String repeatEndTime;

    @Override
    public void showRepeatEndTime(String repeatEndTime) {
        // Overwritten on each call and read only when the event is built.
        this.repeatEndTime = repeatEndTime;
    }

    @Override
    public T_CAL_RemindInfo createRemindInfo(T_CAL_EventInfo event, EventTime startTime, EventTime endTime) {
        // The reminder is derived from the built event plus the two times the presenter passes in.
        return CalendarUtil.createRemindInfo(event, startTime, endTime);
    }

    @Override
    public int checkEventInput(String key) {
        // The result code comes from CalendarUtil; contentEdit is not passed (null takes its
        // place), so only title, place and times are given for checking.
        return CalendarUtil.checkEventInput(appContext,
                presenter.getDisplayZoneId(),
                key, titleEdit, null,
                placeEdit, startTimeView,
                endTimeView);
    }

    @Override
    public void hideKeyboard() {
        // Covers the three free-text inputs on this screen.
        hideKeyboard(titleEdit, contentEdit, placeEdit);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from screens this one opens are left for the presenter to interpret.
        createPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
