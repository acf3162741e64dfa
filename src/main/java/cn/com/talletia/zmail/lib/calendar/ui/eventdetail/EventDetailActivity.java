/*
 * Shows one calendar event's details and lets the user turn them into editable fields, answer an
 * invitation, or open a sheet with edit, change-record and cancel actions. The activity is the
 * view side of a contract: it passes taps, intents and activity results to presenter2, which calls
 * back into the show*, update*, build* and pick* methods to fill the screen or read the edited
 * values. presenter2 is created in onResult, and presenter, the time-zone display object, in
 * applyReminder. syncTimeRange does nothing until presenter exists, while switchEditMode,
 * buildEventInfo and onEndTimeSelected read it directly. switchEditMode copies text between the
 * read-mode TextViews and their edit fields in both directions, so the two sets stay in step
 * across mode changes.
 */
package cn.com.talletia.zmail.lib.calendar.ui.eventdetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.soft.ViewClickUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.app.base.tracking.TouchExpander;
import cn.com.talletia.app.base.widget.ActionSheet;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.DialogActionListener;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.ExitDialogs;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseEventActivity;
import cn.com.talletia.zmail.lib.calendar.base.enums.AHeadType;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarTimeUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.ConferenceJoinUtils;
import cn.com.talletia.zmail.lib.calendar.commonutils.link.LinkUtils;
import cn.com.talletia.zmail.lib.calendar.timezone.display.EventTimeZoneDisplay;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionProviderFactory;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.edit.EditReport;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.NoteTagInfo;
import cn.com.talletia.zmail.lib.calendar.ui.controls.CalendarPUserView;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.RefuseInviteDialog;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarEventChangeCode;
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.LengthLimitWatcher;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import java.util.List;

/**
 * Description :日历详情页面
 */
public class EventDetailActivity extends BaseEventActivity implements EventDetailContract.EventDetailPresenter2 {
    protected CalendarTopBar topBar;//顶部栏

    protected ScrollView scrollView;

    protected RelativeLayout themeContainer;

    protected TextView themeTextView;//主题内容
    protected TextView contentTextView;//具体内容

    protected View reminderTimeView;//提醒时间

    protected CalendarPUserView participantView;//参会人员视图
    protected CalendarPUserView notifyView;

    protected RelativeLayout joinMeetingLayout;//参会人布局
    protected RelativeLayout notifyLayout;//通知人布局
    protected TextView repeatAddressView;// 地址界面

    protected View joinMeetingView;//进入会议的View
    protected TextView joinMeetingText;//进入会议页面的文本

    protected View reminderMeetingView;//参会号码
    protected TextView reminderMeetingCodeView;//参会号码

    protected Button receiveButton;//接收
    protected Button refuseButton;//拒绝
    protected TextView statusView;
    protected LinearLayout eventHandleLayout;

    /**
     * Created in onResult; interceptCancel, onDestroy and the menu items check it for null, while
     * the other handlers call it directly.
     */
    EventDetailContract.EventDetailView presenter2;
    /**
     * Built on the first showRefuseDialog call and reused after that.
     */
    RefuseInviteDialog refuseInviteDialog;

    /**
     * The more-actions sheet; showMoreMenu replaces it with a new instance on each call, and every
     * item handler dismisses it after acting.
     */
    ActionSheet memoDialog;

    private View bottomButtons;

    /**
     * Kept in a field so onDestroy can remove the same instance that onAfterFinish added; the
     * notifier listener below is kept for the same reason.
     */
    private View.OnLayoutChangeListener participantLayoutListener;

    private View.OnLayoutChangeListener notifyLayoutListener;


