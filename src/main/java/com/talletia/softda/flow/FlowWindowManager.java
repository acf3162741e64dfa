/*
 * Manages one floating overlay window for a call. The view is inflated once and then added to or
 * removed from the WindowManager. showOrHideFlowWindow and updateFlowWindow are the entry points.
 * They choose the audio or video layout, size the window, bind video surfaces to UcspManager, and
 * start WatchService to show or cancel a notification. The touch listener drags the window and
 * snaps it to the nearer side on release, and it treats a short tap as a request to reopen
 * UcspConferenceActivity. Static fields record whether a window is attached and whether adding it
 * failed, so other code can query them without the instance.
 */
package com.talletia.softda.flow;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;
import android.widget.Chronometer;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.receiver.WatchService;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.monitor.bean.ConfInfo;
import com.talletia.softda.sdk_ucsp.event.PermissionsCheckEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.ScreenUtil;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class FlowWindowManager {

    /**
     * True once both surface callbacks are registered. hideFlowWindow clears it, so the next video
     * show registers fresh callbacks.
     */
    public boolean surfaceInitialized;
    public static int MODE_AUDIO = 0;
    public static int MODE_VIDEO = 1;
    private boolean isShowing = false;// 标志当前是否显示浮动窗口
    /**
     * Hash codes of flow views that are currently attached. A hash is added only after addView
     * succeeds and removed in hideFlowWindow. The set is static so that hasFlowWindow works
     * without an instance.
     */
    private static HashSet<Integer> shownFlowHashes = new HashSet<>();
    private Context context;
    private Handler handler;
    private WindowManager windowManager;
    private TextView waitText;
    private View flowView;
    private WindowManager.LayoutParams layoutParams; //自定义窗口的布局、宽度、高度、字体等
    private Chronometer timer; //计时器
    private int screenWidth; //宽高记录悬浮窗停靠的位置
    private int screenHeight;
    /**
     * Created lazily by getInstance using double-checked locking.
     */
    private static volatile FlowWindowManager instance;
    private SurfaceView remoteSurface; // 视频会议远端显示
    private SurfaceView localSurface; // 视频会议本地显示
    /**
     * Set when adding the overlay throws BadTokenException. A later successful add or
     * hideFlowWindow clears it, and setFlowBlocked can also write it directly.
     */
    private static boolean flowBlocked;
    /**
     * Optional; while it is null, traceOperate reports nothing.
     */
    private ConfInfo confInfo;

    /**
     * 是否不显示悬浮窗
     * @param isBlock
     */
    public static void setFlowBlocked(boolean isBlock){
        flowBlocked = isBlock;
    }

    public static FlowWindowManager getInstance() {
        if (instance == null) {
            synchronized (FlowWindowManager.class) {
                if (instance == null) {
                    instance = new FlowWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Inflates the view and its children once and reuses them for every show and hide, so the hash
     * stored in shownFlowHashes stays the same across cycles. The handler is bound to the main
     * looper, so the delayed show from postShowTask runs on the UI thread.
     */
    public FlowWindowManager() {
        context = GlobalVarManager.getAppContext();
        //获取WindowManager对象，将此对象设为系统级的窗口，保证应用在后台时也能显示
        handler = new Handler(Looper.getMainLooper());
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //根据布局视图加载器读取悬浮窗视图，获取自定义窗口的布局，宽度，高度，字体等
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        flowView = inflater.inflate(R.layout.voip_flow_layout, null, false);

        waitText = flowView.findViewById(R.id.tv_wait);
        remoteSurface = flowView.findViewById(R.id.sf_flow_video);
        localSurface = flowView.findViewById(R.id.sf_local_flow_video);
        timer = flowView.findViewById(R.id.flow_layout_time);
        // The format is a bare %s, so the chronometer shows only the elapsed time with no prefix.
        timer.setFormat("%s");

        // Stays hidden until showFlowWindow or updateFlowWindow picks a state that needs the text.
        waitText.setVisibility(View.GONE);
        //初始化悬浮窗的位置参数等
        initLayoutParams();
    }

    public void setConfInfo(ConfInfo confInfo) {
        this.confInfo = confInfo;
    }

    /**
     * 初始化窗口布局参数
     */
    private void initLayoutParams() {
        //获取layoutparams对象
        layoutParams = new WindowManager.LayoutParams();

         /* 设置窗口类型 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY. KitKat up to but not
            // including N uses TYPE_TOAST, and every other level falls back to TYPE_PHONE.
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            layoutParams.type = LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = 1;
        // Not focusable and not touch-modal, so key input and touches outside the small window
        // still reach whatever lies below it.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen size is read once here and reused by the snap positions computed when a drag
        // ends.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        //默认显示在屏幕右上角
        layoutParams.x = screenWidth / 2 - layoutParams.width;
        layoutParams.y = layoutParams.height - screenHeight / 2;
        // Attached once; the listener reads and writes the shared layoutParams that every show and
        // update also changes.
        flowView.setOnTouchListener(createTouchListener());
    }

    /**
     * rawx/rawy hold the finger's start point and lpx/lpy the window's start position for one
     * gesture. Each MOVE and UP therefore works from the DOWN values rather than from the previous
     * event.
     */
    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            int rawx;
            int rawy;
            int lpx;
            int lpy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Start of a gesture: the finger and window positions are saved for MOVE
                        // and UP to use.
                        rawx = (int) event.getRawX();
                        rawy = (int) event.getRawY();

                        lpx = layoutParams.x;
                        lpy = layoutParams.y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The total displacement since DOWN decides both whether this was a tap
                        // and where the window ends up.
                        int nowPX = (int) event.getRawX();
                        int nowPY = (int) event.getRawY();
                        int differx = (nowPX - rawx);
                        int differy = (nowPY - rawy);

                        int standardDisPix = ViewConfiguration.get(GlobalVarManager.getAppContext()).getScaledTouchSlop();
                        // Squared distance is compared with the squared touch slop, so no square
                        // root is needed. For example, a slop of 8 px gives 64, and a move of 5 px
                        // by 5 px gives 50, which counts as a tap.
                        int standardDis = standardDisPix * standardDisPix;
                        int moveDiatance = differx * differx + differy * differy;
                        if (moveDiatance < standardDis) {
                            // flow layout click go back to conf
                            onFlowClick();
                        }

                        // The window snaps whether or not the gesture was a tap. A final x left of
                        // centre (lpx + differx < 0) sends it to the left side, and anything else
                        // to the right, with a 14 dp margin. For example, with screenWidth 1080,
                        // width 225 and a 42 px margin, the targets are -386 and 386.
                        int flowMoveEndX;
                        if (lpx + differx < 0) {
                            flowMoveEndX = screenWidth * -1 / 2 + layoutParams.width / 2 + ScreenUtil.dipToPx(14);
                        } else {
                            flowMoveEndX = screenWidth / 2 - layoutParams.width / 2 - ScreenUtil.dipToPx(14);
                        }
                        if (null != windowManager) {
                            layoutParams.x = flowMoveEndX;
                            // Vertical position keeps wherever the drag left it; only x snaps.
                            layoutParams.y = lpy + differy;
                            windowManager.updateViewLayout(flowView, layoutParams);
                        }

                        ConfLog.logInfo("FlowWindowManager", "flow layout move diatance=" + moveDiatance + ", standardDisPix=" + standardDis);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The window follows the finger by adding the offset since DOWN to the
                        // saved start position.
                        int differX = ((int) event.getRawX()) - rawx;
                        int differY = ((int) event.getRawY()) - rawy;

                        layoutParams.x = lpx + differX;
                        layoutParams.y = lpy + differY;
                        if (windowManager != null) {
                            windowManager.updateViewLayout(flowView, layoutParams);
                        }
                        break;
                    default:
                        // Other actions, such as CANCEL, are not consumed.
                        return false;
                }
                return true;
            }
        };
    }

    /**
     * 显示悬浮窗，UI根据具体的模式显示正确的界面
     *
     * @param flowMode MODE_AUDIO 或 MODE_VIDEO
     */
    private void showFlowWindow(int flowMode) {
        ConfLog.logDebug("FlowWindowManager", "showConferenceFlowWindow flowMode:" + flowMode + " isShow:" + isShowing);
        // Calls made while the window is already up do nothing here; updateFlowWindow is the path
        // for changing a window that is shown.
        if (isShowing) {
            return;
        }
        // Set before addView. If the add fails, the catch calls hideFlowWindow, which only resets
        // state while isShowing is true.
        isShowing = true;
        // Audio mode hides both surfaces and shows one of three states. If the call is away, the
        // pause text appears. If it is not yet connected, the waiting text appears. Otherwise the
        // chronometer counts from the call start.
        if (flowMode == MODE_AUDIO) {
            remoteSurface.setVisibility(View.GONE);
            localSurface.setVisibility(View.GONE);
            if (UcspManager.getInstance().isAway()){
                waitText.setVisibility(View.VISIBLE);
                waitText.setText(R.string.ucsp_call_pause);
                timer.setVisibility(View.GONE);
            } else if (!UcspManager.getInstance().isConnected()) {
                waitText.setVisibility(View.VISIBLE);
                waitText.setText(R.string.voip_wait_accept);
                timer.setVisibility(View.GONE);
            } else {
                waitText.setVisibility(View.GONE);
                timer.setVisibility(View.VISIBLE);
                // The base is an elapsed-realtime value, so the display continues from when the
                // call started rather than from zero.
                timer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
                timer.start();
            }

            // The audio window is 75 by 82 dp; the video window below is 94 by 168 dp.
            layoutParams.width = ScreenUtil.dipToPx(75);
            layoutParams.height = ScreenUtil.dipToPx(82);
        } else if (flowMode == MODE_VIDEO) {
            remoteSurface.setVisibility(View.VISIBLE);
            localSurface.setVisibility(View.VISIBLE);
            timer.setVisibility(View.GONE);

            //视频刚发起呼叫，未接通，解决出现黑块问题
           if(!UcspManager.getInstance().isConnected()){
               UcspManager.getInstance().resetViewLayoutParams(remoteSurface,1,1);
               UcspManager.getInstance().resetViewLayoutParams(localSurface,94,168);
           }
            // Registers surface callbacks only on the first video show since the last hide.
            initSurfaces();
            layoutParams.width = ScreenUtil.dipToPx(94);
            layoutParams.height = ScreenUtil.dipToPx(168);
        }
        try {
            // The trace is recorded before addView, so it is sent even if adding then fails.
            traceOperate(70);
            windowManager.addView(flowView, layoutParams);
            // Recorded only after addView returns, so hasFlowWindow stays false when the add
            // throws.
            shownFlowHashes.add(flowView.hashCode());
            flowBlocked = false;
        } catch (BadTokenException e) {
            // Rolls back the showing state, cancels the notification, and posts a
            // PermissionsCheckEvent so other code can react.
            hideFlowWindow();
            showOrHideNotification(false);
            // Must come after hideFlowWindow, because that call clears flowBlocked.
            flowBlocked = true;
            ConfLog.logError("FlowWindowManager", "showConferenceFlowWindow BadTokenException:" + e.getMessage());
            EventBus.getDefault().post(new PermissionsCheckEvent(121003));
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the window is marked as showing. Otherwise it resets the showing,
     * blocked and surface flags, drops the hash and removes the view. removeView is inside a try
     * because the view may not be attached, as on the BadTokenException path.
     */
    private void hideFlowWindow() {
        ConfLog.logDebug("FlowWindowManager", "hideConferenceFlowWindow wm:" + windowManager + " isShow:" + isShowing);
        if (windowManager != null && isShowing) {
            isShowing = false;
            flowBlocked = false;
            surfaceInitialized = false;
            shownFlowHashes.remove(flowView.hashCode());
            try {
                traceOperate(71);
                windowManager.removeView(flowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据给定的条件显示悬浮窗
     *
     * @param isCurrentCall
     */
    public synchronized void showOrHideFlowWindow(boolean isCurrentCall, int flowMode) {
        // Synchronized entry point. The notification is shown only when the call is current and
        // the window actually ended up showing, so a failed add leaves the notification cancelled.
        if (isCurrentCall) {
            showFlowWindow(flowMode);
        } else {
            hideFlowWindow();
        }
        showOrHideNotification(isCurrentCall && isShowing);
    }

    /**
     * Kept so that each init method can remove its previous callback before adding a new one,
     * which leaves one registration per holder.
     */
    private SurfaceHolder.Callback surfaceCallback = null;
    private SurfaceHolder.Callback localSurfaceCallback = null;

    private void initRemoteSurface() {
        SurfaceHolder holder = remoteSurface.getHolder();
        if (surfaceCallback != null) {
            holder.removeCallback(surfaceCallback);
        }
        // When the remote surface is created, its Surface is handed to UcspManager through
        // ExecutorUtil.executeConfLocal rather than inside the callback itself. The change and
        // destroy callbacks only log.
        surfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                ConfLog.logInfo("FlowWindowManager", "surfaceCreated");
                ExecutorUtil.executeConfLocal(() -> applyRemoteSurface(holder));
            }

            private void applyRemoteSurface(SurfaceHolder holder) {
                UcspManager.getInstance().setRemoteSurface(holder.getSurface(), 4);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                ConfLog.logInfo("FlowWindowManager", "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                ConfLog.logInfo("FlowWindowManager", "surfaceDestroyed");
            }

        };
        holder.addCallback(surfaceCallback);
    }

    private void initLocalSurface() {
        SurfaceHolder holder = localSurface.getHolder();
        if (localSurfaceCallback != null) {
            holder.removeCallback(localSurfaceCallback);
        }
        // The local surface is handed to UcspManager directly in surfaceCreated, along with the
        // context. It is followed by the same openOrCloseCamera call that updateFlowWindow makes
        // when the surfaces already exist.
        localSurfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                ConfLog.logInfo("FlowWindowManager", "local surfaceCreated");
                UcspManager.getInstance().setLocalSurface(context, holder, 5);
                UcspManager.getInstance().openOrCloseCamera(0x03);

            }


            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                ConfLog.logInfo("FlowWindowManager", "local surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                ConfLog.logInfo("FlowWindowManager", "local surfaceDestroyed");
            }
        };
        holder.addCallback(localSurfaceCallback);
    }

    private void initSurfaces() {
        ConfLog.logInfo("FlowWindowManager", "initSurface:" + surfaceInitialized);
        // Guards against adding callbacks on every video show; hideFlowWindow clears the flag
        // again.
        if (!surfaceInitialized) {
            initRemoteSurface();
            initLocalSurface();
            surfaceInitialized = true;
        }
    }

    //当前是否在呼叫中
    private synchronized void showOrHideNotification(boolean isNeedShow) {
        ConfLog.logDebug("FlowWindowManager", "showOrHideConferenceNotification notification isNeedShow:" + isNeedShow);
        // context comes from GlobalVarManager.getAppContext in the constructor. When it is null,
        // no service call is made.
        if (context == null) {
            ConfLog.logError("FlowWindowManager", "showOrHideConferenceNotification context is null,so return.");
            return;
        }
        //通过启动Service来设置或取消notification
        Intent intent;
        // Both cases go through startService on WatchService. Flag "1" carries the caller name,
        // the chat time text and fromView 2, while flag "0" carries only the flag.
        if (isNeedShow) {
            intent = new Intent(context, WatchService.class);
            intent.putExtra("foregroundFlag", "1");
            intent.putExtra("callingName", context.getString(R.string.conference)); //通话对象名称
            intent.putExtra("chatTime", context.getString(R.string.sipvoicechatting));
            intent.putExtra("fromView", 2);
            context.startService(intent);
        } else {
            intent = new Intent(context, WatchService.class);
            intent.putExtra("foregroundFlag", "0");
            context.startService(intent);
        }
    }

    /**
     * 更新当前悬浮窗模式
     * 该方法在在悬浮窗已显示，更新悬浮窗状态
     *
     * @param flowMode MODE_AUDIO 或 MODE_VIDEO
     */
    public void updateFlowWindow(int flowMode) {
        ConfLog.logDebug("FlowWindowManager", "updateFlowWindowWhenStartConference flowMode:" + flowMode + " isShow:" + isShowing);
        // When nothing is showing, the method falls through to showOrHideFlowWindow(true, ...), so
        // it also works as a show call.
        if (isShowing) {
            // Unlike showFlowWindow, there is no waiting-to-connect state here: any call that is
            // not away starts the chronometer. updateViewLayout applies the new size to the view
            // that is already attached.
            if (flowMode == MODE_AUDIO) {
                remoteSurface.setVisibility(View.GONE);
                localSurface.setVisibility(View.GONE);
                if (UcspManager.getInstance().isAway()){
                    waitText.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ucsp_call_pause);
                    timer.setVisibility(View.GONE);
                } else {
                    timer.setVisibility(View.VISIBLE);
                    timer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
                    timer.start();
                    waitText.setVisibility(View.GONE);
                }
                layoutParams.width = ScreenUtil.dipToPx(75);
                layoutParams.height = ScreenUtil.dipToPx(82);
                windowManager.updateViewLayout(flowView, layoutParams);
            } else if (flowMode == MODE_VIDEO) {
                remoteSurface.setVisibility(View.VISIBLE);
                localSurface.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);
                waitText.setVisibility(View.GONE);

                // Here the local view shrinks to 1 by 1 and the remote view gets 94 by 168, the
                // reverse of the not-connected case in showFlowWindow.
                UcspManager.getInstance().resetViewLayoutParams(localSurface,1, 1);
                UcspManager.getInstance().resetViewLayoutParams(remoteSurface,94, 168);

                if (surfaceInitialized) {//再次恢复显示，设置surface.
                    // The callbacks are already registered, so the existing remote Surface is
                    // passed straight to UcspManager instead of waiting for surfaceCreated.
                    SurfaceHolder holder = remoteSurface.getHolder();
                    UcspManager.getInstance().setRemoteSurface(holder.getSurface(), 5);
                    UcspManager.getInstance().openOrCloseCamera(0x03);
                } else {
                    initSurfaces();
                }

                layoutParams.width = ScreenUtil.dipToPx(94);
                layoutParams.height = ScreenUtil.dipToPx(168);
                windowManager.updateViewLayout(flowView, layoutParams);
            }
        } else {
            showOrHideFlowWindow(true, flowMode);
        }
    }

    public static boolean hasFlowWindow() {
        // True from a successful addView until the next hideFlowWindow.
        return !shownFlowHashes.isEmpty();
    }

    public static boolean isFlowBlocked() {
        return flowBlocked;
    }

    /**
     * click flow, back to conf activity
     */
    private void onFlowClick() {
        ConfLog.logInfo("FlowWindowManager", "onClick getActivityMode:" + UcspManager.getInstance().getConferenceMode());
        // A tap is ignored while the conference activity is finishing, so a screen that is closing
        // is not reopened.
        if (UcspManager.getInstance().isConfActivityFinishing()) {
            ConfLog.logInfo("FlowWindowManager", "onClick conf activity is finishing so return.");
            return;
        }

        // Below Android P the activity opens through a PendingIntent built on the app context.
        // From P on it is started from the current activity if there is one, else from the app
        // context. FLAG_ACTIVITY_NEW_TASK is added because a non-activity context requires it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, UcspConferenceActivity.class), 0);
            try {
                pi.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Context tempContext = GlobalVarManager.getCurrentActivity();
            if (tempContext == null) {
                tempContext = GlobalVarManager.getAppContext();
            }

            Intent resultIntent = new Intent(tempContext, UcspConferenceActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tempContext.startActivity(resultIntent);
            // The slide transition applies only when an Activity did the start.
            if (tempContext instanceof Activity) {
                ConfLog.logInfo("FlowWindowManager", "onClick overridePendingTransition tempContext:" + tempContext);
                ((Activity)tempContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    }

    /**
     * 悬浮窗延后显示的Runnable
     */
    private Runnable showRunnable = () -> showFlowWindowTask();

    private void showFlowWindowTask() {
        ConfLog.logInfo("FlowWindowManager", "showFlowWindowRunnable");
        // A delayed show always uses audio mode.
        showOrHideFlowWindow(true, FlowWindowManager.MODE_AUDIO);
    }

    /**
     * 取消显示悬浮窗
     */
    public void cancelShowTask() {
        ConfLog.logInfo("FlowWindowManager", "removeShowFlowWindowRunnable");
        // Works because postShowTask posts this same showRunnable instance, so every pending
        // delayed show is removed.
        handler.removeCallbacks(showRunnable);
    }

    /**
     * 延时显示悬浮窗
     */
    public void postShowTask() {
        // Shows the audio window after 400 ms on the main thread unless cancelShowTask runs first.
        // If it is posted twice, the second run finds isShowing already true and does not add the
        // window again.
        handler.postDelayed(showRunnable, 400);
    }

    private void traceOperate(int operateType) {
        // Reports only when confInfo is set and UcspManager reports a conference call type. The
        // operation code is written as a string into the shared confInfo before it goes to
        // MonitorManager, so the object keeps the last code.
        if (confInfo != null && UcspManager.getInstance().isConfCallType()) {
            confInfo.operateType = String.valueOf(operateType);
            MonitorManager.getInstance().confOperateTrace(confInfo);
        }
    }
}
