/*
 * Creates a takeup entry between a start and an end time chosen on this screen and submits it to
 * the server for the current account. start passes the selected day under the EmailAccount extra
 * along with a tracking transaction id, and registerEventBus reads both back. From the day it
 * builds timeSelector, which holds the chosen times and writes them into startDate and endDate.
 * Tapping a time row opens a picker that updates timeSelector. Saving runs several checks and then
 * submits on a background thread. The response callback caches and broadcasts the entry on success
 * or shows an error, and clears the submit flag either way.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.app.base.tracking.TouchExpander;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.timezone.display.EventTimeZoneDisplay;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionProviderFactory;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.create.CreateReport;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ActionCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.ContactBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup.TakeupResult;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util.CalendarDateProvider;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.TimePickerPopWin;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarEventChangeCode;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 占位创建页面
 */

public class TakeUpCreateActivity extends CalendarAccountCommonActivity {
    private static final String TAG = "TakeUpCreateActivity";
    private CalendarTopBar topBar;

    private RelativeLayout startTime;
    View startTimeLine;
    private TextView startDate;

    View endTimeLine;
    private RelativeLayout endTime;
    private TextView endDate;
    private EventTimeZoneDisplay timeSelector;

    /**
     * Set from the intent only when it is non-empty. Otherwise timeSelector stays unbuilt.
     */
    private String selectedDay = "";
    /**
     * Holds the transaction id extracted by Tracker, not a server id. It is sent in the request
     * and passed to every CreateReport call.
     */
    String eventId;

    /**
     * Set by compareAndSet in saveTakeUp and cleared at the end of the response callback, so only
     * one submission is in flight at a time.
     */
    private AtomicBoolean isSubmitting = new AtomicBoolean(false);

    public static void start(Context context, String selectedDay, String transactionId) {
        // An empty day shows a toast and starts nothing.
        if (TextUtils.isEmpty(selectedDay)) {
            ToastUtils.showShortToast(context, "selectedDay can not be Null");
            return;
        }
        Intent intent = new Intent(context, TakeUpCreateActivity.class);
        intent.putExtra("EmailAccount", selectedDay);
        context.startActivity(Tracker.attachTransId(intent, transactionId));
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        Intent intent = getIntent();
        String account = intent.getStringExtra("EmailAccount");
        eventId = Tracker.extractTransId(intent);

        // timeSelector is built only in this branch, and updateDateText and showTimePicker both
        // use it.
        if (!StringUtil.isEmpty(account)) {
            this.selectedDay = account;
            timeSelector = EventTimeZoneDisplay.builderForDate(selectedDay)
                    .setLocalZone(LocaleConfig.getTimeZone())
                    .build();
            Logger2.debug(TAG, "selectedDay::" + selectedDay, new Object[0]);
        } else {
            Logger2.error(TAG, "selectedDay is empty!");
        }
    }

    @Override
    protected void afterSetContentView() {
        topBar = (CalendarTopBar) ViewHelper.findById(this, R.id.topbar);
        startTime = (RelativeLayout) ViewHelper.findById(this, R.id.start_time);
        startTimeLine = ViewHelper.findById(this, R.id.t_start);
        startDate = (TextView) ViewHelper.findById(this, R.id.start_date);

        endTimeLine = ViewHelper.findById(this, R.id.t_end);
        endTime = (RelativeLayout) ViewHelper.findById(this, R.id.end_time);
        endDate = (TextView) ViewHelper.findById(this, R.id.end_date);
    }

    @Override
    protected void onBeforeFinish() {
        showLoadingDialog();
        updateDateText();
        // The provider for the TAKEUP type supplies the time item that TouchExpander applies to
        // both time rows.
        bindTakeUpInfo(ActionProviderFactory.createProvider(EventType.TAKEUP.toString()));
    }