    @Override
    protected void afterSetContentView() {
        // Looks up the views, including fields declared in the base class such as titleEdit,
        // contentEdit and placeEdit; onAfterFinish and the show methods call methods on these
        // views directly, so the lookups must run first.
        super.afterSetContentView();

        scrollView = ViewHelper.findById(this,R.id.rl_scrollview);

        themeContainer = ViewHelper.findById(this, R.id.see_theme_case); //主题的整个布局
        titleEdit = ViewHelper.findById(this, R.id.see_edit_theme);//主题edit
        themeTextView = ViewHelper.findById(this, R.id.see_txt_theme);//主题textview
        contentEdit = ViewHelper.findById(this, R.id.see_edit_content);//内容edit
        contentTextView = ViewHelper.findById(this, R.id.see_txt_content);//内容textview



        // ***************时间布局********************
        startTimeLayout = ViewHelper.findById(this, R.id.see_start_time);//开始时间条目
        startTimeView = ViewHelper.findById(this, R.id.see_start_date); // 开始时间文本
        endTimeLayout = ViewHelper.findById(this, R.id.see_end_time); // 结束时间条目
        endTimeView = ViewHelper.findById(this, R.id.see_end_date);// 结束时间文本
        startTimeIndicator = ViewHelper.findById(this, R.id.t_start); // 开始时间
        endTimeIndicator = ViewHelper.findById(this, R.id.t_end);// 结束时间图标
        reminderTimeView = ViewHelper.findById(this, R.id.see_reminder_time);//日历提醒布局
        aheadTimeView = ViewHelper.findById(this, R.id.see_reminder_time_show);
        participantView = ViewHelper.findById(this, R.id.calendarPUserView);//人员列表
        notifyView = ViewHelper.findById(this, R.id.calendarNotifyView);//通知人员列表
        placeEdit = ViewHelper.findById(this, R.id.txt_select_repeat_address);//选择地点
        repeatAddressView = ViewHelper.findById(this, R.id.edi_select_repeat_address);// 查看模式下的地点
        joinMeetingView  = ViewHelper.findById(this,R.id.see_join_meeting); //进入会议条目
        joinMeetingText = ViewHelper.findById(this,R.id.see_join_meeting_text);//进入会议文本
        reminderMeetingView = ViewHelper.findById(this,R.id.lv_reminder_meeting);//参会号码条目
        reminderMeetingCodeView = ViewHelper.findById(this,R.id.tv_reminder_meeting_code);//参会号码文本
        topBar = ViewHelper.findById(this, R.id.rl_topbar);//头布局
        receiveButton = findViewById(R.id.btn_receice);//已接受
        refuseButton = findViewById(R.id.btn_refuse);//已拒绝
        statusView = findViewById(R.id.iv_event_status);//日程接收状态
        eventHandleLayout = findViewById(R.id.ll_event_handle);

        // Hidden only for read-only accounts, in showEventType.
        bottomButtons = findViewById(R.id.ll_bottom_bts);//底部布局
        joinMeetingLayout = findViewById(R.id.rl_join_p);
        notifyLayout = findViewById(R.id.rl_notify_p);
    }

    @Override
    public void bindDetail(ActionItemProvider entity) {
        // A null provider leaves every touch area as it is.
        if (entity == null) {
            return;
        }

        // Each field's touch area is widened with the matching item from the provider; the start
        // and end time views share the same time item.
        TouchExpander.expandTouchArea(titleEdit, entity.getThemeItem());
        TouchExpander.expandTouchArea(contentEdit, entity.getDetailItem());
        TouchExpander.expandTouchArea(placeEdit, entity.getLocationItem());
        TouchExpander.expandTouchArea(startTimeView, entity.getTimeItem());
        TouchExpander.expandTouchArea(endTimeView, entity.getTimeItem());
        TouchExpander.expandTouchArea(aheadTimeView, entity.getAlarmItem());
        TouchExpander.expandTouchArea(timeZoneLayout, entity.getTimezoneItem());
        TouchExpander.expandTouchArea(joinMeetingLayout, entity.getParticipantsItem());
        TouchExpander.expandTouchArea(notifyLayout, entity.getNotifierItem());
    }


