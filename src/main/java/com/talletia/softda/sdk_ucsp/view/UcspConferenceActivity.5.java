package com.talletia.softda.sdk_ucsp.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import cn.com.talletia.framework.data.utils.LanguageUtils;
import com.talletia.softda.R;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.moa.gesture.api.HomeKeyObserver;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.event.AudioSwitchEvent;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfLockEvent;
import com.talletia.softda.sdk_ucsp.event.ConfOpenCameraEvent;
import com.talletia.softda.sdk_ucsp.intf.MediaProjectionCallback;
import com.talletia.softda.sdk_ucsp.service.ScreenSharedService;
import com.talletia.softda.sdk_ucsp.util.AudioDeviceHelper;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.customview.ZoomLayout;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingPwdDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuSecondDialog;
import com.talletia.softda.sdk_ucsp.view.fragment.VideoToAudioFragment;
import com.talletia.softda.util.AppManager;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.chose.ContactSelector;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Callback2 {
  private UcspManager ucspManager = null;
  private boolean isAudioOnly;
  private boolean isLandscape;
  private boolean isCameraSwitchLocked;
  private boolean isAutoConnectDone;
  private FlowWindowManager audioFocusManager;
  private boolean isCallFinishing;

  private boolean isAudioOutputSwitching;

  private SurfaceView localVideoView;
  private SurfaceView bigRemoteSurface;
  private SurfaceView bigLocalSurface;
  private SurfaceView contentSurfaceView;
  private FrameLayout flVideoContainer;
  private FrameLayout smallVideoContainer;
  private ToggleButton openCameraLeftToggle;
  private RelativeLayout controlLayout;
  private RelativeLayout bottomControlLayout;
  private RelativeLayout topBar;
  private RelativeLayout bottomBarLayout;
  private RelativeLayout addMemberLayout;
  private TextView speakerTipText;
  private TextView backCallText;
  private TextView leaveCallText;
  private FrameLayout initRingView;
  private ZoomLayout zoomLayout;
  private ImageButton ibMute;
  private ImageView cameraIcon;
  private ImageView cameraOffIcon;
  private ToggleButton loudSpeakerToggle;
  private RelativeLayout bottomBar;

  private boolean isCameraSwitching;
  private int cameraOpenConfig;
  private ImageView ivSpeaker;

  private boolean isWiredHeadsetConnected;
  private boolean wasWiredHeadsetConnected;

  private boolean isBluetoothConnected;
  private boolean audioOutputRestoring;
  private SurfaceCallback localSurfaceCallback;
  private LocalSurfaceCallback localSurfaceCallback2;

  /**
   * Holds 0 or 1 and selects which surface pair receives the callbacks.
   */
  private int cameraSurfaceIndex;
  private SurfaceHolder localSurfaceHolder;
  private SurfaceHolder bigLocalHolder;
  private SurfaceHolder remoteHolder;
  private SurfaceHolder contentHolder;

  private int configOpenMic;
  private int mediaType;
  private String confUri = "";

  private MoreButtonMenuDialog moreMenuDialog;
  private MoreButtonMenuSecondDialog moreMenuDialog2;
  private Dialog confirmDialog;
  private ConferenceHandler uiHandler;

  private static int DELAY_MILLIS = 2000;

  private HomeKeyObserver homeKeyObserver;

  private String emptyText;

  private Boolean cachedFlag;
  RelativeLayout bottomLayout2;
  private String confId2;
  RelativeLayout bottomLayout3;
  private ViewStub abnormalStub;
  private RelativeLayout footerLayout;
  RelativeLayout top_ll;
  TextView titleText;
  TextView knownTipOneText;
  TextView hintText;

  private void updateCameraIcon() {
    // When the camera is not user-closed, cameraOffIcon is shown. When it is user-closed,
    // cameraOffIcon is hidden.
    boolean isOpen = !UcspManager.getInstance().isUserClosedCamera();
    ConfLog.logInfo("UcspConferenceActivity", "videoCameraUIChange isOpen:" + isOpen);
    if (isOpen) {
      if (cameraIcon != null) {
        cameraIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_video_open));
      }
      if (cameraOffIcon != null) {
        cameraOffIcon.setVisibility(View.VISIBLE);
      }
    } else {
      if (cameraIcon != null) {
        cameraIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_video_off));
      }
      if (cameraOffIcon != null) {
        cameraOffIcon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Acts only when mediaType is 2, and does nothing while flVideoContainer is visible.
   */
  private void handleTapToggle() {
    if (mediaType == 2) {
      if (flVideoContainer != null && flVideoContainer.getVisibility() == View.VISIBLE) {
        return;
      }
      if (isAudioOnly) {
        showVideoControlButton();
      } else {
        hideOverlayLayouts();
      }
    }
  }

  /**
   * Returns false so the touch continues to other handlers. Only ACTION_DOWN toggles the controls.
   */
  private boolean onScreenTouched(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      handleTapToggle();
    }
    return false;
  }

  private void switchToAudio() {
    ConfLog.logInfo("UcspConferenceActivity", "videoToAudio() ");
    if (getUcspManager().isAudioCall()) {
      getUcspManager().openOrCloseLoudSpeaker(2);
      getUcspManager().openOrCloseMicRequest(getUcspManager().isMicOn());
    } else {
      // Outside an audio call, the loudspeaker mode is re-applied after DELAY_MILLIS (2000 ms)
      // instead of right away.
      uiHandler.postDelayed(this::delayedAudioStateSync, DELAY_MILLIS);
    }

    // Secondary video and screen share are turned off before the camera is closed and the surfaces
    // are released.
    UcspManager.getInstance().setSecondaryCall(false);
    if (ucspManager.hasSecondaryVideo() && ucspManager.isSecondaryVideoOn()) {
      onSecondaryVideoChanged(false);
    }
    if (ucspManager.isScreenShareOn()) {
      ucspManager.screenSharedOpenOrClosed(false, this);
    }
    cachedFlag = false;
    mediaType = getUcspManager().getCallMediaType();
    getUcspManager().openOrCloseCamera(0);
    initRingView.setVisibility(View.GONE);
    smallVideoContainer.setVisibility(View.GONE);

    localVideoView.setVisibility(View.GONE);
    contentSurfaceView.setVisibility(View.GONE);
    zoomLayout.setVisibility(View.GONE);
    bigRemoteSurface.setVisibility(View.GONE);
    bigLocalSurface.setVisibility(View.GONE);

    // Capture stops before the surfaces are released.
    getUcspManager().stopCapture();
    getUcspManager().releaseSurfacesAsync(this);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    AudioDeviceHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.conf_0D0D0D));
    initAudioWidget2();

    if (moreMenuDialog2 != null) {
      moreMenuDialog2.setMatchParentWidth();
    }
    ConfLog.logInfo("UcspConferenceActivity", "videoToAudio() end");
  }

  /**
   * Uses mode 1 when the speaker is on. Otherwise it uses mode 4 only when output is being
   * restored and Bluetooth is connected, and mode 2 in every other case. delayedVideoStateSync
   * applies the same rule.
   */
  private void delayedAudioStateSync() {
    if (getUcspManager().isSpeakerOn()) {
      UcspManager.getInstance().openOrCloseLoudSpeaker(1);
    } else {
      if (audioOutputRestoring && isBluetoothConnected) {
        UcspManager.getInstance().openOrCloseLoudSpeaker(4);
      } else {
        UcspManager.getInstance().openOrCloseLoudSpeaker(2);
      }
    }
  }

  private void switchToVideo() {
    UcspManager.getInstance().setHandOff(false);
    ConfLog.logInfo("UcspConferenceActivity", "audioToVideo() ");
    cachedFlag = false;
    mediaType = getUcspManager().getCallMediaType();
    // The audio fragment is removed before the video views are shown again.
    removeFragment(VideoToAudioFragment.logTag);
    // Loudspeaker state is re-applied 2000 ms after the switch, the same delay as the audio path.
    uiHandler.postDelayed(this::delayedVideoStateSync, DELAY_MILLIS);

    initRingView.setVisibility(View.VISIBLE);
    smallVideoContainer.setVisibility(View.VISIBLE);
    localVideoView.setVisibility(View.VISIBLE);
    contentSurfaceView.setVisibility(View.VISIBLE);
    zoomLayout.setVisibility(View.VISIBLE);
    bigRemoteSurface.setVisibility(View.VISIBLE);
    bigLocalSurface.setVisibility(View.VISIBLE);
    showVideoControlButton();
    if (ucspManager.hasSecondaryVideo()) {
      onSecondaryVideoChanged(true);
    }
    // This pre-flips the index, and switchSurface flips it again. For example, index 0 becomes 1
    // here, then switchSurface sets it back to 0 and attaches bigLocalHolder and contentHolder. If
    // switchSurface returns early, the index stays flipped.
    if (cameraSurfaceIndex == 0) {
      cameraSurfaceIndex = 1;
    } else {
      cameraSurfaceIndex = 0;
    }
    AudioDeviceHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_ring));

    switchSurface(true);
    videoSpeakerUIChange();
    videoMicUIChange();
    MoreButtonMenuDialog moreMenuDialog = this.moreMenuDialog;
    ConfLog.logInfo("UcspConferenceActivity", "audioToVideo() end");
  }

  private void delayedVideoStateSync() {
    if (getUcspManager().isSpeakerOn()) {
      UcspManager.getInstance().openOrCloseLoudSpeaker(1);
    } else {
      if (audioOutputRestoring && isBluetoothConnected) {
        UcspManager.getInstance().openOrCloseLoudSpeaker(4);
      } else {
        UcspManager.getInstance().openOrCloseLoudSpeaker(2);
      }
    }
  }

  /**
   * Swaps which pair of surfaces shows the local and remote video, and returns true only when a
   * swap was started. Nothing happens unless mediaType is 2. isLandscape works here as a busy
   * flag: a call made while a swap is still pending returns false. When isCheckedCamera is true
   * and isCameraSwitchLocked is set, the call also returns false.
   */
  private synchronized boolean switchSurface(boolean isCheckedCamera) {
    ConfLog.logInfo("UcspConferenceActivity",
        "switchSurface switchSurfaceStatus:" + cameraSurfaceIndex
            + " isHasShowView:" + FlowWindowManager.hasFlowWindow()
            + " isSurfaceSwitching:" + isLandscape
            + " isCheckedCamera:" + isCheckedCamera);

    if (mediaType != 2) {
      return false;
    }

    if (isLandscape) {
      return false;
    }
    if (isCheckedCamera && isCameraSwitchLocked) {
      return false;
    }

    // Set busy before touching any holder. Only hideAudioSurfaces or hideVideoSurfaces clear it,
    // 500 ms later.
    isLandscape = true;
    smallVideoContainer.setVisibility(View.VISIBLE);

    // Each started swap toggles the index between 0 and 1.
    if (cameraSurfaceIndex == 0) {
      cameraSurfaceIndex = 1;

      // Both callbacks are first detached from all four holders, so neither stays attached to a
      // holder from the previous layout. localSurfaceCallback is then added to one of
      // localSurfaceHolder and contentHolder. localSurfaceCallback2 is added to one of
      // remoteHolder and bigLocalHolder.
      localSurfaceHolder.removeCallback(localSurfaceCallback);
      contentHolder.removeCallback(localSurfaceCallback);
      remoteHolder.removeCallback(localSurfaceCallback2);
      bigLocalHolder.removeCallback(localSurfaceCallback2);

      localSurfaceHolder.addCallback(localSurfaceCallback);
      remoteHolder.addCallback(localSurfaceCallback2);

      localVideoView.setVisibility(View.VISIBLE);
      zoomLayout.setVisibility(View.VISIBLE);
      bigRemoteSurface.setVisibility(View.VISIBLE);
      // The new surfaces are made visible at once, and the old ones are hidden only after 500 ms.
      // So there is never a moment with neither pair on screen.
      uiHandler.postDelayed(this::hideAudioSurfaces, 500L);
    } else {
      cameraSurfaceIndex = 0;

      localSurfaceHolder.removeCallback(localSurfaceCallback);
      contentHolder.removeCallback(localSurfaceCallback);
      remoteHolder.removeCallback(localSurfaceCallback2);
      bigLocalHolder.removeCallback(localSurfaceCallback2);

      bigLocalHolder.addCallback(localSurfaceCallback2);
      contentHolder.addCallback(localSurfaceCallback);

      contentSurfaceView.setVisibility(View.VISIBLE);
      bigLocalSurface.setVisibility(View.VISIBLE);
      uiHandler.postDelayed(this::hideVideoSurfaces, 500L);
    }

    return true;
  }

  private void hideAudioSurfaces() {
    contentSurfaceView.setVisibility(View.GONE);
    bigLocalSurface.setVisibility(View.GONE);
    isLandscape = false;
  }

  private void hideVideoSurfaces() {
    zoomLayout.setVisibility(View.GONE);
    bigRemoteSurface.setVisibility(View.GONE);
    localVideoView.setVisibility(View.GONE);
    isLandscape = false;
  }

  private void onAddMemberClick() {
    ConfLog.logDebug("UcspConferenceActivity", "onclick add member 11");
    getUcspManager().addMemberInConf(this);
  }

  /**
   * The dialog is built once and reused. Its content is replaced after show(), and if the window
   * is null, no items are wired.
   */
  public void checkFlowWindowPermission() {
    if (confirmDialog == null) {
      confirmDialog = new AlertDialog.Builder(this).create();
    }
    confirmDialog.setCanceledOnTouchOutside(true);
    confirmDialog.show();
    Window window = confirmDialog.getWindow();
    if (window == null) {
      return;
    }

    window.setContentView(R.layout.dlg_menu_3_items_center);
    TextView tvItem1 = window.findViewById(R.id.tv_item_1);
    TextView tvLine = window.findViewById(R.id.tv_splitline_2);
    tvItem1.setText(R.string.ucsp_leave_conf);
    TextView tvItem2 = window.findViewById(R.id.tv_item_2);
    tvItem2.setTextColor(ContextCompat.getColor(this, R.color.conf_D9211E));
    tvItem2.setText(R.string.end_conference);
    TextView item3 = window.findViewById(R.id.tv_item_3);
    item3.setText(R.string.cancel);

    // The end-conference item and its divider are shown only to the call owner when no group call
    // is active.
    if (!getUcspManager().isCallOwner() || getUcspManager().isGroupCallActive()) {
      tvItem2.setVisibility(View.GONE);
      tvLine.setVisibility(View.GONE);
    }

    tvItem1.setOnClickListener(this::onLeaveClick);
    tvItem2.setOnClickListener(this::onEndClick);
    item3.setOnClickListener(this::onLeaveCancelClick);
  }

  private void onLeaveClick(View v) {
    endConference(false);
    confirmDialog.dismiss();
  }

  private void onEndClick(View v) {
    confirmDialog.dismiss();
    showEndConfDialog();
  }

  private void onLeaveCancelClick(View v) {
    // Nulling the dialog makes the next call build a fresh one. Leaving or ending keeps the
    // existing instance.
    if (confirmDialog.isShowing()) {
      confirmDialog.dismiss();
      confirmDialog = null;
    }
  }

  public void checkMicAndCameraPermission() {
    CommonDialog commonDialog = new CommonDialog(this, true, true);

    commonDialog.setCancelable(true);
    commonDialog.setCanceledOnTouchOutside(true);
    commonDialog.setContentText(getString(R.string.ucsp_restart_app_tips));
    commonDialog.setContentTextColor(ContextCompat.getColor(this, R.color.font_color_313b40));
    commonDialog.setContentGravity(1);
    commonDialog.setContentPadding(20, 10, 20, 10);

    commonDialog.setRightButtonTextColor(ContextCompat.getColor(this, R.color.button_bg_light_blue));
    commonDialog.setRightButtonText(getString(R.string.ucsp_restart));
    commonDialog.setLeftButtonTextColor(ContextCompat.getColor(this, R.color.forward_msg_cancel));
    commonDialog.setLeftButtonText(getString(R.string.cancel));
    commonDialog.setRightButtonListener(this::restartApp);
    commonDialog.setLeftButtonListener(v -> onRestartCancelClick(commonDialog, v));
    commonDialog.setOnCancelListener(this::onRestartDismissed);
    commonDialog.show();
  }

  private void restartApp(View v) {
    ConfLog.logInfo("UcspConferenceActivity", "showRestartAppDialog restartApplication");
    // The activity is finished before the application restart is requested.
    finishThisActivity();
    AppManager.getInstance().restartApplication(this);
  }

  private static void onRestartCancelClick(CommonDialog commonDialog, View v) {
    commonDialog.dismiss();
  }

  /**
   * Cancelling by back or touch outside finishes the activity. The left button only calls
   * dismiss(), which does not fire this listener, so the activity stays.
   */
  private void onRestartDismissed(DialogInterface dialog) {
    finishThisActivity();
  }

  private void showEndConfDialog() {
    CommonDialog endConfDialog = new CommonDialog(this, true, true);
    endConfDialog.setCancelable(true);
    endConfDialog.setCanceledOnTouchOutside(true);
    endConfDialog.setTitleText(getString(R.string.ucsp_is_end_meeting));
    endConfDialog.setTitleTextColor(ContextCompat.getColor(this, R.color.font_black_1));
    endConfDialog.setContentText(getString(R.string.ucsp_end_conf_tips));
    endConfDialog.setContentTextSize(14.0F);
    endConfDialog.setContentTextColor(ContextCompat.getColor(this, R.color.font_color_313b40));
    endConfDialog.setContentGravity(1);
    endConfDialog.setContentPadding(20, 0, 20, 0);
    endConfDialog.setRightButtonTextColor(ContextCompat.getColor(this, R.color.button_bg_light_blue));
    endConfDialog.setRightButtonText(getString(R.string.ucsp_quit));
    endConfDialog.setLeftButtonTextColor(ContextCompat.getColor(this, R.color.forward_msg_cancel));
    endConfDialog.setLeftButtonText(getString(R.string.cancel));
    endConfDialog.setRightButtonListener(v -> onEndConfirmClick(endConfDialog, v));
    endConfDialog.setLeftButtonListener(v -> dismissDialog(endConfDialog, v));
    endConfDialog.show();
  }

  private void onEndConfirmClick(CommonDialog endConfDialog, View v) {
    endConference(true);
    endConfDialog.dismiss();
  }

  private static void dismissDialog(CommonDialog commonDialog, View v) {
    commonDialog.dismiss();
  }

  private void showPwdDialog(String password, String uri) {
    ConfLog.logInfo("UcspConferenceActivity", "showPwdDialog");
    MeetingPwdDialog.PasswordCallback callback = new MeetingPwdDialog.PasswordCallback() {
      @Override
      public void onPasswordCorrect() {
        // The join string is the conference URI and the entered password joined by "*". For
        // example, "room" and "pw" give "room*pw".
        String confInfo = confUri + "*" + password;
        UcspManager.getInstance().joinConf(2, confInfo,
            UcspManager.getInstance().getPrevJoinType(), uri);
      }

      @Override
      public void onCancelled() {
        finishThisActivity();
      }
    };
    MeetingPwdDialog meetingPwdDialog = new MeetingPwdDialog(this, password, callback);
    // The dialog cannot be dismissed by touch or back, so the only ways out are a correct password
    // or the cancel callback, which finishes the activity.
    meetingPwdDialog.setCanceledOnTouchOutside(false);
    meetingPwdDialog.setCancelable(false);
    meetingPwdDialog.show();
  }

  /**
   * The bottom controls are shown only when the camera is open in a connected audio call. They are
   * hidden whenever the camera is closed and left as they are in any other case.
   */
  private void updateCameraView() {
    ConfLog.logInfo("UcspConferenceActivity", "showViewWhenCameraChanged isCameraOpen:" + getUcspManager().isCameraOpen());
    if (getUcspManager().isCameraOpen()) {
      if (getUcspManager().isAudioCall() && bottomControlLayout != null && getUcspManager().isConnected()){
        bottomControlLayout.setVisibility(View.VISIBLE);
      }
      if (ibMute != null) {
        ibMute.setVisibility(View.VISIBLE);
      }
    } else {
      if (bottomControlLayout!=null){
        bottomControlLayout.setVisibility(View.GONE);
      }
      if (ibMute != null) {
        ibMute.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void execute2() {
    ConfLog.logError("UcspConferenceActivity", ">>onLanguageChanged " + LanguageUtils.instance.getLocale().toString());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ConfLog.logError("UcspConferenceActivity", "onConfigurationChanged " + newConfig.locale.toString());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1002 is handled here, and only on Lollipop or later, where MediaProjection
    // exists.
    if (requestCode == 1002 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      handleScreenCaptureResult(resultCode, data);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private void handleScreenCaptureResult(int resultCode, Intent data) {
    // -1 is Activity.RESULT_OK. Any other result, or missing data, stops the share and dismisses
    // the progress indicator.
    if (resultCode == -1 && data != null) {
      MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      MediaProjection projection = manager.getMediaProjection(resultCode, data);
      UcspManager.getInstance().setScreenShareOn(true);
      showVideoControlButton();
      Intent intent = new Intent(UcspConferenceActivity.this, ScreenSharedService.class);
      startService(intent);
      // The projection is handed over 1000 ms after ScreenSharedService is started, not in the
      // same step.
      uiHandler.postDelayed(() -> startScreenShare(projection), 1000L);
    } else {
      UcspManager.getInstance().stopScreenShare();
      dismissRequestProgress();
    }
  }

  private void startScreenShare(MediaProjection projection) {
    MediaProjectionCallback mediaProjectionCallback = UcspManager.getInstance().getCallListener();
    // Without a listener the share is reported closed and the projection is left unused.
    if (mediaProjectionCallback != null) {
      ToastUtil.showShortToastRes(this, R.string.desktop_share_tips);
      UcspManager.getInstance().screenSharedOpenOrClosed(true, this);
      mediaProjectionCallback.onMediaProjectionGranted(projection);
    } else {
      UcspManager.getInstance().screenSharedOpenOrClosed(false, this);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealEvent(ConfOpenCameraEvent event) {
    ConfLog.logInfo("UcspConferenceActivity", "dealEvent " + event);
    if (event == null) {
      return;
    }
    updateCameraView();
  }

  /**
   * A lock event requests a swap, subject to the same lock and busy checks.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealEvent(ConfLockEvent event) {
    ConfLog.logInfo("UcspConferenceActivity", "dealEvent " + event);
    if (event == null) {
      return;
    }
    switchSurface(true);
  }

  /**
   * Dispatches on the event type code. Codes not listed are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealClickEvent(ConfClickEvent event) {
    ConfLog.logInfo("UcspConferenceActivity", "dealClickEvent " + event + ", " + this);
    switch (event.getEventType()) {
      case 130030:
        onSwitchClick(true);
        break;
      case 1100010:
        onSwitchClick(false);
        break;
      case 110001:
      case 110008:
      case 120004:
        ConfLog.logDebug("UcspConferenceActivity", "onclick float window isNeedShowWhenPermissionOpen:" + FlowWindowManager.isFlowBlocked());
        // 查看是否有权限,无权限提示用户开启权限,有权限
        if (!PermissionCheckUtil.hasFlowWindowPermission(this)) {
          ConfLog.logDebug("UcspConferenceActivity", "dealClickEvent not had permission,so return.");
          showFloatWindowPermissionDialog();
          return;
        }
        // If the floating window is blocked, its show task is queued before the activity pauses.
        if (FlowWindowManager.isFlowBlocked()) {
          audioFocusManager.postShowTask();
        }
        pauseActivity();
        break;
      case 110002:
        // Conference-type calls offer leave or end. Other calls end directly without asking.
        if (getUcspManager().isConfCallType()) {
          checkFlowWindowPermission();
        } else {
          endConference(false);
        }
        break;
      case 110006:
        UcspManager.getInstance().openOrCloseMicRequest(false);
        traceConfOperate(11);
        if (!UcspManager.getInstance().isConfCallType()) {
          ToastUtil.showShortToastRes(this, R.string.ucsp_mic_off);
        }
        break;
      case 110007:
        UcspManager.getInstance().openOrCloseMicRequest(true);
        traceConfOperate(10);
        if (!UcspManager.getInstance().isConfCallType()) {
          ToastUtil.showShortToastRes(this, R.string.ucsp_mic_on);
        }
        break;
      case 110009:
        traceConfOperate(110);
        break;
      case 110010:
        traceConfOperate(111);
        break;
      case 110011:
        traceConfOperate(120);
        break;
      case 110012:
        traceConfOperate(130);
        break;
      case 110013:
        traceConfOperate(140);
        break;
      case 110014:
        traceConfOperate(150);
        break;
      case 110015:
        endConference(false);
        break;
      case 110016:
        UcspManager.getInstance().performConfAction();
        break;
      case 110017:
        AppServices.showPersonalInfo2(this, event.getUserUri(), 1);
        break;
      case 110018:
        traceConfOperate(160);
        break;
      case 110020:
        traceConfOperate(170);
        break;
      case 110021:
        traceConfOperate(171);
        break;
      case 110022:
        traceConfOperate(151);
        break;
      case 110023:
        traceConfOperate(180);
        break;
      case 110024:
        // The checked state is stored before the menu opens, so the menu sees the current value.
        isCameraSwitching = event.isChecked();
        showMoreMenu(getUcspManager().isCallOwner(), event.isChecked());
        break;
      case 110025:
        showDetailsMenu();
        break;
      case 110026:
        toggleMuteState();
        break;
      case 110027:
        if (moreMenuDialog2!=null&& moreMenuDialog2.isShowing()) {
          moreMenuDialog2.dismiss();
        }
        break;
      case 120001:
        onShareClick();
        break;
      case 120002:
        showPermissionDialog(UcspManager.getInstance().getCallMediaType());
        break;
      case 120003:
        // showPermissionDialog(1) runs 100 ms later on the main looper.
        new Handler(getMainLooper()).postDelayed(this::delayedSetLayout, 100L);
        break;
      case 1100012:
        if (!TextUtils.isEmpty(event.getMessage())) {
          ToastUtil.showShortToast(this, event.getMessage());
        }
        dismissProgressDialog();
        // The progress dialog is dismissed before the audio layout is applied. 1100018 does the
        // same before switching to video.
        switchToAudio();
        break;
      case 1100013:
        onBackPressed();
        break;
      case 1100014:
        if (UcspManager.getInstance().isGroupConfRunning()) {
          onAddMemberClick();
        } else {
          showMemberSelector();
        }
        break;
      case 1100018:
        dismissProgressDialog();
        switchToVideo();
        break;
      case 1100019:
        showProgressDialog(getString(R.string.ucsp_switching), false);
        traceConfOperate(51);
        break;
      case 1100020:
        toggleFullScreen();
        break;
      case 1100022:
        // Stores the raw values only; nothing here applies them.
        cameraOpenConfig = event.getValue();
        break;
      case 1100023:
        configOpenMic = event.getValue();
        break;
      default:
        break;
    }
  }

  private void delayedSetLayout() {
    showPermissionDialog(1);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealSpeakerOnEvent(AudioSwitchEvent event) {
    ConfLog.logInfo("UcspConferenceActivity", "dealClickEvent " + event + ", " + this);
    switch (event.getEventType()) {
      case 110004:
        // Both cases copy the same four audio-route flags from the event. Only the speaker mode
        // and cachedFlag differ: mode 2 with false, mode 1 with true.
        isWiredHeadsetConnected = event.isWiredHeadsetConnected();
        wasWiredHeadsetConnected = event.wasWiredHeadsetConnected();
        isBluetoothConnected = event.isBluetoothConnected();
        audioOutputRestoring = event.isAudioOutputRestoring();

        cachedFlag = false;
        UcspManager.getInstance().openOrCloseLoudSpeaker(2);
        videoSpeakerUIChange();

        traceConfOperate(21);
        break;
      case 110005:
        isWiredHeadsetConnected = event.isWiredHeadsetConnected();
        wasWiredHeadsetConnected = event.wasWiredHeadsetConnected();
        isBluetoothConnected = event.isBluetoothConnected();
        audioOutputRestoring = event.isAudioOutputRestoring();

        cachedFlag = true;
        UcspManager.getInstance().openOrCloseLoudSpeaker(1);
        videoSpeakerUIChange();

        traceConfOperate(20);
        break;
      default:
        break;
    }
  }

  private void showMemberSelector() {
    // A fresh id is generated for each selection and kept in emptyText.
    emptyText = StringUtils.getUniqueStrId();
    List<ConfMember> onlineMembers = UcspManager.getInstance().getOnlineMembers();
    ArrayList<String> strings = new ArrayList<>();
    // Passes the displayMemberID of each online member. With no members online, the list is empty.
    for (ConfMember onlineMember : onlineMembers) {
      strings.add(onlineMember.displayMemberID);
    }
    ContactSelector.getInstance().selectContacts(emptyText, strings, this);
  }

  private void toggleFullScreen() {
    shareToChat(true);
  }


  /**
   * Callback for localSurfaceHolder or contentHolder. When a surface is created, it is handed to
   * the manager as the remote surface with argument 3.
   */
  private class SurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
      ConfLog.logInfo("UcspConferenceActivity", "surfaceCreated");
      // The wait and the hand-off run on the conference executor, not the UI thread.
      ExecutorUtil.executeConfLocal(() -> attachSurface(holder));
    }

    private void attachSurface(SurfaceHolder holder) {
      // The surface is handed over 300 ms after creation. If the sleep is interrupted, the trace
      // is printed and the hand-off still happens.
      try {
        Thread.sleep(300L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      getUcspManager().setRemoteSurface(holder.getSurface(), 3);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      ConfLog.logInfo("UcspConferenceActivity", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      ConfLog.logInfo("UcspConferenceActivity", "surfaceDestroyed");
    }
  }

}
