package com.talletia.softda.sdk_ucsp.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.framework.data.utils.LanguageUtils;
import com.talletia.softda.R;
import com.talletia.softda.MainService;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk.ucsp.bean.CallModel;
import com.talletia.softda.sdk.ucsp.bean.CmdSenderName;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_ucsp.event.MeetingTitleEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingAbnormalDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingDetailsDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingDetailsMenu;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingJoinNotifySettingDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuSecondDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.PromptExpiredMenu;
import com.talletia.softda.sdk_ucsp.view.dialog.SettingDelayTimeDialog;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.ScreenUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Conference call screen. It hosts the meeting overlays (expire prompt, details menu, more-menu,
 * notify and abnormal dialogs) and keeps them from overlapping.
 */
public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Callback2 {
    private RelativeLayout topBar;
    private RelativeLayout bottomBarLayout2;
    private RelativeLayout contentLayout;
    private SurfaceHolder remoteSurfaceHolder;
    private SurfaceHolder localSurfaceHolder;
    private SurfaceHolder secondarySurfaceHolder;
    private SurfaceHolder previewSurfaceHolder;
    private boolean callFinished;
    private Boolean speakerEnabled;
    private boolean headsetConnected;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private int mediaType;
    private String callNumber;
    private String confId;
    private VideoSurfaceCallback videoSurfaceCallback;
    private MoreButtonMenuSecondDialog moreMenuDialog2; // 更多按钮的弹框
    private SettingDelayTimeDialog delayTimeDialog;
    private PromptExpiredMenu promptExpiredMenu;
    private MeetingDetailsDialog detailsDialog;
    private MeetingJoinNotifySettingDialog joinNotifyDialog;
    private MeetingAbnormalDialog abnormalDialog;
    private long delayRemainingSeconds;
    private TextView detailsButton;
    private boolean detailsSuppressed;
    private ConfCallBriefInfo confBriefInfo2;
    private String bookingResult;
    private MeetingDetailsMenu detailsMenu;
    private ImageView arrowLeft;
    private ImageView floatingIcon;
    private boolean bookingRequested;
    private boolean detailsHidden;
    /** 点箭头能展开的两个layout*/
    private RelativeLayout allFunLayout;
    private RelativeLayout allTipsLayout;
    private String currentConfId;
    private CmdSenderName cmdSender;
    private String conferenceNumber;
    private String conferencePassword;
    private String currentSpeakerName;
    private String currentPhoneNumber;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    TextView titleText;
    TextView timeText;
    private String callerName;
    private ConferenceHandler uiHandler2;
    private ViewStub abnormalStub;
    private ViewStub detailsStub;
    private ViewStub clearScreenStub;
    private UcspManager ucspManager = null;
    final int minDelayMinutes;
    final int maxDelayMinutes;
    Runnable hideTipsRunnable;
    Handler mainHandler;
    Runnable delayedCountdownTask;

    /*
     * 显示会议即将到期的提示
     */
    private void showExpireMenu(boolean showDelayOption)
    {
        ConfLog.logInfo("UcspConferenceActivity", "showExpireMenu");
        // The prompt is built once and added to the page. Later calls only make it visible again
        // and reapply the delay option.
        if (promptExpiredMenu == null)
        {
            promptExpiredMenu = new PromptExpiredMenu(this);
            if (showDelayOption)
            {
                promptExpiredMenu.showDelayTime();
            }
            else
            {
                promptExpiredMenu.hideDelayTime();
            }
            promptExpiredMenu.setDelayTimeButtonClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    showDelayTimeMenu();
                }
            });
            // The prompt is placed over the first child of the content frame, 50 dp below the top
            // and centred.
            ViewGroup meetingPage = (ViewGroup)((FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            param.topMargin = ScreenUtil.dipToPx(50.0F);
            meetingPage.addView(promptExpiredMenu, param);
        }
        else
        {
            promptExpiredMenu.setVisibility(View.VISIBLE);
            if (showDelayOption)
            {
                promptExpiredMenu.showDelayTime();
            }
            else
            {
                promptExpiredMenu.hideDelayTime();
            }
        }
        // The details menu is closed while the expire prompt shows, and the title event notifies
        // listeners that it was dismissed.
        if (detailsMenu != null)
        {
            detailsMenu.setVisibility(View.GONE);
            detailsMenu.onMenuDismissed();
            EventBus.getDefault().post(new MeetingTitleEvent(1));
        }

        if(uiHandler2 != null){
            // Any earlier countdown is cancelled first, so calling this again never leaves two
            // countdowns ticking.
            uiHandler2.removeCallbacks(delayedCountdownTask);
            // Default of 15, kept only when no end time is known. In that case the prompt is
            // hidden below and this value is not shown.
            delayRemainingSeconds = 15;
            Calendar now = Calendar.getInstance();
            int theNowskMinutes = now.get(Calendar.MINUTE);
            int theNowSeconds = now.get(Calendar.SECOND);
            try
            {
                String endTime = getUcspManager().getCallEndTime();
                if (!TextUtils.isEmpty(endTime)){
                    long endTimeMillis = TimeUtil.gmtConvertLong(endTime);
                    long nowMillis = System.currentTimeMillis();
                    // Integer division gives whole minutes left, plus one so a partial minute
                    // counts as a full one. For example, 270000 ms left gives 270000/60/1000 = 4,
                    // then 5. Despite the field name, the value is in minutes and is what the tip
                    // text shows.
                    delayRemainingSeconds = (endTimeMillis - nowMillis) /60/ 1000 + 1;
                    // The countdown task is timed to fire when the remaining time next reaches a
                    // whole minute. With 270000 ms left, 270000 % 60000 = 30000 ms, so it runs in
                    // 30 s, when 4 minutes remain.
                    uiHandler2.postDelayed(delayedCountdownTask, (endTimeMillis - nowMillis) %60000);
                    String content =
                            String.format(getString(R.string.str_delay_meeting_time_tips), delayRemainingSeconds);
                    promptExpiredMenu.setTextTip(content);
                }else{
                    // With no end time there is nothing to count down to, so the prompt is hidden
                    // even though it was just made visible above.
                    promptExpiredMenu.setVisibility(View.GONE);
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void updateDetailsArrow()
    {
        // The arrow is switched back to pointing down only when no group conference is running.
        if(detailsButton != null && !getUcspManager().isGroupConfRunning())
        {
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_down, 0);
        }
    }

    public void showDelayTimeToast(long callEndTime, boolean fromSelf, String nickName) {
        ConfLog.logInfo("UcspConferenceActivity", "showDelayTimeToast");
        Calendar nowTime = Calendar.getInstance();
        Calendar todayEnd = Calendar.getInstance();
        int todayYear = todayEnd.get(Calendar.YEAR);
        todayEnd.set(todayYear, todayEnd.get(Calendar.MONTH), todayEnd.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        long todayEndTime = todayEnd.getTimeInMillis();
        nowTime.setTime(new Date(callEndTime));
        // 设置的结束时间在当天时间内
        if (callEndTime < todayEndTime)
        {
            String dateFormat = getString(R.string.str_delay_meeting_time_success_tips_second);
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            if (fromSelf)
            {
                ToastUtil.showCenteredMessageToast(this, getString(R.string.str_delay_meeting_time_success_tips_first) + sdf.format(callEndTime) + "(" + TimePickerUtils.getGmtOffset() + ")");
            }
            else
            {
                // For a change made by someone else, no toast is shown unless a nickname is known.
                if (!TextUtils.isEmpty(nickName))
                {
                    ToastUtil.showCenteredMessageToast(this, String.format(getString(R.string.str_delay_meeting_time_success_tips_fourth),nickName) + sdf.format(callEndTime) + "(" +TimePickerUtils.getGmtOffset()+")");
                }
            }
        }
        else
        // 设置的结束时间在次日及以后
        {
            String dateFormat = getString(R.string.str_delay_meeting_time_success_tips_next_day_third);
            // nowTime was reset to the call end date above. A different year switches to the
            // format that includes the year.
            if (todayYear != nowTime.get(Calendar.YEAR)) {
                dateFormat = MainService.appContext
                        .getString(R.string.str_delay_meeting_time_success_tips_next_day_second);
            }
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            if (fromSelf)
            {
                ToastUtil.showCenteredMessageToast(this, getString(R.string.str_delay_meeting_time_success_tips_first) + sdf.format(callEndTime) + "(" + TimePickerUtils.getGmtOffset() + ")");
            }
            else
            {
                if (!TextUtils.isEmpty(nickName))
                {
                    ToastUtil.showCenteredMessageToast(this, String.format(getString(R.string.str_delay_meeting_time_success_tips_fourth),nickName) + sdf.format(callEndTime) + "(" + TimePickerUtils.getGmtOffset() + ")");
                }
            }
        }
    }

    /**
     * 显示入会/离会通知设置弹框
     */
    private void showMeetingJoinNotifySettingDialog()
    {
        ConfLog.logInfo("UcspConferenceActivity", "onclick showMeetingJoinNotifySettingDialog");

        // The dialog is built once. Switch states are read from preferences only at creation, and
        // afterwards the click listeners keep the preference and the switch in step.
        if (joinNotifyDialog == null)
        {
            joinNotifyDialog = new MeetingJoinNotifySettingDialog(this);

            joinNotifyDialog.setJoinNotifyClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each click flips the stored preference and sets the switch to match the new
                    // value.
                    if (!PreferenceUtil.isCloseJoinNotify())
                    {
                        PreferenceUtil.setCloseJoinNotify(true);
                        joinNotifyDialog.setJoinAutoOff();
                    }
                    else
                    {
                        PreferenceUtil.setCloseJoinNotify(false);
                        joinNotifyDialog.setJoinAutoOn();
                    }
                }
            });

            joinNotifyDialog.setQuitNotifyClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!PreferenceUtil.isCloseQuitNotify())
                    {
                        PreferenceUtil.setCloseQuitNotify(true);
                        joinNotifyDialog.setQuitAutoOff();
                    }
                    else
                    {
                        PreferenceUtil.setCloseQuitNotify(false);
                        joinNotifyDialog.setQuitAutoOn();
                    }
                }
            });

            if (!PreferenceUtil.isCloseJoinNotify())
            {
                joinNotifyDialog.setJoinAutoOn();
            }
            else
            {
                joinNotifyDialog.setJoinAutoOff();
            }

            if (!PreferenceUtil.isCloseQuitNotify())
            {
                joinNotifyDialog.setQuitAutoOn();
            }
            else
            {
                joinNotifyDialog.setQuitAutoOff();
            }
        }

        joinNotifyDialog.show();
    }
    /**
     * 显示无网结束会议框
     */
    public void showMeetingAbnormalDialog()
    {
        ConfLog.logInfo("UcspConferenceActivity", "showMeetingAbnormalDialog");
        if (abnormalDialog == null)
        {
            abnormalDialog = new MeetingAbnormalDialog(this);
            abnormalDialog.setCloseMeetingListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    abnormalDialog.dismiss();
                    endConference(false);
                }
            });
            abnormalDialog.setReturnMeetingListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    abnormalDialog.dismiss();
                }
            });
        }
        // Other overlays are closed or hidden so this dialog is the only one left on screen.
        if (moreMenuDialog2 != null)
        {
            moreMenuDialog2.dismiss();
        }
        abnormalDialog.show();
        // The return button stays disabled after showing until hideMeetingAbnormalDialog
        // re-enables it.
        abnormalDialog.setReturnMeetingEnabled(false);
        if (uiHandler2 != null)
        {
            // Pending what=1 messages are removed before the bars are hidden.
            uiHandler2.removeMessages(1);
            if (bottomBarLayout2 != null)
            {
                setControlsVisible(false);
            }
            if (topBar != null)
            {
                animateViewTranslation(topBar, 0);
            }
        }
        if (delayTimeDialog != null)
        {
            delayTimeDialog.dismiss();
        }
        if (promptExpiredMenu != null)
        {
            promptExpiredMenu.setVisibility(View.GONE);
        }
    }

    /**
     *  隐藏无网结束会议框
     */
    public void hideMeetingAbnormalDialog() {
        if (abnormalDialog != null) {
            // The return button is re-enabled before dismissing. showMeetingAbnormalDialog
            // disables it again on each show.
            abnormalDialog.setReturnMeetingEnabled(true);
            abnormalDialog.dismiss();
        }
    }

    /**
     * 恢复会议操作界面
     */
    public void resumeMeeting() {
        // Controls come back only when no dialog or menu is covering the screen, so resuming never
        // puts bars on top of an open overlay.
        if (bottomBarLayout2 != null && isNoDialogShowing()) {
            setControlsVisible(true);
            showVideoControlButton();
        }
        // The UI timeout is scheduled only for media type 2.
        if (mediaType == 2) {
            scheduleUiTimeout();
        }
    }

    private void showJoinMeetingToast(String number, int id) {
        // An id of -1 means no extra string resource goes between the number and the join text.
        if (id != -1) {
            ToastUtil.showShortToast(UcspConferenceActivity.this,
                    number + getString(id) + getString(R.string.str_join_meeting));
        } else {
            ToastUtil.showShortToast(UcspConferenceActivity.this,
                    number + getString(R.string.str_join_meeting));
        }
    }

    private void showLeaveMeetingToast(String number, int id) {
        // An id of -1 means no extra string resource goes between the number and the leave text.
        if (id != -1) {
            ToastUtil.showShortToast(UcspConferenceActivity.this,
                    number + getString(id) + getString(R.string.str_leave_meeting));
        } else {
            ToastUtil.showShortToast(UcspConferenceActivity.this,
                    number + getString(R.string.str_leave_meeting));
        }
    }

    private boolean isNoDialogShowing() {
        // Returns true only when none of the four overlays is up. The details menu counts as
        // closed only when GONE; INVISIBLE still counts as showing.
        if (moreMenuDialog2 == null || (moreMenuDialog2 != null && !moreMenuDialog2.isShowing())) {
            if (abnormalDialog == null || (abnormalDialog != null && !abnormalDialog.isShowing())) {
                if (detailsDialog == null || (detailsDialog != null && !detailsDialog.isShowing())) {
                    if (detailsMenu == null || (detailsMenu != null && detailsMenu.getVisibility() == View.GONE)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 设置无网结束按钮状态
     * @param enabled
     */
    private void updateAbnormalDialogState(boolean enabled) {
        if (abnormalDialog != null) {
            abnormalDialog.setReturnMeetingStyle(enabled);
        }
    }

    /**
     * 更新箭头方向
     * @param showButtons
     */
    private void updateCollapseArrows(boolean showButtons)
    {
        // The tips layout is visible only in the collapsed state, while the function layout and
        // arrow move the other way.
        if (showButtons)
        {

            allTipsLayout.setVisibility(View.GONE);
            animateViewTranslation(arrowLeft, 0);
            animateViewTranslation(allFunLayout, 180);
        }
        else
        {
            allTipsLayout.setVisibility(View.VISIBLE);
            animateViewTranslation(arrowLeft, 114);
            animateViewTranslation(allFunLayout, 0);
        }
    }

    private void toggleMuteState() {
        // The new state is the inverse of the current screen-share state. Trace code 40 records
        // turning it on and 41 records turning it off.
        boolean muteState = !ucspManager.isScreenShareOn();
        if (muteState) {
            traceConfOperate(40);
        } else {
            traceConfOperate(41);
        }
        onScreenSharedChanged(muteState);
    }

    /**
     * 打开详情菜单
     */
    private void showDetailsMenu()
    {
        ConfLog.logInfo("UcspConferenceActivity", "onclick showDetailsMenu");

        // The menu is created once, full screen over the page's first child, and brought to the
        // front on every call so it sits above other added views.
        if (detailsMenu == null)
        {
            detailsMenu = new MeetingDetailsMenu(this);

            ViewGroup meetingPage = (ViewGroup)((FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            meetingPage.addView(detailsMenu, param);
        }
        else
        {
            detailsMenu.setVisibility(View.VISIBLE);
        }
        detailsMenu.bringToFront();

        //设置会议菜单列表会议发起人及会议主题数据
        String title = currentConfId;
        // Title fallback order: currentConfId, then the manager's conference name, then the theme
        // hint filled with the initiator's name. The initiator comes from cmdSender, then from the
        // call model's creator, and is otherwise empty.
        if (TextUtils.isEmpty(title))
        {
            title = getUcspManager().getCurrentConfName();
            if (TextUtils.isEmpty(title))
            {
                String initiator = "";
                if (cmdSender != null)
                {
                    String cmdSenderStr = cmdSender.getShowName();
                    if (cmdSenderStr != null)
                    {
                        initiator = cmdSenderStr;
                    }
                }
                if (TextUtils.isEmpty(initiator))
                {
                    CallModel callModel = getUcspManager().getCallModel();
                    if (callModel != null && callModel.createrName != null)
                    {
                        initiator = callModel.createrName.getShowName();
                        if (initiator == null)
                        {
                            initiator = "";
                        }
                    }
                }
                title = String.format(this.getString(R.string.conf_meeting_theme_hint), initiator);
            }
        }
        detailsMenu.setMeetingInitiatorContent(title);

        String confNumber = conferenceNumber;

        String confPassword = conferencePassword;
        // Without a stored number, the manager's base conference URI is shown unchanged.
        if (TextUtils.isEmpty(confNumber))
        {
            confNumber = getUcspManager().getConfUriBase();
        }
        detailsMenu.setConferenceNumberTextViewContent(getString(R.string.conf_video_meeting_id) + confNumber);


        if (!TextUtils.isEmpty(confPassword))
        {
            detailsMenu.setConferencePasswordTextViewContent(confPassword);
        }
        else
        {
            String numberForUri = getUcspManager().getConfUri();
            // A password is taken only from a URI that contains "*". Everything after the first
            // "*" is the password, so "12345*6789" gives "6789".
            if(numberForUri.indexOf("*") == -1 || TextUtils.isEmpty(numberForUri))
            {
                confPassword = "";
            }
            else
            {
                confPassword = numberForUri.substring(numberForUri.indexOf("*") + 1, numberForUri.length());
            }

            if (!TextUtils.isEmpty(confPassword))
            {
                detailsMenu.setConferencePasswordTextViewContent(confPassword);
            }else {
                detailsMenu.setConferencePasswordTextViewContent("");
            }

        }

        // 设置会议开始时间和结束时间
        try
        {
            long callEndLong = 0;
            String callEndString = "";
            // The end time string is read from currentSpeakerName and the start time from
            // currentPhoneNumber. These are parsed with convertGMTTime, while the manager's
            // fallback values below are parsed with gmtConvertLong.
            String callEndTime = currentSpeakerName;
            String callStartTime = currentPhoneNumber;
            if (!TextUtils.isEmpty(callEndTime))
            {
                callEndLong = TimeUtil.convertGMTTime(callEndTime);
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.conf_meeting_detail_time_end));
                callEndString = sdf.format(callEndLong);
            }
            else
            {
                callEndTime = getUcspManager().getCallEndTime();
                if (!TextUtils.isEmpty(callEndTime))
                {
                    callEndLong = TimeUtil.gmtConvertLong(callEndTime);
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.conf_meeting_detail_time_end));
                    callEndString = sdf.format(callEndLong);
                }
            }

            String callStartString = "";
            if (!TextUtils.isEmpty(callStartTime))
            {
                long callStartLong = TimeUtil.convertGMTTime(callStartTime);
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.conf_meeting_detail_time_start));
                callStartString = sdf.format(callStartLong);
            }
            else
            {
                callStartTime = getUcspManager().getCallStartTime();

                if (!TextUtils.isEmpty(callStartTime))
                {
                    long callStartLong = TimeUtil.gmtConvertLong(callStartTime);
                    SimpleDateFormat sdf = new SimpleDateFormat( getString(R.string.conf_meeting_detail_time_start));
                    callStartString = sdf.format(callStartLong);
                }
            }
            if (!TextUtils.isEmpty(callEndTime))
            {
                // When the end falls on a later day, " +1" is appended after the end time.
                if (TimeUtil.isAfterTomorrow(callEndLong))
                {
                    detailsMenu.setStartAndEndTimeContent(getString(R.string.conf_meeting_detail_meeting_time) + callStartString + callEndString + " +1 (" + TimePickerUtils.getGmtOffset() + ")");
                }
                else
                {
                    detailsMenu.setStartAndEndTimeContent(getString(R.string.conf_meeting_detail_meeting_time) + callStartString + callEndString + " (" + TimePickerUtils.getGmtOffset() + ")");
                }
            }
            else {
                detailsMenu.setStartAndEndTimeContent(getString(R.string.conf_meeting_detail_meeting_time) + callStartString + " (" + TimePickerUtils.getGmtOffset() + ")");
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        //显示会议菜单列表数据
        detailsMenu.setVisibility(View.VISIBLE);
        //切换会议详情的按钮背景
        detailsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_button, 0);//箭头向上

        EventBus.getDefault().post(new MeetingTitleEvent(3));

        //隐藏其他的视图
        if (uiHandler2 != null)
        {
            uiHandler2.removeMessages(1);
            if (bottomBarLayout2 != null)
            {
                setControlsVisible(false);
            }
            if (topBar != null)
            {
                animateViewTranslation(topBar, 0);
            }
        }
        // When suppressed, the menu is filled and then hidden at once, posting the same title
        // event as the expire prompt does. detailsHidden records that this happened.
        if (detailsSuppressed)
        {
            detailsMenu.setVisibility(View.GONE);
            detailsMenu.onMenuDismissed();
            EventBus.getDefault().post(new MeetingTitleEvent(1));
            detailsHidden = true;
        }

        // Meeting details are requested only while no brief info is held. bookingRequested marks
        // that a request went out.
        if (confBriefInfo2 == null) {
            bookingRequested = true;
            CallConferenceBook localCallConferenceBook = new CallConferenceBook();
            localCallConferenceBook.callID = UcspManager.getInstance().getCallId();
            localCallConferenceBook.confID = this.confId;
            String str = UcspManager.getInstance().getConfUriBase();
            if (!TextUtils.isEmpty(str)) {
                // The conference URI is reduced to the part between the scheme and the host, so
                // "sip:123@host" becomes "123". A ":" or "@" at index 0 is left in place.
                int i = str.indexOf(":");
                if (i > 0) {
                    str = str.substring(i + 1);
                }
                i = str.indexOf("@");
                if (i > 0) {
                    str = str.substring(0, i + 1 - 1);
                }
            }
            localCallConferenceBook.confUri = str;
            this.bookingResult = UcspManager.getInstance().getConfDetail(localCallConferenceBook);
        }
    }

    private void applyProlongTime(int prolongTime) {
        ConfLog.logInfo("UcspConferenceActivity", "onclick applyProLongTime");
        CallConferenceBook prolongConf = new CallConferenceBook();
        prolongConf.callID = UcspManager.getInstance().getCallId();
        prolongConf.confID = confId;
        prolongConf.prolongTime = prolongTime;
        String confNumber = UcspManager.getInstance().getConfUriBase();
        // The URI is stripped the same way as the details request in showDetailsMenu, so
        // "sip:123@host" is sent as "123".
        if (!TextUtils.isEmpty(confNumber)) {
            int index = confNumber.indexOf(":");
            if (index > 0) {
                confNumber = confNumber.substring(index + 1);
            }
            index = confNumber.indexOf("@");
            if (index > 0) {
                confNumber = confNumber.substring(0, index);
            }
        }
        prolongConf.confUri = confNumber;
        getUcspManager().prolongConf(prolongConf);
        // delayTimeDialog must already exist when this runs, because it is dismissed without a
        // null check.
        delayTimeDialog.dismiss();
    }

    // 会议中且满足条件的悬浮ico显示
    private void updateFloatingIconVisibility() {
        if(floatingIcon == null) return;
        // The icon starts hidden and is shown only when one of the rules below matches. It is
        // never shown when the cloud meeting server is needed.
        floatingIcon.setVisibility(View.GONE);
        if (UcspManager.getInstance().isNeedCloudMeetingServer()){
            return;
        }
        if (PreferenceUtil.isPromiseMeetingNotifySettingButton()) {
            if (getUcspManager().isGroupConfRunning()) {
                // In a running group conference, media type 2 always shows the icon, while type 1
                // shows it only when handed off.
                if (getUcspManager().getCallMediaType() == 2) {
                    floatingIcon.setVisibility(View.VISIBLE);
                } else if (getUcspManager().getCallMediaType() == 1) {
                    if (getUcspManager().isHandOff()) {
                        floatingIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else if (getUcspManager().isGroupCallActive()) {
                floatingIcon.setVisibility(View.VISIBLE);
            } else if (getUcspManager().isSingleCallActive()) {
                floatingIcon.setVisibility(View.VISIBLE);
            }
        }

        // The call owner with the delay-time button allowed also gets the icon during an active
        // group call, whatever the notify setting says.
        if (getUcspManager().isCallOwner() && PreferenceUtil.isPromiseMeetingDelayTimeButton()) {
            if (getUcspManager().isGroupCallActive()) {
                floatingIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideFloatingIcon() {
        if (floatingIcon != null) {
            floatingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示更多按钮的菜单
     */
    public void showMoreMenu(boolean isNeedRefreshFMschedulingId, boolean force) {
        ConfLog.logInfo("UcspConferenceActivity", " isNeedToCloudMeetingServer:" + getUcspManager().isNeedCloudMeetingServer());
        if (moreMenuDialog2 == null) {
            moreMenuDialog2 = new MoreButtonMenuSecondDialog(this);
            // Width is chosen once, when the dialog is first built. A camera orientation of 90 or
            // 270 counts as landscape, and later orientation changes do not resize this instance.
            boolean isLandscape = getUcspManager().getCameraOrientation() == 270
                    || getUcspManager().getCameraOrientation() == 90;
            if (isLandscape) {
                moreMenuDialog2.setFullWidth();
            } else {
                moreMenuDialog2.setMatchParentWidth();
            }
        }

        // The second argument reaches updateMoreMenuState as its isNeedCloudMeetingServer flag.
        updateMoreMenuState(isNeedRefreshFMschedulingId, force);
        moreMenuDialog2.show();
        hideFloatingIcon();
        // Opening the menu cancels pending what=1 messages and hides both bars, in the same way as
        // the details menu and the abnormal dialog.
        if (uiHandler2 != null) {
            uiHandler2.removeMessages(1);
            if (bottomBarLayout2 != null) {
                setControlsVisible(false);
            }
            if (topBar != null) {
                animateViewTranslation(topBar, 0);
            }
        }
    }

    /**
     * 更新更多按钮的菜单项
     */
    public void updateMoreMenuState(boolean isNeedRefreshFMschedulingId, boolean isNeedCloudMeetingServer) {
        if (moreMenuDialog2 == null) {
            return;
        }
        // The first branch applies only when the manager needs the cloud meeting server and the
        // caller did not pass true. Passing true always falls to the second branch, which then
        // shows or hides the default menu.
        if (getUcspManager().isNeedCloudMeetingServer() && !isNeedCloudMeetingServer) {
            // isNeedRefreshFMschedulingId chooses between the show family and the hide family of
            // menu calls. If no call state matches, the menu is left unchanged.
            if (isNeedRefreshFMschedulingId) {
                if (getUcspManager().isGroupConfRunning()) {
                    if (getUcspManager().getCallMediaType() == 2) {
                        moreMenuDialog2.showMenuSetK();
                    } else {
                        moreMenuDialog2.showFirstOnlyMenu();
                    }
                } else if (getUcspManager().isGroupCallActive()) {
                    if (getUcspManager().isHandOff()) {
                        moreMenuDialog2.hideMenuSetM();
                    } else {
                        moreMenuDialog2.hideMenuSetL();
                    }
                } else if (getUcspManager().isSingleCallActive()) {

                    if (getUcspManager().isHandOff()) {
                        moreMenuDialog2.hideMenuSetO();
                    } else {
                        moreMenuDialog2.hideMenuSetN();
                    }
                }
            } else {
                if (getUcspManager().isGroupConfRunning()) {
                    if (getUcspManager().getCallMediaType() == 2) {
                        moreMenuDialog2.hideMenuSetP();
                    } else {
                        moreMenuDialog2.hideFirstOnlyMenu();
                    }
                } else if (getUcspManager().isGroupCallActive()) {
                    if (getUcspManager().isHandOff()) {
                        moreMenuDialog2.hideMenuSetR();
                    } else {
                        moreMenuDialog2.hideMenuSetQ();
                    }
                } else if (getUcspManager().isSingleCallActive()) {

                    if (getUcspManager().isHandOff()) {
                        moreMenuDialog2.hideMenuSetT();
                    } else {
                        moreMenuDialog2.hideMenuSetS();
                    }
                }
            }
        } else {
            if (isNeedRefreshFMschedulingId) {
                if (isNeedCloudMeetingServer) {
                    moreMenuDialog2.showDefaultMenu();
                } else {
                    if (getUcspManager().isGroupConfRunning()) {
                        if (getUcspManager().getCallMediaType() == 2) {
                            moreMenuDialog2.showExtendedMenuA();
                        } else {
                            moreMenuDialog2.showExtendedMenuB();
                        }
                    } else if (getUcspManager().isGroupCallActive()) {
                        if (getUcspManager().isHandOff()) {
                            moreMenuDialog2.showMenuSetD();
                        } else {
                            moreMenuDialog2.showMenuSetC();
                        }
                    } else if (getUcspManager().isSingleCallActive()) {

                        if (getUcspManager().isHandOff()) {
                            moreMenuDialog2.showMenuSetF();
                        } else {
                            moreMenuDialog2.showMenuSetE();
                        }
                    }
                }
            } else {
                if (isNeedCloudMeetingServer) {
                    moreMenuDialog2.hideDefaultMenu();
                } else {
                    if (getUcspManager().isGroupConfRunning()) {
                        if (getUcspManager().getCallMediaType() == 2) {
                            moreMenuDialog2.hideMenuSetE();
                        } else {
                            moreMenuDialog2.hideExtendedMenuB();
                        }
                    } else if (getUcspManager().isGroupCallActive()) {
                        if (getUcspManager().isHandOff()) {
                            moreMenuDialog2.hideMenuSetH();
                        } else {
                            moreMenuDialog2.hideMenuSetG();
                        }
                    } else if (getUcspManager().isSingleCallActive()) {

                        if (getUcspManager().isHandOff()) {
                            moreMenuDialog2.hideMenuSetJ();
                        } else {
                            moreMenuDialog2.hideMenuSetI();
                        }
                    }
                }
            }
        }
    }



    private class SurfaceCallback implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceCreated(final SurfaceHolder surfaceHolder)
        {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceCreated");
            // surfaceCreated arrives on the UI thread, so the delayed binding is handed to the
            // conference executor to keep the UI responsive.
            ExecutorUtil.executeConfLocal(()->{
                    attachSurface(surfaceHolder);
                });
        }

        // 稍等片刻后把远端画面绑定到该surface
        private void attachSurface(final SurfaceHolder surfaceHolder){
            try {
                // The 300 ms wait runs on the conference executor, not the UI thread. If the
                // thread is interrupted, the wait is cut short and the surface is still bound.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getUcspManager().setRemoteSurface(surfaceHolder.getSurface(), 3);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
        {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder)
        {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceDestroyed");
        }
    }
}