    /**
     * Shows the loading dialog, then wires the listeners. For a read-only account it stops after
     * the back button, so the edit, more, join, accept, refuse, time, reminder, participant, tag
     * and length-watcher setup are all skipped.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    protected void onAfterFinish() {
        super.onAfterFinish();

        showLoadingDialog();

        // 人员视图布局变化时滚动回顶部
        participantView.addOnLayoutChangeListener(participantLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Checking the offset first avoids a scrollTo call on every layout pass once the
                // view is already at the top.
                if (scrollView.getScrollY() != 0) {
                    scrollView.scrollTo(0, 0);
                }
            }
        });

        // Same reset for the notifier list, so a change in either list brings the page back to its
        // top.
        notifyView.addOnLayoutChangeListener(notifyLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                if (scrollView.getScrollY() != 0) {
                    scrollView.scrollTo(0, 0);
                }
            }
        });

        // The back arrow goes to the presenter's save path instead of finishing here; closing the
        // screen comes later through showLoading2.
        topBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter2.onSaveClick();
            }
        });

        // 只读状态下不设置其余点击事件
        if (getAccountStatus().isReadOnly()) {
            // Clearing the right text removes the label from the top bar, and the return keeps
            // every click listener below from being set.
            topBar.setRightText("");
            return;
        } else {
            // In edit mode this text is the save label (see switchEditMode); the tap goes to
            // onToggleParticipants, which the edit item in the more menu also calls.
            topBar.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter2.onToggleParticipants();
                }
            });

            topBar.setRightImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu();
                }
            });
            joinMeetingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before the presenter has an event does nothing.
                    T_CAL_EventInfo eventInfo = presenter2.getEventInfo();
                    if (eventInfo != null)
                        ConferenceJoinUtils.joinConference(getContext(), eventInfo.getExtInfo());
                }
            });
            receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditReport.skipEditB(getAccountStatus());
                    // The button is made unclickable for 1500 ms so a quick second tap does not
                    // send the answer again; refuse below does the same.
                    ViewClickUtils.setClickableDelayed(v, false, 1500);
                    presenter2.loadInviteStatus();
                }
            });
            refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditReport.skipEditC(getAccountStatus());
                    ViewClickUtils.setClickableDelayed(v, false, 1500);
                    presenter2.cancelInviteLoad();
                }
            });
        }

        // These rows use this activity's onClick, which runs the base handling and then passes the
        // view id to the presenter.
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        reminderTimeView.setOnClickListener(this);
        participantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onClick with participantView gives the list the same base
                // handling and presenter dispatch as the other rows.
                EventDetailActivity.this.onClick(participantView);
            }
        });
        // Taps on single attendees carry their list position and go straight to the presenter,
        // separate from taps on the list as a whole.
        participantView.setOnItemClickedLis(new CalendarPUserView.OnItemClickedListener() {
            @Override
            public void onItemClicked(View rootView, int position) {
                presenter2.onAttendeeItemClick(rootView, position);
            }
        });
        notifyView.setOnClickListener(this);

        // The watchers are kept in fields so onDestroy can detach them; the title watcher gets 150
        // and 150, the content watcher 500 and 500.
        titleEdit.addTextChangedListener(themeWatcher = new LengthLimitWatcher(150, 150, titleEdit));
        contentEdit.addTextChangedListener(contentWatcher = new LengthLimitWatcher(500, 500, contentEdit));

        // From here on the tag area takes clicks; switchEditMode gives it a listener that focuses
        // the tag input only while editing, and removes that listener when leaving edit mode.
        ViewHelper.findById(this,R.id.id_layout_tags).setClickable(true);
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        presenter2.handleIntent(getIntent());
    }

    @Override
    public void onResult(String account, String eventId) {
        super.onResult(account, eventId);
        presenter2 = new EventDetailPresenter(this,new EventDetailProxy(getAccount()));
        presenter2.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.logVerbose(logTag + "--onNewIntent()");
        setIntent(intent);
        registerEventBus();
        onBeforeFinish();
    }

    @Override
    public void onStartTimeSelected(String dateTime) {
        setTouchBlocked(timeZoneLayout, true);
    }



    /***
     * 初始化任务数据
     * @param event
     */
    @Override
    public void showEventInfo(T_CAL_EventInfo event) {
        EditReport.skipEditD(getAccountStatus());
        // Time texts are redrawn first, which also starts a conflict check through syncTimeRange
        // once presenter exists.
        refreshTimeViews();
        //设置主题
        String title = CalendarConvertUtils.truncateText(StringChecks.nullToEmpty(event.getTitle()), 300,600);
        LinkUtils.linkify(this, themeTextView, title);

        //设置内容
        String content = event.getContent();
        // Empty content hides the row, but the text is still set so switchEditMode reads it back
        // as empty and clears contentEdit.
        if (StringUtil.isEmpty(content)) {
            contentTextView.setText(content);
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            String sanitize = StringChecks.nullToEmpty(content);
            String contentDisplay = CalendarConvertUtils.truncateText(sanitize, 300,600);
            LinkUtils.linkify(this, contentTextView, contentDisplay);
        }

        notifyView.setName(getString(R.string.ns_text_warning_notify_p));
        // The address is formatted and linkified for read mode; switchEditMode later copies this
        // displayed text into placeEdit.
        LinkUtils.linkify(this,repeatAddressView,CalendarConvertUtils.formatText(event.getAddress()));
    }
    @Override
    public void showTimeRange(EventTime startTime, EventTime endTime) {
        //提醒时间
        AHeadType aHead = startTime.getAHeadType(false);
        // The reminder text comes from the start time's lead type, read with false.
        aheadTimeView.setText(aHead.getText(this));
    }
    @Override
    public void applyReminder(T_CAL_EventInfo event, boolean serverRemind) {
        // serverRemind picks whether the display uses the local zone from LocaleConfig; the
        // event's own zone is shown until switchEditMode turns that flag off for editing.
        EventTimeZoneDisplay.Builder builder = EventTimeZoneDisplay.builder();
        // This is the only place shown that builds presenter. syncTimeRange, switchEditMode,
        // buildEventInfo and onEndTimeSelected all read it.
        presenter = builder
                .setLocalZone(LocaleConfig.getTimeZone())
                .setUseLocalZone(serverRemind)
                .setShowEventZone(true)
                .fromEventInfo(event, true)
                .build();
    }