    private void bindTakeUpInfo(ActionItemProvider itemProvider) {
        TouchExpander.expandTouchArea(startTime, itemProvider.getTimeItem());
        TouchExpander.expandTouchArea(endTime, itemProvider.getTimeItem());
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        topBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the cancel with the transaction id and account status before closing.
                CreateReport.cancelCreate(EventType.TAKEUP, eventId, getAccountStatus());
                finish();
            }
        });

        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTakeUp();
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(endDate, endTimeLine, false);
            }
        });

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(startDate, startTimeLine, true);
            }
        });
    }

    private void saveTakeUp() {

        // The two texts are compared as strings. In the fixed-width yyyy/MM/dd HH:mm form that the
        // later conversion expects, string order matches time order: 09:00 sorts before 10:30 on
        // the same day. Equal or reversed times stop the save with a warning.
        int compareResult = startDate.getText().toString().compareTo(endDate.getText().toString());
        if (compareResult >= 0) {
            showMessageRes(R.string.ns_text_warning_time_error1);
            return;
        }

        // Without a network the method returns before isSubmitting is touched, so the user can tap
        // again.
        if (!NetworkUtils.checkNetworkAvailable(getBaseContext())) {
            return;
        }

        // Only the call that flips the flag from false to true submits. A second tap before the
        // response arrives gets the click-too-frequently message.
        if (isSubmitting.compareAndSet(false, true)) {
            CreateReport.sureCreate(EventType.TAKEUP, eventId, getAccountStatus());
            setAllDay(true);
            runInBackground(new Runnable() {
                @Override
                public void run() {

                    String startTimeStr = startDate.getText().toString();
                    String endTimeStr = endDate.getText().toString();
                    // Each text is reformatted from yyyy/MM/dd HH:mm to yyyy-MM-dd HH:mm:ss and
                    // then passed through CalendarUtil.toShanghaiTime. The converted strings are
                    // what the request and the cached entry carry.
                    String startTime_new = DateFormatUtil.convertDateFormat(startTimeStr, "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");
                    String endTime_new = DateFormatUtil.convertDateFormat(endTimeStr, "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss");

                    String utcStartTime_new = CalendarUtil.toShanghaiTime(startTime_new);
                    String utcEndTime_new = CalendarUtil.toShanghaiTime(endTime_new);

                    Logger2.debug(TAG, "startTime--:" + startTime_new + "  endTime--:" + endTime_new, new Object[0]);
                    // This object is not sent. The request below carries only the transaction id
                    // and the two times, and this object is used for the cache and the change
                    // event after success.
                    final T_CAL_Takeup takeup = new T_CAL_Takeup();
                    takeup.setESDate(utcStartTime_new);
                    takeup.setEEDate(utcEndTime_new);
                    takeup.setCreateDate(TimeZoneUtil.getLocalNowString());
                    takeup.setLastUpdateDate(TimeZoneUtil.getLocalNowString());
                    takeup.setIsSubmit("1");
                    takeup.setEnabledFlag("Y");

                    ActionCallback httpCallback = new ActionCallback() {
                        @Override
                        public void onResponse(ResponseInfo info) {
                            showSaveError();
                            if (info.isSuccess()) {
                                TakeupResult result = (TakeupResult) info.getObject();
                                // The server's ID fills both BID and ID, so the cached entry and
                                // the posted change event carry it.
                                takeup.setBID(result.ID);
                                takeup.setID(result.ID);

                                EventCacheManager.putEvent(getAccount(), takeup);
                                postEvent(CalendarEventChangeCode.createEvent(getAccountAddress(), takeup));
                                showMessageRes(R.string.ns_text_save_success);

                                // finish is queued through postToHandler instead of being called
                                // directly from the callback.
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                                CreateReport.reportCreateSuccess(eventId, getAccountStatus());
                            } else {
                                // && binds tighter than ||. The overlap message shows when the
                                // code appears as a substring of the semicolon-joined list, or
                                // when the error text contains the record-exists marker.
                                if (!StringUtil.isEmpty(info.code) && "2200005;1300002;1300056;".contains(info.code)
                                        || !StringUtil.isEmpty(info.errMsg) && info.errMsg.contains("interface.returncode.recordexist")) {
                                    showMessageRes(R.string.takeup_add_overlap);
                                } else {
                                    // Permission errors get no connection-failure message here.
                                    if (!CalendarPermissionUtil.isPermissionError(info)) {
                                        showMessageRes(R.string.connect_server_fail);
                                    }
                                }
                                CreateReport.reportCreateFailed(getAccountStatus(), eventId, EventType.TAKEUP);
                            }
                            // Cleared after both branches so that a failed save can be retried.
                            isSubmitting.compareAndSet(true, false);
                        }
                    };

                    // Sent through the CalendarDataModule of the current account, and httpCallback
                    // receives the response.
                    ContactBundle request = ContactBundle.create(eventId, utcStartTime_new, utcEndTime_new);
                    AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class)
                            .submitEventUpdate(request, httpCallback);
                }
            });
        } else {
            //防止快速点击
            showMessageRes(R.string.info_click_frequently);
        }
    }

    public void showTimePicker(final TextView date, final View textlineView, final boolean isStartTime) {
        // Both views stay selected while the picker is open and are cleared again in the dismiss
        // listener.
        date.setSelected(true);
        textlineView.setSelected(true);
        // The picker starts at the field's current text in timeSelector's display zone. It is
        // bounded by CalendarDateProvider's min and max dates, with the minimum-time check turned
        // off.
        TimePickerPopWin pickerPopWin = new TimePickerPopWin.TimePickerBuilder(appContext, new TimePickerPopWin.TimePickerListener() {
            @Override
            public void onTimeSelected(String currentYear, String currentMonth, String currentDay,
                                       String currentHour, String currentMinute, String currentTime) {

                if (isStartTime) {
                    onStartTimeSelected(currentTime);
                } else {
                    onEndTimeSelected(currentTime);
                }

            }
        })
                .setCancelTextSize(16)
                .setPickerTextSize(18)
                .setTimeZone(timeSelector.getDisplayZoneId())
                .setCancelColor(getFrameworkRes(R.color.pop_cancle_color))
                .setConfirmColor(getFrameworkRes(R.color.pop_confirm_color))
                .setMinDate(CalendarDateProvider.getMinDate2())
                .setMaxDate(CalendarDateProvider.getMaxDate2())
                .setInitialTime(date.getText().toString())
                .setCheckMinTime(false)
                .build();
        pickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                date.setSelected(false);
                textlineView.setSelected(false);
            }

        });
        pickerPopWin.show(this);
    }

    private void onStartTimeSelected(String time) {
        Logger2.debug(TAG, "开始时间选中：" + time, new Object[0]);
        // timeSelector is updated first so that updateDateText redraws both texts from the new
        // state.
        timeSelector.selectStart(time);
        updateDateText();
    }

    protected void updateDateText() {
        // Both views are rebound together, so the start and end texts always come from the same
        // timeSelector state.
        timeSelector.bindTimeViews(startDate, endDate);
    }
    private void onEndTimeSelected(String time) {
        // Same order as for the start: store the choice in timeSelector, then redraw both texts.
        timeSelector.selectEnd(time);
        updateDateText();
    }

}
