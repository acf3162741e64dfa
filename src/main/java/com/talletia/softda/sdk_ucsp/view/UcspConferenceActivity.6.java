package com.talletia.softda.sdk_ucsp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import cn.com.talletia.framework.data.utils.LanguageUtils;
import com.talletia.softda.R;
import com.talletia.softda.MainService;
import com.talletia.softda.call.PhoneRingPlayer;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.moa.gesture.api.HomeKeyObserver;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.NetWorkChangeEvent;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk_ucsp.AudioRouteController;
import com.talletia.softda.sdk_ucsp.event.ConfScreenShareEvent;
import com.talletia.softda.sdk_ucsp.event.ConfSpeakerEvent;
import com.talletia.softda.sdk_ucsp.localvideo.LocalVideoOnTouchListener;
import com.talletia.softda.sdk_ucsp.util.AudioRouteModes;
import com.talletia.softda.sdk_ucsp.util.AudioUtils;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.customview.ZoomLayout;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingAbnormalDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingDetailsDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingJoinNotifySettingDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuSecondDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.SelectAudioOutputDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.SettingDelayTimeDialog;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Conference screen. It receives EventBus events on the main thread and registers a
 * ConferenceHandler under handlerTag. onDestroy undoes both.
 */
public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Callback2 {

  private static final String TAG = "UcspConferenceActivity";
  private static final String GROUP_CONF_MEMBER_LIST_FRAGMENT = "GroupConfMemberListFragmentNew";
  private static final String SHOW_SPEAKER_TIPS = "key_show_speaker_tips";
  private static final String SHOW_MEMBER_TIPS = "key_show_member_tips";

  private static final int ROTATION_ANGLE_90 = 90;
  private static final int ROTATION_ANGLE_180 = 180;
  private static final int ROTATION_ANGLE_270 = 270;
  private static final int ROTATION_ANGLE_0 = 0;

  private RelativeLayout conferenceInfoLayout;
  private ZoomLayout zoomLayout;
  private SurfaceView remoteVideoView;
  private SurfaceView localVideoView;
  private FrameLayout smallVideoContainer;
  private ImageButton cameraSwitchButton;
  private ImageButton addMemberButton;
  private RelativeLayout bottomBarLayout;
  private Chronometer callTimer;
  private TextView conferenceStateText;
  private RelativeLayout topBar;
  private RelativeLayout bottomBarLayout2;
  private RelativeLayout bottomControlLayout;
  private RelativeLayout footerLayout;
  private SurfaceHolder surfaceHolder;
  private boolean isWiredHeadsetConnected;
  private boolean wasWiredHeadsetConnected;
  private boolean isBluetoothConnected;
  private boolean audioOutputRestoring;
  private HomeKeyObserver homeKeyObserver;
  private HeadsetPlugReceiver headsetPlugReceiver;
  private RelativeLayout joinMeetingRoot;
  private RelativeLayout addMemberLayout;
  private TextView conferenceTitleText;
  private Dialog confirmDialog;
  private int currentState;
  private boolean isAudioOnly;
  private FlowWindowManager audioFocusManager;
  private boolean activityVisible;
  private boolean isDelayPending;
  private boolean inBackground;
  private int mediaType;
  private String confTitle;
  private String confId;
  private boolean pendingShareToChat;
  private boolean bluetoothCallActive;
  private MoreButtonMenuDialog moreMenuDialog;
  private MoreButtonMenuSecondDialog moreMenuDialog2;
  private SettingDelayTimeDialog delayTimeDialog;
  private MeetingDetailsDialog detailsDialog;
  private MeetingJoinNotifySettingDialog joinNotifyDialog;
  private MeetingAbnormalDialog abnormalDialog;
  private SelectAudioOutputDialog audioOutputDialog;
  private ImageView ivSecondaryShare;
  private TextView screenSharingText;
  private LinearLayout bottomLayout;
  private ImageView ivRotateHint;
  private RelativeLayout bottomTipsLayout;
  private boolean isAbnormalShown;
  private boolean isDetailsShown;
  private ConfCallBriefInfo confBriefInfo2;
  private String bookingResult;
  private ImageView arrowLeft;
  int gridColumnCount;
  int gridRowCount;
  RelativeLayout controlPanelLayout;
  RelativeLayout leftLayout;
  RelativeLayout bottomLayout3;
  TextView knownTipOneText;
  TextView speakerTipText;
  private String handlerTag;
  private ConferenceHandler uiHandler2;
  private ViewStub abnormalStub;
  private UcspManager ucspManager = null;
  private String confUri = "";
  private boolean audioOutputPending = true;
  final int defaultWidth;
  final int defaultHeight;
  private Runnable hideControlsTask;
  private Runnable hideNoticeTask;
  private boolean isLeaving;
  Runnable delayedRunnable;
  private Runnable hideMemberTask;
  Handler uiHandler;
  Runnable delayedCountdownTask;

  private class SurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
      ConfLog.logInfo(TAG, "surfaceCreated");
      // The surface is handed to the conference executor, not set on the UI thread, so the 300 ms
      // wait below never blocks the main thread.
      ExecutorUtil.executeConfLocal(() -> setRemoteSurfaceDelayed(holder));
    }

    private void setRemoteSurfaceDelayed(SurfaceHolder holder) {
      try {
        // If the sleep is interrupted, the surface is still set right away.
        Thread.sleep(300L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      getUcspManager().setRemoteSurface(holder.getSurface(), 3);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      ConfLog.logInfo(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      ConfLog.logInfo(TAG, "surfaceDestroyed");
    }
  }

  private void shareToChat(boolean showToast) {
    // Without cached brief info, nothing is shared now. A query is sent and pendingShareToChat is
    // set, but only for a connected conference or group call. In any other state only the optional
    // toast appears.
    if (confBriefInfo2 == null) {
      if (showToast) {
        ToastUtil.showToast(R.string.conf_get_instant_meeting_details_failed);
      }
      UcsLogger.logDebug(TAG, "shareToChat confInfo is null , getCurrentCallId:"
          + UcspManager.getInstance().getCallId() + " confId:" + confId
          + " confUri:" + confUri);
      if (UcspManager.getInstance().isConnected()
          && (UcspManager.getInstance().isConference() || UcspManager.getInstance().isGroupCall())) {
        pendingShareToChat = true;
        CallConferenceBook book = new CallConferenceBook();
        book.callID = UcspManager.getInstance().getConfCallId();
        book.confID = confId;
        String remoteUri = UcspManager.getInstance().getRemoteUri();
        // Keeps only the user part of the remote URI. For example "sip:1234@host" becomes
        // "1234@host" and then "1234". A colon or "@" at index 0 is left in place, and a URI with
        // neither passes through unchanged.
        if (!TextUtils.isEmpty(remoteUri)) {
          // keep only the user part between the scheme and the domain
          int colonIndex = remoteUri.indexOf(":");
          if (colonIndex > 0) {
            remoteUri = remoteUri.substring(colonIndex + 1);
          }
          int atIndex = remoteUri.indexOf("@");
          if (atIndex > 0) {
            remoteUri = remoteUri.substring(0, atIndex);
          }
        }
        book.confUri = remoteUri;
        bookingResult = UcspManager.getInstance().queryConfBriefInfo(book);
      }
    } else {
      UcspManager.getInstance().shareConfInfo(confBriefInfo2);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealEvent(ConfScreenShareEvent event) {
    ConfLog.logInfo(TAG, "ConfScreenShareEvent " + event + ", " + this);
    // Types 1 to 4 end the request with a toast and close the progress dialog. Types 5 and 6 close
    // it inside their handlers. Unknown types leave the progress dialog open.
    switch (event.getEventType()) {
      case 1:
        ToastUtil.showShortToastRes(this, R.string.meeting_not_support_secondary);
        dismissRequestProgress();
        break;
      case 2:
        ToastUtil.showShortToastRes(this, R.string.meeting_not_set_secondary);
        dismissRequestProgress();
        break;
      case 3:
        ToastUtil.showShortToastRes(this, R.string.no_connected_meeting);
        dismissRequestProgress();
        break;
      case 4:
        ToastUtil.showShortToast(this,
                getString(R.string.request_send_secondary_failed_other, event.getResultCode()));
        dismissRequestProgress();
        break;
      case 5:
        startScreenCapture();
        break;
      case 6:
        stopScreenShare();
        break;
      default:
        break;
    }
  }

  private void startScreenCapture() {
    dismissRequestProgress();
    // Below Lollipop nothing happens beyond closing the progress dialog.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
              getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      if (mediaProjectionManager != null) {
        // The capture consent result comes back through onActivityResult with request code 1002.
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1002);
      } else {
        // Without a projection service, the manager's share is stopped so it does not stay
        // half-started.
        UcspManager.getInstance().stopScreenShare();
        ToastUtil.showShortToastRes(this, R.string.access_screen_shot_failed);
      }
    }
  }

  private void stopScreenShare() {
    dismissRequestProgress();
    ucspManager.screenSharedOpenOrClosed(false, this);
  }

  private void registerHandler() {
    ConfLog.logInfo(TAG, "---------------UcspConferenceActivity registerHandler---------------"
        + " handlerTag:"
        + handlerTag);
    // The existing handler is reused, so registering again does not create a second instance.
    uiHandler2 = uiHandler2 == null ? new ConferenceHandler(this) : uiHandler2;
    // With a blank tag, nothing is registered. unRegisterHandler skips blank tags the same way.
    if (!SipDeviceUtil.isBlank(handlerTag)) {
      MainService.registerHandler(handlerTag, uiHandler2);
      ImUiCallbackInterfaceImpl.registerHandler(handlerTag, uiHandler2);
    }
  }

  private void unRegisterHandler() {
    ConfLog.logInfo(TAG, "---------------UcspConferenceActivity unRegisterHandler---------------"
        + " handlerTag:"
        + handlerTag);
    if (!SipDeviceUtil.isBlank(handlerTag)) {
      MainService.unregisterHandler(handlerTag);
      ImUiCallbackInterfaceImpl.unregisterHandler(handlerTag);
    }
  }

  private void pauseActivity() {
    ConfLog.logDebug(TAG, "pauseActivity " + this.toString()
            + " isConnected:" + getUcspManager().isConnected()
            + " isHasShowView:" + FlowWindowManager.hasFlowWindow());
    activityVisible = false;
    // The task moves to the background rather than finishing, so the conference screen stays
    // alive.
    moveTaskToBack(true);
    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Remembers that Bluetooth audio was active when the activity paused. resetAudioOutputMethod
    // later reads and clears this flag.
    if (audioOutputRestoring && isBluetoothConnected) {
      bluetoothCallActive = true;
    }

    ConfLog.logInfo(TAG, "onPause isFinishing:" + isFinishing());
    // The floating window is only posted when the activity is merely leaving the foreground.
    // onResume cancels it, so a quick pause and resume does not flash it.
    if (!isFinishing()) {
      audioFocusManager.postShowTask();
    }
  }

  @Override
  protected void onResume() {
    long onResumeBeginTime = System.nanoTime();
    ConfLog.logDebug(TAG, "UcspConferenceActivity onResume() " + this.toString());
    // cancel possible pending show
    audioFocusManager.cancelShowTask();
    PreferenceUtil.applyLanguage(this);
    activityVisible = true;
    FlowWindowManager.setFlowBlocked(false);
    audioFocusManager.showOrHideFlowWindow(false, FlowWindowManager.MODE_AUDIO);
    if (getUcspManager().isMeeting()) {
      updateCameraView();
    }
    // If the system speakerphone is on but the manager still thinks it is off, the manager and the
    // speaker button are brought back in line.
    if (AudioUtils.isSpeakerphoneOn2() && !getUcspManager().isSpeakerOn()) {
      getUcspManager().setSpeakerOn(true);
      videoSpeakerUIChange();
    }
    super.onResume();
    ConfLog.logTimed(TAG, "onResume", onResumeBeginTime);
  }

  private void resetAudioOutputMethod() {
    ConfLog.logInfo(TAG, "resetAudioOutputMethod isBluetoothOnBefore=" + bluetoothCallActive
        + ",isBluetoothConnected=" + isBluetoothConnected);
    // Bluetooth routing is restored only when it was active at pause and Bluetooth is still
    // connected. The flag is cleared, so this happens once per pause.
    if (bluetoothCallActive && isBluetoothConnected) {
      audioOutputPending = true;
      audioOutputRestoring = true;
      AudioRouteController.routeToBluetooth(
              isWiredHeadsetConnected,
              wasWiredHeadsetConnected,
              true,
              true);
      bluetoothCallActive = false;
    }
  }

  @Override
  public void onAttachedToWindow() {
    ConfLog.logInfo(TAG, "onAttachedToWindow start");
    if (getParent() == null) {
      ConfLog.logInfo(TAG, "onAttachedToWindow getParent is null.");
    }
    super.onAttachedToWindow();

    ConfLog.logInfo(TAG, "UcspConferenceActivity onAttachedToWindow() end.");
  }

  @Override
  protected void onDestroy() {
    ConfLog.logInfo(TAG, "UcspConferenceActivity onDestroy():" + this.toString());

    // Posted messages and tasks are removed so none of them runs against a destroyed activity.
    if (uiHandler2 != null) {
      uiHandler2.removeMessages(1);
      uiHandler2.removeCallbacks(hideMemberTask);
      uiHandler2.removeCallbacks(delayedCountdownTask);
      uiHandler2.removeCallbacks(hideNoticeTask);
    }
    if (audioFocusManager != null) {
      audioFocusManager.cancelShowTask();
      audioFocusManager.showOrHideFlowWindow(false, FlowWindowManager.MODE_AUDIO);
    } else {
      ConfLog.logInfo(TAG, "onDestroy() flowWindowManager is null");
    }
    EventBus.getDefault().unregister(this);
    unRegisterHandler();

    unregisterOrientationListener();
    if (homeKeyObserver != null) {
      homeKeyObserver.unregister();
      homeKeyObserver = null;
    }
    if (headsetPlugReceiver != null) {
      unregisterReceiver(headsetPlugReceiver);
      // Cleared after unregistering so the receiver is never unregistered twice.
      headsetPlugReceiver = null;
    }
    cleanupCallResources();
    super.onDestroy();
    // These flags are reset after super.onDestroy.
    getUcspManager().setConfActivityOpen(false);
    getUcspManager().setConfActivityFinishing(false);

    dismissRequestProgress();
    if (confirmDialog != null) {
      confirmDialog.dismiss();
    }
    if (moreMenuDialog != null) {
      moreMenuDialog.dismiss();
    }
    if (moreMenuDialog2 != null) {
      moreMenuDialog2.dismiss();
    }
    if (delayTimeDialog != null) {
      delayTimeDialog.dismiss();
    }
    if (detailsDialog != null) {
      detailsDialog.dismiss();
    }
    if (joinNotifyDialog != null) {
      joinNotifyDialog.dismiss();
    }
    if (abnormalDialog != null) {
      abnormalDialog.dismiss();
    }
    if (audioOutputDialog != null) {
      audioOutputDialog.dismiss();
    }
  }

  private void cleanupCallResources() {
    // Ringing and vibration are stopped only in MODE_ONE.
    if (getUcspManager().getConferenceMode() == AudioRouteModes.MODE_ONE) {
      if (uiHandler2 != null) {
        uiHandler2.removeCallbacks(hideControlsTask);
      }
      PhoneRingPlayer.stopRing();
      PhoneRingPlayer.cancelVibrate();
    }
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(GROUP_CONF_MEMBER_LIST_FRAGMENT);
    ConfLog.logInfo(TAG, "onBackPressed mediaType:" + mediaType + " GroupConfMemberListFragment:"
        + fragment);
    // super.onBackPressed is never called, so Back never finishes this activity. With mediaType 1
    // and the member list open, display code 1 posts a ConfSpeakerEvent instead of hiding the
    // list. With mediaType 2 the list is hidden and the controls come back. In every other case
    // Back does nothing.
    if (mediaType == 1 && fragment != null) {
      if (UcspManager.getInstance().getConfDisplayCode() == 1) {
        EventBus.getDefault().post(new ConfSpeakerEvent());
      } else {
        hideGroupMemberListFragment();
      }
    } else if (mediaType == 2) {
      hideGroupMemberListFragment();
      showVideoControlButton();
    }
  }

  private void setSmallVideoOnTouchListener() {
    ConfLog.logInfo(TAG, "setSmaLlVideoOnTouchListener flSmallVideo:" + smallVideoContainer
        + " orientation:"
        + UcspManager.getInstance().getCameraOrientation());
    if (smallVideoContainer == null) {
      return;
    }

    // Other angles keep the raw values.
    int tempScreenWidth = gridColumnCount;
    int tempScreenHeight = gridRowCount;
    // For 0 and 180 degrees the smaller value is the width, and for 90 and 270 the larger one is.
    // For example, with 1080 and 2340, 0 degrees gives 1080x2340 and 90 degrees gives 2340x1080.
    switch (UcspManager.getInstance().getCameraOrientation()) {
      case ROTATION_ANGLE_0:
      case ROTATION_ANGLE_180: {
        tempScreenWidth = gridColumnCount <= gridRowCount ? gridColumnCount : gridRowCount;
        tempScreenHeight = gridColumnCount > gridRowCount ? gridColumnCount : gridRowCount;
        break;
      }

      case ROTATION_ANGLE_90:
      case ROTATION_ANGLE_270: {
        tempScreenWidth = gridColumnCount > gridRowCount ? gridColumnCount : gridRowCount;
        tempScreenHeight = gridColumnCount <= gridRowCount ? gridColumnCount : gridRowCount;
        break;
      }
      default:
        break;
    }

    ConfLog.logInfo(TAG, "setSmaLlVideoOnTouchListener tempScreenWidth:" + tempScreenWidth
        + " tempScreenHeight:" + tempScreenHeight);
    {
      smallVideoContainer.setOnTouchListener(new LocalVideoOnTouchListener(tempScreenWidth,
              tempScreenHeight));
    }
  }

  /**
   * Does nothing while the join screen is visible or when mediaType is not 2.
   */
  public void showVideoControlButton() {
    ConfLog.logInfo(TAG, "showVideoControlButton");
    if (joinMeetingRoot != null && joinMeetingRoot.getVisibility() == View.VISIBLE) {
      return;
    }

    if (mediaType != 2) {
      return;
    }

    isAudioOnly = false;
    if (getUcspManager().isAudioCall()) {
      // 音频包括单方音频会议或者是成员音频
      if (conferenceInfoLayout != null) {
        conferenceInfoLayout.setVisibility(View.VISIBLE);
      }
    } else {
      // 单方视频会议
      if (PreferenceUtil.getBoolean3("isNotFirstEnterMeeting", false)) {
        PreferenceUtil.setBoolean(SHOW_SPEAKER_TIPS, true);
        isDetailsShown = true;
        PreferenceUtil.setBoolean(SHOW_MEMBER_TIPS, true);
        isAbnormalShown = true;
      } else {
        PreferenceUtil.setBoolean("isNotFirstEnterMeeting", true);
      }

      showSpeakerTips();
      // 如果存在双流，则显示双流结束的按钮
      if (ucspManager.hasSecondaryVideo()) {
        if (ucspManager.isSecondaryVideoOn()) {
          if (ivRotateHint != null) {
            ivRotateHint.setImageResource(R.drawable.ic_screen_share_close);
            ivRotateHint.setVisibility(View.VISIBLE);
          }
        } else {
          if (ivRotateHint != null) {
            ivRotateHint.setImageResource(R.drawable.ic_screen_share_open);
            ivRotateHint.setVisibility(View.VISIBLE);
          }
        }
        // Screen share tips appear only after isAbnormalShown has been set, which happens on
        // entries after the first.
        if (isAbnormalShown) {
          showScreenShareTips();
        }
      } else {
        if (ivRotateHint != null) {
          ivRotateHint.setVisibility(View.GONE);
        }
      }

      // 会议屏幕共享逻辑
      if (ucspManager.isScreenShareOn()) {
        ivSecondaryShare.setImageResource(R.drawable.ic_sharing_stop);
        screenSharingText.setText(R.string.ucsp_screen_share_stop);
      } else {
        ivSecondaryShare.setImageResource(R.drawable.ic_sharing_open);
        screenSharingText.setText(R.string.ucsp_screen_share);
      }

      if (topBar != null) {
        animateViewTranslation(topBar, 0.0F);
      }
      if (bottomBarLayout2 != null && isNoDialogShowing()) {
        setControlsVisible(true);
        updateCollapseArrows(false);
      }
      if (addMemberLayout != null) {
        addMemberLayout.setVisibility(View.GONE);
      }
      if (conferenceInfoLayout != null) {
        conferenceInfoLayout.setVisibility(View.GONE);
      }

      if (bottomBarLayout != null) {
        bottomBarLayout.setVisibility(View.GONE);
      }

      // dotsShow is true only for camera orientations 90 and 270.
      boolean dotsShow = getUcspManager().getCameraOrientation() == 270
          || getUcspManager().getCameraOrientation() == 90;

      // 单流播放弹出菜单的适配
      if (bottomLayout != null) {
        ViewGroup.MarginLayoutParams bottomlp =
            (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
        // A fixed 515 dp width is used when dotsShow is true. Otherwise -1 (MATCH_PARENT) is used.
        bottomlp.width = dotsShow ? ScreenUtil.dipToPx(515.0F) : -1;
        bottomLayout.setLayoutParams(bottomlp);
      }
      if (bottomTipsLayout != null) {
        ViewGroup.MarginLayoutParams bottomTipslp =
            (ViewGroup.MarginLayoutParams) bottomTipsLayout.getLayoutParams();
        bottomTipslp.width = dotsShow ? ScreenUtil.dipToPx(515.0F) : -1;
        bottomTipsLayout.setLayoutParams(bottomTipslp);
      }
      if (moreMenuDialog2 != null) {
        if (dotsShow) {
          moreMenuDialog2.setFullWidth();
        } else {
          moreMenuDialog2.setMatchParentWidth();
        }
      }

      // 会控字眼位置适配
      if (arrowLeft != null) {
        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowLeft.getLayoutParams();
        // Landscape pins the arrow to the right with 1 dp margins. Portrait centres it with a 31
        // dp bottom margin. Any other requested orientation keeps the previous rules.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
          lpArrow.removeRule(RelativeLayout.CENTER_HORIZONTAL);
          lpArrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          lpArrow.setMarginEnd(ScreenUtil.dipToPx(1.0F));
          lpArrow.bottomMargin = ScreenUtil.dipToPx(1.0F);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
          lpArrow.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          lpArrow.addRule(RelativeLayout.CENTER_HORIZONTAL);
          lpArrow.setMarginEnd(0);
          lpArrow.bottomMargin = ScreenUtil.dipToPx(31.0F);
        }
        arrowLeft.setLayoutParams(lpArrow);
      }
    }
    // The camera switch is hidden for both audio calls and video conferences.
    cameraSwitchButton.setVisibility(View.GONE);
    if (conferenceStateText != null) {
      conferenceStateText.setVisibility(View.VISIBLE);
    }
    if (getUcspManager().isConnected()) {
      callTimer.setVisibility(View.VISIBLE);
    }

    // While the control panel is visible, pending message 1 is dropped. Otherwise the UI timeout
    // is scheduled again.
    if (controlPanelLayout != null && controlPanelLayout.getVisibility() == View.VISIBLE) {
      if (uiHandler2 != null) {
        uiHandler2.removeMessages(1);
      }
    } else {
      scheduleUiTimeout();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealChoseContactEvent(ChoseResultEvent event) {
    UcsLogger.logDebug(TAG, "dealChoseContactEvent event:" + event);
    if (event == null) {
      return;
    }
    String targetURI = event.getSessionUri();
    if (TextUtils.isEmpty(targetURI)) {
      return;
    }
    // Only results from the conference share picker are handled, and only type 103 shares the
    // details.
    if (!targetURI.equals("chose_contact_type_share_conf")) {
      return;
    }

    if (event.getType() == 103) {
      com.talletia.softda.modules.message.MessageHelper.shareConfDetails(
              "",
              event.getData(), event.getUriNames(), null);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealEvent(NetWorkChangeEvent event) {
    ConfLog.logInfo(TAG, "NetWorkChangeEvent " + event);
    if (event == null) {
      return;
    }
    int changeStatus = event.getChangeStatus();

    // isConnected is only logged. The branches depend on changeStatus and the local IP alone.
    boolean isConnected = GlobalVarManager.checkNetworkConnected(true);
    String localIpAddress = SipDeviceUtil.getLocalIpAddress();

    ConfLog.logInfo(TAG, " isConnected :" + isConnected + " localIpAddress :"
        + localIpAddress);
    //Network is disconnected.
    if (changeStatus == 200202) {
      // isLeaving makes repeated disconnect events report to the manager only once.
      if (isLeaving) {
        return;
      }
      UcsLogger.logDebug(TAG, "is dis connect");
      isLeaving = true;
      UcspManager.getInstance().onNetworkChangedNotify(
              UcspManager.getInstance().getCallId(), false, localIpAddress);
    } else if (changeStatus == 200201) {
      // A reconnect without a local IP is ignored and isLeaving stays set.
      if (TextUtils.isEmpty(localIpAddress)) {
        ConfLog.logInfo(TAG, "local ip is null");
        return;
      }
      UcsLogger.logDebug(TAG, "is connect");
      // Clearing isLeaving lets the next disconnect be reported again.
      isLeaving = false;
      UcspManager.getInstance().onNetworkChangedNotify(
              UcspManager.getInstance().getCallId(), true, localIpAddress);
    }
  }
}