    /***
     * 根据日程类型显示不同的界面
     * @param type
     */
    @Override
    public void showEventType(T_CAL_EventInfo eventInfo,int type) {
        // A null event leaves the screen unchanged. The time-zone row is shown first; a read-only
        // account then only gets the bottom bar hidden and a title chosen by type, and none of the
        // meeting rows below.
        if (eventInfo != null) {
            String etype = eventInfo.getEType();
            findViewById(R.id.rl_calendar_time_zone).setVisibility(View.VISIBLE);
            if(getAccountStatus().isReadOnly()){
                bottomButtons.setVisibility(View.GONE);
                if (EventType.MEETING.toString().equals(etype)) {
                    topBar.setTitleText(getString(R.string.ns_text_warning_metting_calendar));
                } else {
                    topBar.setTitleText(getString(R.string.ns_text_warning_detail_calendar));
                }
                return;
            }

            // Rich meetings show the join row and the meeting code, hide the participant and
            // notifier views, and drop the more button with its listener; showMoreMenu also
            // returns early for this type.
            if (EventType.MEETING_RICH.toString().equals(etype)) {
                joinMeetingView.setVisibility(View.VISIBLE);       //进入会议条目
                // The join text needs the message service and two time checks against now: the
                // event must end after now, and the rich meeting must be available at now.
                if (ConferenceJoinUtils.isMessageServiceAvailable()) {
                    String nowTime = CalendarTimeUtil.currentTimeString();
                    if (eventInfo.isEndDateAfter(nowTime) && eventInfo.isRichMeetingAvailable(nowTime))
                        joinMeetingText.setVisibility(View.VISIBLE);
                    // Touch areas are widened only in this branch, and only when the message
                    // service is available.
                    final ActionItemProvider action = ActionProviderFactory.createProvider(eventInfo);
                    bindDetail(action);
                }

                reminderMeetingView.setVisibility(View.VISIBLE);//参会号码条目
                notifyView.setVisibleStatus(false); //隐藏通知人员条目
                participantView.setVisibleStatus(false);
                // An empty parsed code leaves the code view's current text in place.
                if (!TextUtils.isEmpty(eventInfo.getParsedExtInfo())) {
                    reminderMeetingCodeView.setText(eventInfo.getParsedExtInfo());
                }
                topBar.setTitleText(getString(R.string.ns_text_warning_metting_calendar));
                topBar.setRightImageVisiable(false);
                topBar.setRightImageClickListener(null);
                contentEdit.setHint(getString(R.string.ns_text_warning_metting_detail));
                joinMeetingLayout.setVisibility(View.VISIBLE);
                notifyLayout.setVisibility(View.VISIBLE);
            } else if (EventType.MEETING.toString().equals(etype)) {
                topBar.setTitleText(getString(R.string.ns_text_warning_metting_calendar));
                contentEdit.setHint(getString(R.string.ns_text_warning_metting_detail));
                joinMeetingLayout.setVisibility(View.VISIBLE);
                notifyLayout.setVisibility(View.VISIBLE);

                // Only type 1002 shows the accept and refuse bar; 1001 and every other value hide
                // it.
                if (1001 == type) {
                    eventHandleLayout.setVisibility(View.GONE);
                } else if (1002 == type) {
                    eventHandleLayout.setVisibility(View.VISIBLE);
                } else {
                    eventHandleLayout.setVisibility(View.GONE);
                }
            } else {
                // Plain events get the general detail title and content hint, and the meeting rows
                // keep their layout defaults.
                contentEdit.setHint(getString(R.string.ns_text_warning_calendar_detail));
                topBar.setTitleText(getString(R.string.ns_text_warning_detail_calendar));
            }
        }
    }

    @Override
    protected boolean interceptCancel(Dialog dialog) {
        if(presenter2!=null){
            return presenter2.resetSaveState();
        }
        return false;
    }

    @Override
    public boolean onBackspaceOnEmpty() {
        int count = tagContainer.getChildCount();
        if (count > 1) {
            tagContainer.removeViewAt(count - 2);
            return true;
        }
        return false;
    }

    @Override
    protected void showTagDeleteMenu(View view, NoteTagInfo info) {
        if(tagInput.getVisibility() == View.GONE){
            return;
        }
        super.showTagDeleteMenu(view, info);
    }

