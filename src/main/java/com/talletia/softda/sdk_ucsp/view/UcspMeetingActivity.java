/*
 * Home page of the meeting feature: it links to the join, appointment and instant-meeting pages
 * and lists the user's conferences. Each onResume asks UcspManager for the conference list. The
 * reply arrives later as a CallConfManageNotifyEvent, which fills the list or shows the empty
 * view. The page also joins the conference named by a ConfJoinEvent and reacts to a sticky
 * ConfStateEvent by toasting or refreshing. All three handlers run on the main thread while the
 * page is registered, from onCreate to onDestroy.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk_ucsp.adapter.ConfHistoryAdapter;
import com.talletia.softda.sdk_ucsp.event.CallConfManageNotifyEvent;
import com.talletia.softda.sdk_ucsp.event.ConfJoinEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : MAA会议app  .<BR>
 */
public class UcspMeetingActivity extends PermissionDialogActivity implements View.OnClickListener {
    private static final String TAG = "UcspMeetingActivity";

    private TextView titleView;

    private RelativeLayout joinLayout;

    private RelativeLayout appointmentLayout;

    private RelativeLayout instantLayout;

    private ImageButton submitButton;

    private ListView meetingList;

    /**
     * Created on the first non-empty list reply and reused for every later one.
     */
    private ConfHistoryAdapter meetingAdapter;

    /**
     * Shown in place of the list when a reply carries no conferences.
     */
    private LinearLayout emptyView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UcsLogger.logDebug(TAG, "UcspMeetingActivity onCreate");
        setContentView(R.layout.activity_ucsp_meeting);
        // Registration happens before the views are found. A pending sticky ConfStateEvent can be
        // delivered here, and dealConfState uses no views, only the adapter field, which it
        // null-checks.
        EventBus.getDefault().register(this);
        checkFlowWindowPermission();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list on every return to the page, so changes made on other pages are
        // fetched again. The result comes back through dealEvent.
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initData(){
        UcsLogger.logDebug(TAG, "initData getMyConfList");
        UcspManager.getInstance().getMyConfList();
    }