    /**
     * Entering edit mode moves the shown title, content and address into the edit fields. Leaving
     * it redraws the edit text, with links, into the TextViews, so what was typed becomes the
     * read-mode text.
     */
    @Override
    public void switchEditMode(boolean editable,String dateTime) {
        if (editable) {
            //显示保存按钮 隐藏更多按钮
            topBar.setRightImageVisiable(false);
            topBar.setRightTextVisiable(true);
            topBar.setRightText(getString(R.string.save_reminder));
            ViewHelper.findById(this,R.id.id_layout_tags).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tagInput != null) {
                        tagInput.requestFocus();
                    }
                }
            });

            // For external events only the time and people rows are locked; their read-mode text
            // views stay visible and the edit fields are not revealed, though text is still copied
            // into them below.
            if(presenter2.isExternalType()){
                //禁止时间选择 和 人员布局选择
                setTouchBlocked(startTimeLayout, true);
                setTouchBlocked(endTimeLayout, true);
                setTouchBlocked(participantView, true);
                setTouchBlocked(notifyView, true);
            }else{
                //设置可点击性
                setTouchBlocked(timeZoneLayout, !editable);
                setTouchBlocked(startTimeLayout, false);
                setTouchBlocked(endTimeLayout, false);
                setTouchBlocked(participantView, false);
                setTouchBlocked(notifyView, false);

                //展示主题
                themeTextView.setVisibility(View.GONE);
                titleEdit.setVisibility(View.VISIBLE);
                //展示正文
                contentTextView.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                //展示地址
                repeatAddressView.setVisibility(View.GONE);
                placeEdit.setVisibility(View.VISIBLE);
            }

            //主题
            String themeText = CalendarConvertUtils.truncateText(themeTextView.getText().toString(), 300,600);
            titleEdit.setText(themeText);
            titleEdit.setSelection(titleEdit.getText().length());

            //正文
            String contentText = contentTextView.getText().toString();
            // An empty display text clears contentEdit rather than leaving its earlier text.
            if (!StringUtil.isEmpty(contentText)) {
                contentEdit.setText(CalendarConvertUtils.truncateText(contentText, 300,600));
                contentEdit.setSelection(contentEdit.getText().length());
            } else {
                contentEdit.setText("");
            }
            placeEdit.setText(repeatAddressView.getText().toString());

            tagInput.setVisibility(View.VISIBLE);
        } else {
            ViewHelper.findById(this, R.id.id_layout_tags).setOnClickListener(null);
            // Read-only accounts get neither the save text nor the more button.
            if(getAccountStatus().isReadOnly()){
                topBar.setRightImageVisiable(false);
                topBar.setRightTextVisiable(false);
            }else{
                // 设置保存按钮消失 更多按钮 展示
                topBar.setRightImageVisiable(true);
                topBar.setRightTextVisiable(false);
                topBar.setRightImage(R.drawable.icon_shape_more_ver_circle_point);
            }
            //设置可点击性--ALL
            setTouchBlocked(timeZoneLayout, !editable);
            setTouchBlocked(startTimeLayout, false);
            setTouchBlocked(endTimeLayout, false);
            setTouchBlocked(participantView, false);
            setTouchBlocked(notifyView, false);

            // External events never switched to the edit fields, so there is nothing to switch
            // back.
            if(!presenter2.isExternalType()){
                //展示主题
                themeTextView.setVisibility(View.VISIBLE);
                titleEdit.setVisibility(View.GONE);
                //展示正文
                contentTextView.setVisibility(View.VISIBLE);
                contentEdit.setVisibility(View.GONE);
                //展示地址
                repeatAddressView.setVisibility(View.VISIBLE);
                placeEdit.setVisibility(View.GONE);
            }

            // The shown title is built from titleEdit, so what was typed becomes the read-mode
            // text.
            LinkUtils.linkify(this,themeTextView
                    ,CalendarConvertUtils.truncateText(StringChecks.nullToEmpty(titleEdit.getText().toString()),300,600));

            String contentText = contentEdit.getText().toString();
            if (!StringUtil.isEmpty(contentText)) {
                contentTextView.setVisibility(View.VISIBLE);
                String contentDisplay = CalendarConvertUtils.truncateText(StringChecks.nullToEmpty(contentEdit.getText().toString()), 300,600);
                LinkUtils.linkify(this, contentTextView, contentDisplay);
            } else {
                contentTextView.setVisibility(View.GONE);
                contentTextView.setText(contentText);
            }

            LinkUtils.linkify(this, repeatAddressView, CalendarConvertUtils.formatText(placeEdit.getText().toString()));

            tagInput.setVisibility(View.GONE);

        }

        // This needs presenter, which is only set once applyReminder has run. Read-only on
        // the display follows the edit mode.
        presenter.setShowEventZone(!editable);
        // The redraw follows the zone flag change and runs the conflict check again through
        // syncTimeRange.
        refreshTimeViews();
    }
    @Override
    public void updateHandleLayout(boolean editable,int type) {
        if (editable && 1002 == type) {
            eventHandleLayout.setVisibility(View.VISIBLE);
        } else {
            eventHandleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Held so onDestroy removes the same watcher instances that onAfterFinish added.
     */
    private LengthLimitWatcher themeWatcher;
    private LengthLimitWatcher contentWatcher;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    protected void onDestroy() {
        // Each step checks for null: the watchers stay null when onAfterFinish returned early for
        // a read-only account, and presenter2 is null if onResult never ran.
        if (null != titleEdit && themeWatcher != null) {
            titleEdit.removeTextChangedListener(themeWatcher);
            titleEdit.clearComposingText();
        }
        themeWatcher = null;
        if (null != contentEdit && contentWatcher != null) {
            contentEdit.removeTextChangedListener(contentWatcher);
            contentEdit.clearComposingText();
        }
        if (null != themeTextView) {
            themeTextView.clearComposingText();
        }
        if (null != contentTextView) {
            contentTextView.clearComposingText();
        }
        if (null != repeatAddressView) {
            repeatAddressView.clearComposingText();
        }
        if(refuseButton!=null){
            refuseButton.setOnClickListener(null);
        }
        if(receiveButton!=null){
            receiveButton.setOnClickListener(null);
        }
        if (participantView != null) {
            participantView.removeOnLayoutChangeListener(participantLayoutListener);
        }

        if (notifyView != null) {
            notifyView.removeOnLayoutChangeListener(notifyLayoutListener);
        }

        participantLayoutListener = null;
        notifyLayoutListener = null;

        if (presenter2 != null){
            presenter2.detachView();
        }

        super.onDestroy();
    }


    @Override
    public void showAttendeesByState(boolean editable,List<T_ZM_ContactInfo> contacts) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                syncTimeRange();
            }
        });
    }

    @Override
    public void showAttendees(List<T_ZM_ContactInfo> attendList) {
        // Same as showAttendeesByState: only the conflict check is posted.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                syncTimeRange();
            }
        });
    }

    @Override
    public void showRemindersByState(boolean editable,List<T_ZM_ContactInfo> contacts) {
        // The notifier list is filled on the handler, with editable passed through to the view.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                notifyView.setContacts(editable,contacts);
            }
        });
    }

    @Override
    public void showReminders(List<T_ZM_ContactInfo> notifierList) {
        // Read-mode form: the notifier names are set as text, also on the handler.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                notifyView.setText(notifierList);
            }
        });
    }

    @Override
    public void updateParticipantCount(int conflictCount,int total) {
        // Both counts go straight to the participant view, for example 2 conflicting attendees out
        // of 5.
        participantView.setConflictCounts(conflictCount,total);
    }

    @Override
    public void updateParticipants(boolean isEdit,List<T_ZM_ContactInfo> participants) {
        participantView.setContacts(isEdit,participants);
    }

    @Override
    protected void refreshTimeViews() {
        // After the base redraws the time texts, the conflict check runs against those new texts.
        super.refreshTimeViews();
        syncTimeRange();
    }

    private void syncTimeRange() {
        // No conflict check is made until applyReminder has built presenter.
        if(presenter==null){
            return;
        }
        String locationTime = DateFormatUtil.convertDateFormat(startTimeView.getText().toString(), "yyyy/MM/dd HH:mm","yyyy-MM-dd HH:mm:ss");
        String endTime = DateFormatUtil.convertDateFormat(endTimeView.getText().toString(),"yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        presenter2.checkConflicts(locationTime,endTime,presenter.getDisplayZone());
    }

    public void updateButtonsState(String state,int type, Button agreeButton, Button rejectButton) {
        // The bar is hidden outright for a read-only account, an ended event or any type other
        // than 1002. Otherwise state 0 shows the bar with both buttons touchable, 1 and 2 hide it
        // and show the accepted or refused badge, and any other state changes nothing.
        if (getAccountStatus().isReadOnly() || !presenter2.getEventInfo().isNotEnded() || 1002 != type) {
            eventHandleLayout.setVisibility(View.GONE);
        } else {
            if ("0".equals(state)) {
                statusView.setVisibility(View.GONE);
                if (1002 == type)
                    eventHandleLayout.setVisibility(View.VISIBLE);
                ViewUtils.setTouchEnabled(agreeButton, true);
                ViewUtils.setTouchEnabled(rejectButton, true);
            } else if ("1".equals(state)) {
                eventHandleLayout.setVisibility(View.GONE);
                showStatus(true);
            } else if ("2".equals(state)) {
                eventHandleLayout.setVisibility(View.GONE);
                showStatus(false);
            }
        }
    }

    private void showStatus(boolean accept) {
        // Background, text and colour are set together in each branch, so the badge takes either
        // the accept style or the refuse style as a whole.
        if (accept) {
            statusView.setBackgroundResource(R.drawable.bg_status_accept);
            statusView.setText(getString(R.string.event_has_receiver));
            statusView.setTextColor(getFrameworkRes(R.color.color_event_accept));
        } else {
            statusView.setBackgroundResource(R.drawable.bg_status_refuse);
            statusView.setText(getString(R.string.event_has_refuse));
            statusView.setTextColor(getFrameworkRes(R.color.color_event_refuse));
        }
        statusView.setVisibility(View.VISIBLE);
    }


    @Override
    public T_CAL_RemindInfo buildRemindInfo(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo, EventTime startTime, EventTime endTime) {
        // Passes this activity as the context to CalendarUtil, which builds the result from the
        // event and both times.
        return CalendarUtil.updateRemindInfo(this,remindInfo,eventInfo,startTime,endTime);
    }

    @Override
    public T_CAL_EventInfo buildEventInfo(T_CAL_EventInfo eventInfo, List<T_ZM_ContactInfo> attendList, List<T_ZM_ContactInfo> remindList, boolean serverNotify) {
        // Reads the edited values straight from the views, so the result matches the screen when
        // it is called. Times get the same format change as syncTimeRange, the zone comes from
        // presenter, and tags are set from getTags().
        String startTime = DateFormatUtil.convertDateFormat(startTimeView.getText().toString(),"yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        String endTime = DateFormatUtil.convertDateFormat(endTimeView.getText().toString(),"yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        T_CAL_EventInfo tempEvent = CalendarUtil.fillEventInfo(eventInfo, titleEdit, contentEdit, startTime, endTime, attendList, remindList, placeEdit,presenter.getDisplayZone(),serverNotify);
        tempEvent.setTagList(getTags());
        // An empty repeat end keeps whatever fillEventInfo left on the event.
        if (!TextUtils.isEmpty(repeatEndTime)) {
            tempEvent.setRepeatEndDate(repeatEndTime);
        }
        return tempEvent;
    }

    @Override
    public int onEndTimeSelected(String dateTime) {
        // Returns CalendarUtil's check result for the chosen end time, using presenter's display
        // zone id and the current field views.
        return CalendarUtil.checkEventInput(appContext,presenter.getDisplayZoneId(),dateTime,titleEdit,null,placeEdit,startTimeView,endTimeView);
    }

    @Override
    public void onClick(View v) {
        // The base handles the click first; when presenter2 reports that it took the id, the view
        // is made unclickable for 1000 ms.
        super.onClick(v);

        if (presenter2.onViewClicked(v.getId())) {
            ViewClickUtils.setClickableDelayed(v, false, 1000);
        }
    }

    @Override
    public void onReceiveOrRefuse(String receiveStatus, int invite) {
        // invite is the same type code that updateButtonsState compares with 1002.
        updateButtonsState(receiveStatus,invite,receiveButton, refuseButton);
    }

    @Override
    public void onEventLoaded(T_CAL_EventInfo eventInfo, int invite) {
        // Hides the bar first, then sets the badge from the loaded status; unlike
        // updateButtonsState, a pending status only hides the badge and does not bring the bar
        // back.
        Logger2.logDebug(logTag, "判断该数据是否有效数据---> %s", eventInfo.isNotEnded());
        updateHandleLayout(false,invite);

        String eventReceiveStatus = eventInfo.getEventReceiveStatue();
        if ("0".equals(eventReceiveStatus)) {//待回复
            statusView.setVisibility(View.GONE);
        } else if ("1".equals(eventReceiveStatus)) {//接受
            showStatus(true);
        } else if ("2".equals(eventReceiveStatus)) {//拒绝
            showStatus(false);
        }
    }

    /**
     * Adds three items in order: edit, change record, then cancel in the refuse colour. Each item
     * calls the presenter and then dismisses memoDialog, which showMoreMenu has just assigned, so
     * the sheet closes after the action.
     */
    void addMenuItems(ActionSheet dialog, int editRes, int cancelRes) {
        dialog.addItem(getStringRes(editRes),
                R.color.event_memo_text_color, new ActionSheet.ItemClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(presenter2!=null) presenter2.onToggleParticipants();
                        if(memoDialog!=null) memoDialog.dismissIfShowing();
                    }
                });


        // 查看日程修改记录
        dialog.addItem(getStringRes(R.string.sr_see_record),
                R.color.event_memo_text_color, new ActionSheet.ItemClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(presenter2!=null) presenter2.openModifyRecord();
                        if(memoDialog!=null) memoDialog.dismissIfShowing();
                    }
                });

        dialog.addItem(getStringRes(cancelRes),
                R.color.color_event_refuse, new ActionSheet.ItemClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditReport.skipEditE(getAccountStatus());
                        if(presenter2!=null) presenter2.onStatusClick();
                        if(memoDialog!=null) memoDialog.dismissIfShowing();
                    }
                });


    }

    public void showMoreMenu() {
        // An earlier sheet is cancelled and dismissed before a new one is built, so two sheets
        // never stack.
        if (memoDialog != null) {
            // The sheet is no Dialog; the cancel handling does not read its argument.
            interceptCancel(null);
            memoDialog.dismissIfShowing();
        }

        memoDialog = new ActionSheet(appContext);
        memoDialog.build().setCancelable(true).setCanceledOnTouchOutside(true).
                setCancelButton(ContextCompat.getColor(this, R.color.event_memo_text_color),
                        getStringRes(R.string.cancel));

        // Meetings get different cancel labels for the sender and for everyone else. Rich meetings
        // return with the new sheet assigned but neither added nor shown, and all other types get
        // the event labels.
        T_CAL_EventInfo info = presenter2.getEventInfo();
        switch (info.getEventType()) {
            case MEETING:
                if (info.isSender(getAccountAddress())) {
                    addMenuItems(memoDialog, R.string.calendar_meeting_edit,
                            R.string.calendar_meeting_cancel_own);
                } else {
                    addMenuItems(memoDialog, R.string.calendar_meeting_edit,
                            R.string.calendar_meeting_cancel_agency);
                }
                break;
            case MEETING_RICH:
                return;
            default:
                addMenuItems(memoDialog, R.string.calendar_event_edit,
                        R.string.calendar_event_cancel_agency);
                break;
        }
        addWidget(memoDialog);
        memoDialog.show();
    }

    @Override
    public void showCancelDialog(int type,boolean isMeeting) {
        // Only confirm deletes the event; cancel does nothing.
        DialogActionListener listener = new DialogActionListener() {
            @Override
            public void onConfirm() {
                presenter2.deleteEvent();
            }

            @Override
            public void onCancel() {

            }
        };

        // Non-meetings always get the calendar message. Meetings get the own-meeting message for
        // type 1001 and the general meeting message for any other type.
        int msgRes = R.string.dialog_cancle_calendar;
        if (isMeeting) {
            msgRes = 1001 == type ? R.string.dialog_cancle_meeting_own : R.string.dialog_cancle_meeting;
        }
        addDialog(ExitDialogs.showExitDialog(this, 2,
                getString(R.string.sure), getString(R.string.cancel), getString(R.string.common_title_tips)
                , getString(msgRes), listener));
    }

    @Override
    public void showRefuseDialog() {
        // Built and registered once, then reused; only an accepted result, with its text, goes on
        // to the presenter's conflict dialog.
        if (refuseInviteDialog == null) {
            refuseInviteDialog = new RefuseInviteDialog(appContext);
            refuseInviteDialog.setListener(new RefuseInviteDialog.OnRefuseListener() {
                @Override
                public void onResult(boolean accept, String text) {
                    if (accept)
                        presenter2.showConflictDialog(text);
                }
            });
            addDialog(refuseInviteDialog);
        }
        refuseInviteDialog.show();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request and result code goes to the presenter, which decides what to handle.
        presenter2.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void pickStartTime() {
        // Each opener gets this activity and the row, indicator and text view of its time, and the
        // base class handles the picking.
        openStartTimePicker(this, startTimeLayout, startTimeIndicator, startTimeView);
    }

    @Override
    public void pickEndTime() {
        openEndTimePicker(this, endTimeLayout, endTimeIndicator, endTimeView);
    }

    @Override
    public void showBeforeTime(EventTime beforeTime) {
        // The reminder lead and interval selectors start from the EventTime that the presenter
        // passes in.
        launchAheadTimeSelector(this, beforeTime);
    }

    @Override
    public void showIntervalTime(EventTime intervalTime) {
        launchIntervalTimeSelector(this, intervalTime);
    }

    /** The id of the mail the event came from, if any. */
    private String relatedMailId;

    @Override
    public void showMailId(String mailId) {
        relatedMailId = mailId;
    }

    /** The repeat end picked on SelectRepeatEndTimeActivity, put on the event when it is built. */
    private String repeatEndTime;

    @Override
    public void showRepeatEnd(String repeatEnd) {
        repeatEndTime = repeatEnd;
    }

    @Override
    public void showLoading2() {
        // the presenter's close: its back tap, a save, a delete (the loading dialog goes with the screen)
        finishView();
    }
}