    private void checkFlowWindowPermission() {
        titleView = findViewById(R.id.tv_title_name);
        submitButton = findViewById(R.id.btn_sumbit);
        submitButton.setVisibility(View.GONE);
        submitButton.setImageResource(R.drawable.join_meeting_ic_menu);

        titleView.setText(R.string.conference);

        joinLayout = findViewById(R.id.rl_join_meeting);
        appointmentLayout = findViewById(R.id.rl_appointment);
        meetingList = findViewById(R.id.lv_meeting_list);

        joinLayout.setOnClickListener(this);
        appointmentLayout.setOnClickListener(this);

        emptyView = findViewById(R.id.ll_no_meeing);

        instantLayout = findViewById(R.id.rl_instant_meeting);
        // Checked only once at creation, so a meeting that starts or ends later does not change
        // this entry's visibility.
        if (MeetingState.isMeetingStarted) {
            instantLayout.setVisibility(View.GONE);
        }
        instantLayout.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealJoinMeeting(ConfJoinEvent joinMeetingEvent) {
        UcsLogger.logDebug(TAG, "dealJoinMeeting" + joinMeetingEvent);
        if (null == joinMeetingEvent) {
            return;
        }

        // Unlike the join page, the running-meeting check comes before the permission check here,
        // and its toast is short.
        if (UcspManager.getInstance().isMeeting() && UcspManager.getInstance().isConfActivityOpen()) {
            ToastUtil.postShortToast(getString(R.string.conf_join_meeting_toast));
            return;
        }
        if (!checkRequiredPermissions(2)) {
            return;
        }
        // When checkAndHandOffConf returns true, the join waits 1500 ms on the title view's
        // handler. Here the third joinConf argument is 2 and the event's extraInfo is passed,
        // where the join page passes 1 and an empty string.
        if (UcspManager.getInstance().checkAndHandOffConf()) {
            if (null != titleView) {
                titleView.postDelayed(() -> joinMeetingNow(joinMeetingEvent), 1500);
            } else {
                UcspManager.getInstance().joinConf(2, joinMeetingEvent.meetingNumber,
                        2,joinMeetingEvent.extraInfo);
            }
        } else {
            UcspManager.getInstance().joinConf(2, joinMeetingEvent.meetingNumber, 2, joinMeetingEvent.extraInfo);
        }

    }

    /**
     * Run by the delayed post with the event captured when it arrived.
     */
    private static void joinMeetingNow(ConfJoinEvent joinMeetingEvent) {
        UcspManager.getInstance().joinConf(2, joinMeetingEvent.meetingNumber,
                2,joinMeetingEvent.extraInfo);
    }

    /**
     * 处理事件
     *
     * @param notifyEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(CallConfManageNotifyEvent notifyEvent) {
        ConfLog.logInfo(TAG, "dealEvent CallConfManageNotifyEvent:" + notifyEvent);
        CallConfManageNotifyPara callConfManageNotifyPara = notifyEvent.callConfManageNotifyPara;
        // Acts only on successful replies whose aNotifyType is 5, the only type this page turns
        // into the list. Every other notification is ignored.
        if (notifyEvent == null || callConfManageNotifyPara == null || !callConfManageNotifyPara.success
                || callConfManageNotifyPara.aNotifyType != 5) {
            return;
        }

        ArrayList confInfoList = callConfManageNotifyPara.confInfoList;

        // A null or empty list swaps in the empty view and hides the list.
        if (confInfoList == null || confInfoList.size() == 0) {
            UcsLogger.logDebug(TAG, "dealEvent CallConfManageNotifyEvent ConfCallBriefInfo list is null");
            emptyView.setVisibility(View.VISIBLE);
            meetingList.setVisibility(View.GONE);
            return;
        }

        ConfLog.logInfo(TAG, "dealEvent CallConfManageNotifyEvent meetingAdapter:" + meetingAdapter + " confInfoList:"
                + confInfoList);
        // The first reply builds the adapter and attaches it. Later replies pass the new list to
        // setData, so the ListView keeps the same adapter.
        if (meetingAdapter == null) {
            meetingAdapter = new ConfHistoryAdapter(UcspMeetingActivity.this, confInfoList);
            meetingList.setAdapter(meetingAdapter);
        } else {
            meetingAdapter.setData(confInfoList);
        }
        emptyView.setVisibility(View.GONE);
        meetingList.setVisibility(View.VISIBLE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealConfState(ConfStateEvent confStateEvenet) {
        ConfLog.logInfo(TAG, "dealConfState " + confStateEvenet);
        // Removed at once so the same sticky state is not replayed on a later registration, such
        // as when this page opens again.
        EventBus.getDefault().removeStickyEvent(confStateEvenet);
        int confState = confStateEvenet.getConfState();
        switch (confState) {
            case 1:
                ToastUtil.showLongToastRes(this,R.string.sipvoicechattingHasEvoke);
                break;
            case 130003:
                // Requests a fresh list, whose reply arrives through dealEvent. Meanwhile the
                // notify below redraws whatever the adapter already holds.
                initData();
                if (meetingAdapter!=null) {
                    meetingAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btn_back) { //返回
            finish();
        } else if (view.getId() == R.id.rl_join_meeting) {//加入会议
            startActivity(new Intent(UcspMeetingActivity.this, UcspJoinMeetingActivity.class));
        } else if (view.getId() == R.id.rl_appointment) {//视频预约
            startActivity(new Intent(UcspMeetingActivity.this, UcspAppointmentMeetingActivity.class));
        } else if (view.getId() == R.id.rl_instant_meeting) {//即时会议
            startActivity(new Intent(UcspMeetingActivity.this, UcspInstantMeetingActivity.class));
        } else if (view.getId() == R.id.btn_sumbit){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed page stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
