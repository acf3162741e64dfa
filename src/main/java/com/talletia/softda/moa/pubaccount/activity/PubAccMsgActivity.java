/*
 * Runs the chat screen for one public account: it loads the conversation through MsgManager, keeps
 * the inherited messageList and adapter in step with EventBus events filtered by chatUri or
 * chatTag, and sends text, image, camera and menu messages. The bottom bar switches between a
 * custom menu built from the account's menu tree and a text editor that can zoom to full screen,
 * with emoji, draft and send-button state kept in step by the TextWatcher callbacks. A scheduled
 * executor running from onStart to onPause, plus queuing while paused, reports how far the user
 * has read, and a monitor trace measures load and stay time. onCreate must register the bus and
 * set monitorId and chatUri before the views and the first load are built.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.emotion.event.DeleteEmotionEvent;
import com.talletia.softda.emotion.event.EmojiOnClickEvent;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.emotion.view.EmotionPanel;
import com.talletia.softda.emotion.view.EmotionPanelView;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.PubAccountMenuArrivedEvent;
import com.talletia.softda.event2.PubAccountTypeEvent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.media.AudioPlayManager;
import com.talletia.softda.moa.SelectImagesActivity;
import com.talletia.softda.moa.gesture.api.HomeKeyObserver;
import com.talletia.softda.moa.pubaccount.adapter.PubAccChatAdapter;
import com.talletia.softda.moa.pubaccount.event.AudioClickEvent;
import com.talletia.softda.moa.pubaccount.event.AudioSizeEvent;
import com.talletia.softda.moa.pubaccount.event.ChatViewMonitorEvent;
import com.talletia.softda.moa.pubaccount.event.DownLoadRealFileEvent;
import com.talletia.softda.moa.pubaccount.widget.PubAccMenuClickListener;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.AfterSendMessageEvent;
import com.talletia.softda.modules.message.event.AudioPlayErrorEvent;
import com.talletia.softda.modules.message.event.AudioResumeEvent;
import com.talletia.softda.modules.message.event.AudioStopEvent;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.DeleteMsgEvent;
import com.talletia.softda.modules.message.event.DidEnterChatRoomEvent;
import com.talletia.softda.modules.message.event.ForwardMsgEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.PubAccMenuMsgResultEvent;
import com.talletia.softda.modules.message.event.ReReceiveMsgEvent;
import com.talletia.softda.sdk.emotion.bean.Emotion;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo;
import com.talletia.softda.sdk.message.bean.PubAccMenuMsg;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.sdk.message.bean.UpdateMsgInfo;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.ps.bean.PubAccountMenuItem;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_monitor.MonitorTraceRegistry;
import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.takepicturecamera.TakePictureActivity;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StorageUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.widget.FaceEditText;
import com.talletia.softda.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends ChattingUI, from which it inherits messageList, adapter, listView, chatUri, chatTag,
 * chatName, handler19 and longClickMenu; the activity is also its own TextWatcher, click listener
 * and XListView refresh listener.
 */
public class PubAccMsgActivity extends ChattingUI implements TextWatcher, View.OnClickListener,
        XListView.IXListViewListener {
    /**
     * Static, so every instance shares it; onCreate overwrites it with the activity's toString(),
     * and dealChatViewMonitorEvent compares incoming chat tags against that value.
     */
    public static String logTag = "PubAccMsgActivity";
    /*
    ------------------------
    private UI Variables 
    ------------------------
     */
    private LinearLayout llCustomMenu;
    private LinearLayout llPubBottom;
    private LinearLayout llBottom;
    private LinearLayout llSwitchBtn;
    private ImageButton btnSwitchKeyboard, btnSwitchKeyboardExt;
    private LinearLayout llMsgSending;
    private LinearLayout llKey;
    private ImageButton ibtnOpenAction, ibtnMicAction;
    private FaceEditText inputEdit;
    private ImageButton ibtnSend;
    private LinearLayout llOption;
    private ImageButton ibtnKeyAction;
    private TextView btnSpeak;
    private LinearLayout llFaceLayout;
    private LinearLayout llMenu;
    private LinearLayout llSendOption;
    private ImageButton ibtnFace, ibtnFaceInner;
    private ImageButton ibtnImg, ibtnCamera, ibtnImgExt, ibtnImgExtBk, ibtnCameraExt;
    private TextView inputLine;
    /**
     * Platform touch slop in pixels; a list drag whose y position passes it stops auto-scrolling
     * to the bottom.
     */
    private int touchSlop;
    /**
     * Text last recorded by the draft logic: a restored draft at startup, then the editor text at
     * the start of each 5-second save window; saveDraftText writes only when the editor differs
     * from it.
     */
    private String savedDraft;
    /**
     * True while a draftSaveTask is pending, so afterTextChanged posts at most one save per
     * window; saveDraftText clears it.
     */
    private boolean isDraftSaving;
    private RelativeLayout includeLayout;
    private LinearLayout singleLineLayout;
    private TextView ibtnSendExt;
    private InputMethodManager inputMethodManager;
    private LinearLayout rlSend;
    /**
     * Set from the "isJumpToMain" extra; when true the activity opens the message card and
     * finishes inside initIntent.
     */
    private boolean jumpToMainFlag;
    /*
    ------------------------
    private Variables
    ------------------------
     */
    private List<ImMessage> messageList2 = Collections.synchronizedList(new ArrayList<ImMessage>());

    /**
     * Id of the current monitor trace; reportChatDuration empties it once the stay time is
     * reported, which is how onRestart knows to start a fresh trace.
     */
    public String monitorId;
    /**
     * Copy of logTag taken in onCreate.
     */
    public String instanceTag;
    /**
     * Means "switchInputMode should show the text editor next": switchInputMode shows the editor
     * when true and the custom menu when false, then inverts the flag.
     */
    private boolean isInputMode = true;
    /**
     * Rows requested per history pull from onRefresh; the first load in startChatSession asks for
     * 10 instead.
     */
    private final int pageSize = 18;
    /**
     * Show time of the newest message used for the last read sync; null until a message or session
     * snapshot supplies one, and kept as is when a later list is empty.
     */
    private Long lastShowTime = null;
    /**
     * Single-thread timer created by startSyncTimer and shut down in onPause and onDestroy;
     * volatile because syncOnTimer reads it on the timer thread while the main thread may null it.
     */
    private volatile ScheduledExecutorService syncExecutor = null;
    private Context context;
    private Dialog forwardDialog;
    private TextView titleView;
    private ImageView backButton, headImage;
    private ImageButton submitButton;
    private ImageButton zoomLargeBtn, zoomSmallBtn;
    private PubAccount pubAccount;
    private RelativeLayout largeBottomLayout;
    private RelativeLayout sendBtnLayout;
    private Button tmpSendButton;
    private RelativeLayout mainBackground;
    private HomeKeyObserver homeKeyObserver;
    /**
     * Boundary row saved when the first load reports more unread messages than it returned;
     * loadUnReadData starts from it.
     */
    private int unreadBoundaryId = 0;
    /**
     * Set when the first load found unread messages; the next updateSessionTimeIfNeeded then
     * reports the read time unconditionally and clears it.
     */
    private boolean isFirstUnreadLoad;
    /**
     * Boundary for the next history pull: set from each load reply, then replaced with the mid of
     * messageList's first row before every loadHistoryData request.
     */
    private int boundaryRowId = 0;
    /**
     * True while the editor is in full-screen mode; only editorSpanToggle changes it.
     */
    private boolean isEditZoomOpen = false;
    /**
     * Number of newlines added by adjustTrailingNewlines when zooming in, so the same number can
     * be trimmed when zooming out.
     */
    private int pendingNewLines = 0;
    /**
     * From the "isJumpToMainWhenBack" extra; makes the back button open the message card before
     * finishing.
     */
    private boolean jumpToMainWhenBack = false;
    /**
     * Gate for scrollToBottom and scrollToBottomDelayed: cleared when the user drags the list or a
     * history page is inserted, set again when the last row's bottom meets the list's bottom or a
     * message is sent.
     */
    private boolean isNeedScrollBottom = true;
    /**
     * False while a screen opened from here is in front (details, picker, camera) or after a
     * ChatViewMonitorEvent of type 1, so onStop does not report stay time then.
     */
    private boolean isResumed = true;
    /**
     * While true, read receipts from dealNotifyMsgDataChangeEvent are queued in pendingReadInfos
     * instead of sent; onRestart clears it and flushes the queue.
     */
    private boolean isPaused;
    private long lastCameraTime;
    /**
     * Guards history loading: loadHistoryData returns at once while it is set, and
     * dealLoadDataFinished clears it.
     */
    private boolean isLoading;
    /**
     * Start of the stay period in epoch milliseconds; reset whenever a load finishes or a new
     * trace starts, and read by reportChatDuration.
     */
    private long enterTime = 0;
    /**
     * Read-status updates collected while paused, sent as one batch by onRestart and cleared only
     * when that call does not throw.
     */
    private ArrayList<UpdateMsgInfo> pendingReadInfos = new ArrayList<>();
    /**
     * Static, so one value is shared by every open instance; initPubAccInfo sets it from
     * PsDataCache.isGroupMember.
     */
    private static boolean isMyPubAcc;
    /**
     * One Runnable instance, so onStop can remove exactly the draft save that afterTextChanged
     * posted.
     */
    private Runnable draftSaveTask = this::onDraftSaveTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any content is set, so events sent during the first load
        // reach this instance; if initIntent finishes the activity below, Android goes straight to
        // onDestroy, which unregisters again.
        registerBus();
        EventBus.getDefault().post(new AudioStopEvent(chatTag));
        setContentView(R.layout.pubaccount_chatting);
        context = PubAccMsgActivity.this;
        logTag = toString();
        // initIntent returns false after redirecting to the message card and finishing; nothing
        // below may run then, since no views exist.
        if (!initIntent()) {
            return;
        }
        // The trace id has to exist before startChatSession, which creates the trace with it and
        // passes it to the first load.
        monitorId = StringUtils.getUniqueStrId();
        instanceTag = logTag;
        chatUri = getIntent().getStringExtra("PUB_ACC_ID");
        // pubAccount may be null when the account is not cached; initViews then hides the details
        // button, and dealAddOnePubAccount can fill the field later.
        pubAccount = PsDataCache.getPubAccount(chatUri);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initViews();
        initPubAccInfo();
        startChatSession();
        // A short or long Home press stops current audio playback through
        // dealAudioPlayResource2(true); nothing else reacts to it here.
        homeKeyObserver = new HomeKeyObserver(this);
        homeKeyObserver.setHomeKeyListener(new HomeKeyObserver.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                if (AudioPlayManager.getInstance().isPlaying()) {
                    UcsLogger.logDebug(logTag, "[MEDIA PLAY] HOME key pressed, so terminate audio play.");
                    dealAudioPlayResource2(true);
                }
            }

            @Override
            public void onHomeLongPressed() {
                onHomePressed();
            }
        });
        homeKeyObserver.startWatch();
    }

    /**
     * Reads the launch extras after initBaseIntent. Returns false only in the jump-to-main case,
     * after opening the message card and finishing.
     */
    private boolean initIntent() {
        initBaseIntent();

        jumpToMainFlag = getIntent().getBooleanExtra("isJumpToMain", false);
        if (jumpToMainFlag) {
            UcsLogger.logDebug(logTag, "initIntent isJumpToMain.");
            AppServices.openMessageCard2(this, "");
            this.finish();
            return false;
        }
        jumpToMainWhenBack = getIntent().getBooleanExtra("isJumpToMainWhenBack", false);
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // reportChatDuration empties monitorId during onStop, so returning from the stopped state
        // creates a new trace for chat type 2, marks it in progress at once and restarts the stay
        // clock.
        if (TextUtils.isEmpty(monitorId)) {
            monitorId = StringUtils.getUniqueStrId();
            MonitorTraceRegistry.createBuilder(monitorId, 1000)
                    .setChatUri(chatUri).setChatType(2).setChatName(chatName).start();
            this.finishMonitor();
            enterTime = System.currentTimeMillis();
        }
        isPaused = false;
        // Flushes read-status updates queued while paused; on SdkException the queue is kept for
        // the next restart.
        if (pendingReadInfos.size() > 0) {
            try {
                MsgManager.getInstance().updateMultiMsgReadStatus(StringUtils.getUniqueStrId(), pendingReadInfos);
                pendingReadInfos.clear();
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the read-sync timer each time the screen becomes visible; startSyncTimer ignores the
     * call while a timer already exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.startSyncTimer();
    }

    /**
     * Marks the current trace step as done with zero image decode time; does nothing when
     * monitorId is empty or no builder is registered for it, as after reportChatDuration.
     */
    private void finishMonitor() {
        if (!TextUtils.isEmpty(monitorId) && MonitorTraceRegistry.obtainBuilder(monitorId) != null) {
            MonitorTraceRegistry.obtainBuilder(monitorId).setDecImgTime(0L).progress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UcsLogger.logDebug(logTag, "onResume");
        MainService.cancelAllNotifications();
        isResumed = true;
        // Hides any text-selection handles left by the long-click menu.
        refreshSelectableText();
    }

    private void refreshSelectableText() {
        if (longClickMenu != null && longClickMenu.getSelectableTextHelper() != null) {
            longClickMenu.getSelectableTextHelper().scheduleResetAndHide();
        }
    }

    @Override
    protected void onPause() {
        UcsLogger.logDebug(logTag, "onPause pubAccNo[" + chatUri + "]");
        // The draft goes both to persistent storage and to MainService.sessionCache; initViews
        // prefers the cache entry when the screen is rebuilt.
        String curInputTxt = inputEdit.getText().toString();
        MessageHelper.saveDraft(curInputTxt, chatUri, 2);
        MainService.sessionCache.put(chatUri, curInputTxt);
        // Read time is reported before the timer stops below, so leaving the screen still syncs
        // the newest message.
        updateSessionTimeIfNeeded();
        shutdownSyncExecutor();
        isPaused = true;
        super.onPause();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports stay time only while isResumed is true, so stopping for the details, picker or
        // camera screens does not end the trace.
        reportChatDuration();
        // Drops any pending 5-second draft save; onPause has already written the draft.
        if (handler19 != null) {
            handler19.removeCallbacks(draftSaveTask);
        }
    }

    @Override
    protected void onDestroy() {
        UcsLogger.logDebug(logTag, "onDestroy start");
        super.onDestroy();
        // A second report after onStop does nothing, because the first one emptied monitorId.
        reportChatDuration();
        this.shutdownSyncExecutor();
        // Releases the shared emotion panel singleton that initFacePanel bound to llFaceLayout.
        EmotionPanelView.getInstance().release();
        this.unregisterBus();
        if (null != homeKeyObserver) {
            homeKeyObserver.stopWatch();
        }
        UcsLogger.logDebug(logTag, "onDestroy end");
    }

    private void initViews() {
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mainBackground = (RelativeLayout) findViewById(R.id.mainbackground);
        includeLayout = (RelativeLayout) findViewById(R.id.include);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        submitButton = (ImageButton) findViewById(R.id.btn_sumbit);
        // Without a cached account the button is disabled, hidden and loses its listener; onClick
        // also returns early for this case.
        if (pubAccount == null) {
            submitButton.setEnabled(false);
            submitButton.setVisibility(View.GONE);
            submitButton.setOnClickListener(null);
        } else {
            submitButton.setOnClickListener(this);
        }

        titleView = (TextView) findViewById(R.id.tv_title_name);
        // 初始化聊天列表
        this.listView = (XListView) findViewById(R.id.chatting_history_lv);
        // Pull-down on the XListView calls onRefresh to load older messages; pull-up loading is
        // turned off just below.
        this.listView.setXListViewListener(this);
        this.listView.setOnItemLongClickListener(this);
        this.listView.setOnItemClickListener(null);
        this.listView.setPullLoadEnable(false);
        // Any touch on the list closes the face and option panels and hides the keyboard;
        // returning false leaves scrolling and clicks to the list itself.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // y is relative to the list's top, so any move more than touchSlop pixels
                        // below it stops auto-scroll; with a slop of 16 px, a move at y = 200
                        // clears isNeedScrollBottom.
                        float y = event.getY();
                        if (y - 0f > touchSlop) {
                            isNeedScrollBottom = false;
                        }
                        break;
                    default:
                        break;
                }
                hideFacePanel();
                if (inputEdit != null && inputEdit.isFocused() && inputEdit.getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    listView.getChildAt(0);
                } else if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == listView.getHeight()) {
                        isNeedScrollBottom = true;
                    }
                }
            }
        });

        this.llSwitchBtn = (LinearLayout) findViewById(R.id.ll_switch_btn);
        this.llMsgSending = (LinearLayout) findViewById(R.id.ll_msg_sending);
        this.llCustomMenu = (LinearLayout) findViewById(R.id.ll_custom_menu);
        this.llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        this.llPubBottom = (LinearLayout) findViewById(R.id.ll_pub_bottom);
        this.btnSwitchKeyboard = (ImageButton) findViewById(R.id.btn_switch_keyboard);
        this.btnSwitchKeyboardExt = (ImageButton) findViewById(R.id.btn_switch_keyboard_ext);
        this.inputLine = (TextView) findViewById(R.id.input_line);
        this.singleLineLayout = (LinearLayout) findViewById(R.id.buttom_single_line);
        this.zoomLargeBtn = (ImageButton) findViewById(R.id.imgbt_send_edit_zoom_large);
        this.zoomSmallBtn = (ImageButton) findViewById(R.id.imgbt_send_edit_zoom_small);
        headImage = (ImageView) findViewById(R.id.edit_text_head_img);
        this.btnSwitchKeyboard.setOnClickListener(this);
        this.btnSwitchKeyboardExt.setOnClickListener(this);
        this.sendBtnLayout = (RelativeLayout) findViewById(R.id.rl_send_btn);
        this.rlSend = (LinearLayout) findViewById(R.id.rl_send);
        this.tmpSendButton = (Button) findViewById(R.id.ibtn_send_tmp);

        this.llKey = (LinearLayout) findViewById(R.id.ll_key);
        this.ibtnOpenAction = (ImageButton) findViewById(R.id.ibtn_open_action);
        this.ibtnMicAction = (ImageButton) findViewById(R.id.ibtn_mic_action);
        this.ibtnSend = (ImageButton) findViewById(R.id.ibtn_send);
        this.ibtnSendExt = (TextView) findViewById(R.id.ibtn_send_ext);
        this.largeBottomLayout = (RelativeLayout) findViewById(R.id.rl_send_large_bottom);
        largeBottomLayout.setVisibility(View.GONE);
        this.ibtnOpenAction.setVisibility(View.GONE);
        this.ibtnMicAction.setVisibility(View.GONE);
        this.ibtnSend.setVisibility(View.VISIBLE);
        this.inputEdit = (FaceEditText) findViewById(R.id.et_send_input_ext);
        // Draft restore: the in-memory sessionCache entry written by onPause wins, and the
        // snapshot's lastNotSendmsg is used only when the cache has no entry for chatUri, so an
        // empty cached entry leaves the editor blank. A non-empty draft is parsed into emoji
        // spans, focused and gives the send button its ready look.
        SessionSnapShot item = MessageHelper.getSnapShot(chatUri);
        if (MainService.sessionCache.get(chatUri) != null) {
            String mExitTextContent = MainService.sessionCache.get(chatUri);
            UcsLogger.logDebug(logTag, "---------------PubAccMsgActivity  mExitTextContent="
                    + mExitTextContent);
            if (!TextUtils.isEmpty(mExitTextContent)) {
                savedDraft = mExitTextContent;
                inputEdit.setText(FaceParser.getInstance().buildSpannable(mExitTextContent, this, ""));
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                updateSendButton(true);
            }
        } else {
            if (item != null) {
                String mExitTextContent = item.lastNotSendmsg;
                UcsLogger.logDebug(logTag, "---------------PubAccMsgActivity  mExitTextContent="
                        + mExitTextContent);
                if (!TextUtils.isEmpty(mExitTextContent)) {
                    savedDraft = mExitTextContent;
                    inputEdit.setText(FaceParser.getInstance().buildSpannable(mExitTextContent, this, ""));
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    updateSendButton(true);
                }
            }
        }

        // The watcher is attached after the draft text is set, so restoring the draft does not
        // trigger a draft save or the mention check.
        this.inputEdit.addTextChangedListener(this);
        // Touching the editor closes the panels and brings the keyboard up; returning false lets
        // the editor still handle the touch.
        this.inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFacePanel();
                showKeyboard();
                return false;
            }
        });
        this.inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus selects the last message row and closes the panels.
                if (hasFocus) {
                    listView.setSelection(messageList.size() - 1);
                    hideFacePanel();
                }
            }
        });
        this.llOption = (LinearLayout) findViewById(R.id.ll_option);
        this.llMenu = (LinearLayout) findViewById(R.id.ll_menu);
        this.ibtnKeyAction = (ImageButton) findViewById(R.id.ibtn_key_action);
        this.btnSpeak = (TextView) findViewById(R.id.btn_speak);
        this.llFaceLayout = (LinearLayout) findViewById(R.id.ll_face_layout);
        this.llSendOption = (LinearLayout) findViewById(R.id.ll_send_option);

        setAdditionView(llBottom);
        this.ibtnFace = (ImageButton) findViewById(R.id.ibtn_face);
        this.ibtnFaceInner = (ImageButton) findViewById(R.id.ibtn_face_inner);
        this.ibtnImg = (ImageButton) findViewById(R.id.ibtn_img);
        this.ibtnCamera = (ImageButton) findViewById(R.id.ibtn_camera);
        this.ibtnImgExt = (ImageButton) findViewById(R.id.ibtn_img_ext);
        this.ibtnImgExtBk = (ImageButton) findViewById(R.id.ibtn_img_extbk);
        this.ibtnCameraExt = (ImageButton) findViewById(R.id.ibtn_camera_ext);

        this.ibtnOpenAction.setOnClickListener(this);
        this.ibtnMicAction.setOnClickListener(this);
        this.ibtnSend.setOnClickListener(this);
        this.ibtnSendExt.setOnClickListener(this);
        this.ibtnKeyAction.setOnClickListener(this);
        this.ibtnFace.setOnClickListener(this);
        this.ibtnFaceInner.setOnClickListener(this);
        this.ibtnImg.setOnClickListener(this);
        this.ibtnCamera.setOnClickListener(this);
        this.ibtnImgExt.setOnClickListener(this);
        this.ibtnImgExtBk.setOnClickListener(this);
        this.ibtnCameraExt.setOnClickListener(this);
        this.zoomLargeBtn.setOnClickListener(this);
        this.zoomSmallBtn.setOnClickListener(this);
        this.tmpSendButton.setOnClickListener(this);

        this.btnSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.submitButton.setImageResource(R.drawable.bg_user_details);
        // The adapter gets the inherited messageList object itself, so changes to that list show
        // after notifyDataSetChanged.
        adapter = new PubAccChatAdapter(this, messageList, 0);
        this.listView.setAdapter(adapter);
        this.initFacePanel();
    }

    /**
     * Binds the singleton emotion panel to llFaceLayout with chatUri, the tag that
     * dealEmojiOnClickEvent and dealDeleteEmotionEvent require on their events; the panel starts
     * hidden.
     */
    private void initFacePanel() {
        if (llFaceLayout != null) {
            EmotionPanel mEmotionPanelView = EmotionPanelView.getInstance();
            mEmotionPanelView.init4(this, llFaceLayout, chatUri);
            llFaceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title and bottom bar from cached account data. The cached menu is applied at once
     * and getPubAccountMenu2 asks for fresh data, handled by dealPubAccMenuResult. The bottom bar
     * shows only for members; for the "AIservice" account a non-member triggers addOnePubAccount2,
     * and dealAddOnePubAccount shows the bar when a PubAccountTypeEvent for this uri arrives.
     */
    public void initPubAccInfo() {
        if (pubAccount != null) {
            UcsLogger.logDebug(logTag, "initPubAccInfo pubAccount=" + pubAccount);
            this.chatName = PsDataCache.getPubAccountDisplayName(chatUri);
            titleView.setText(chatName);
            isMyPubAcc = PsDataCache.isGroupMember(chatUri);
            List<PubAccountMenuItem> MENUS = PsDataCache.getPubAccountMenu(this.chatUri);
            UcsLogger.logInfo(logTag, "initPubAccInfo isMyPubAcc" + isMyPubAcc + ",pubAccount" + pubAccount);
            if (MENUS != null && !MENUS.isEmpty()) {
                this.initCustomMenu(MENUS);
            }

            PsModuleController.getInstance().getPubAccountMenu2(this.chatUri);
            if (isMyPubAcc) {
                this.llPubBottom.setVisibility(View.VISIBLE);
            } else {
                if (chatUri.equalsIgnoreCase("AIservice")) {
                    PsModuleController.getInstance().addOnePubAccount2("AIservice");
                }
                this.llPubBottom.setVisibility(View.GONE);
            }
        } else {
            // Uncached account: only membership and the "AIservice" case decide the bar's
            // visibility; no title or menu is set here.
            isMyPubAcc = PsDataCache.isGroupMember(chatUri);
            if (chatUri.equalsIgnoreCase("AIservice")) {
                if (!isMyPubAcc) {
                    this.llPubBottom.setVisibility(View.GONE);
                    PsModuleController.getInstance().addOnePubAccount2("AIservice");
                } else {
                    this.llPubBottom.setVisibility(View.VISIBLE);
                }
            } else if (isMyPubAcc) {
                this.llPubBottom.setVisibility(View.VISIBLE);
            } else {
                this.llPubBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the load trace, then requests the newest 10 messages with no boundary;
     * DidEnterChatRoomEvent results are handled in dealLoadDataFinished, which also closes the
     * trace step through finishMonitor.
     */
    private void startChatSession() {
        MonitorTraceRegistry.createBuilder(monitorId, 1000).setChatUri(chatUri).setChatType(2).start();
        this.firstLoadData(monitorId, 0, chatUri, 2, 10);
        this.inputEdit.addTextChangedListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEmojiOnClickEvent(EmojiOnClickEvent emojiOnClickEvent) {
        UcsLogger.logDebug(logTag, "dealEmojiOnClickEvent event=" + emojiOnClickEvent);
        String mChatTag = emojiOnClickEvent.getChatTag();
        // Accepts only events whose tag equals this chat's chatUri, the tag given to the panel in
        // initFacePanel.
        if (!TextUtils.isEmpty(mChatTag) && mChatTag.equals(this.chatUri)) {
            Emotion selectedEmoji = emojiOnClickEvent.getEmotion();
            if (selectedEmoji == null) {
                return;
            }
            String str = selectedEmoji.shortCut;
            EmotionPanelView.getInstance().setPagerEnabled(true);
            // A non-whitespace shortcut is turned into a spannable and inserted at the cursor
            // rather than appended: with the cursor at 3 in "hello" it lands between "hel" and
            // "lo". Paging is enabled above even when nothing gets inserted.
            if (!SipDeviceUtil.isWhitespaceOnly(str)) { // 如果不是空格
                SpannableStringBuilder sb = FaceParser.getInstance().buildSpannable(str, this, " ");
                int index = inputEdit.getSelectionStart();// 获取光标所在位置
                Editable edit = inputEdit.getText();// 获取EditText的文字
                if (edit != null) {
                    edit.insert(index, sb);// 将这个表情添加到光标位置
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealDeleteEmotionEvent(DeleteEmotionEvent deleteEmotionEvent) {
        if (deleteEmotionEvent.getChatTag().equals(this.chatUri)) {
            // Sends a synthetic DEL key so the editor's own key handling performs the deletion.
            KeyEvent backEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            this.inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, backEvent);
            // Once the editor is empty, emoji paging is turned off again, matching onTextChanged.
            if (TextUtils.isEmpty(this.inputEdit.getText().toString())) {
                EmotionPanelView.getInstance().setPagerEnabled(false);
            }
        }

    }

    /**
     * Handles a PubAccountTypeEvent for this chat's uri: stores the account, refreshes the title
     * from the cache and shows the bottom bar that initPubAccInfo hid for non-members.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAddOnePubAccount(PubAccountTypeEvent pubAccountTypeEvent) {
        PubAccount pubAccount = pubAccountTypeEvent.getPubAccount();
        if (pubAccount.uri.equals(chatUri)) {
            this.pubAccount = pubAccount;
            this.chatName = PsDataCache.getPubAccountDisplayName(this.pubAccount.uri);
            titleView.setText(chatName);
            llPubBottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the chat room through MsgManager with chat type 2. With boundaryId > 0 it asks from
     * that boundary row with page size 0; otherwise it asks for the newest pageSize messages.
     * isLoading is set first and cleared in dealLoadDataFinished.
     */
    public void firstLoadData(String monitorId, int boundaryId, String recipientUri, int firstLoad, int pageSize) {
        UcsLogger.logDebug(logTag, "firstLoadData start");
        isLoading = true;
        try {
            if (boundaryId > 0) {
                MsgManager.getInstance().didEnterChatRoom(monitorId, recipientUri, chatName,
                        2, 1, 0, boundaryId);
            } else {
                MsgManager.getInstance().didEnterChatRoom(monitorId, recipientUri, chatName,
                        2, 0, pageSize, 0);
            }

        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns while another load is in flight; otherwise it takes the mid of the list's first row
     * as boundary and asks mode 1 for pageSize rows, e.g. with rows mid 40 to 57 shown it asks for
     * 18 rows from boundary 40. With an empty list the previous boundaryRowId is used.
     */
    public void loadHistoryData(String recipientUri, int pageSize) {
        UcsLogger.logDebug(logTag, "notFirstLoadData start recipientUri：" + recipientUri + " isLoading:" + isLoading);
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (messageList != null && !messageList.isEmpty()) {
            boundaryRowId = messageList.get(0).mid;
        }
        try {
            MsgManager.getInstance().getMessageAtChatRoom(recipientUri, 1, pageSize, boundaryRowId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests mode 2 from the unread boundary with page size 0; unlike loadHistoryData it sets
     * isLoading without checking it first.
     */
    public void loadUnReadData(String recipientUri, int unReadRowID) {
        UcsLogger.logDebug(logTag, "loadUnReadData start recipientUri：" + recipientUri + " isLoading:" + isLoading);
        this.isLoading = true;
        try {
            MsgManager.getInstance().getMessageAtChatRoom(recipientUri, 2, 0, unReadRowID);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the read-up-to time for this chat as a GMT string; an empty value is only logged.
     */
    public void syncReadMessage(String msgTimeCur) {
        if (TextUtils.isEmpty(msgTimeCur)) {
            UcsLogger.logInfo(logTag, "syncReadMessage some is null --> recipientUri: " + chatUri
                    + "; msgTimeCur: " + msgTimeCur);
        } else {
            try {
                MsgManager.getInstance().syncChatMsgReadStatus(chatUri, msgTimeCur, 2, 0);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAfterSendMessageEvent(AfterSendMessageEvent sendMessageEvent) {
        UcsLogger.logDebug(logTag, "dealAfterSendMessageEvent event:" + sendMessageEvent);
        if (sendMessageEvent == null) {
            return;
        }
        // Only messages sent under this screen's chatTag and addressed to this chatUri are
        // appended; both must match.
        String mChatTag = sendMessageEvent.getChatTag();
        if (TextUtils.isEmpty(mChatTag) || !mChatTag.equals(this.chatTag)) {
            return;
        }
        String curRecipientUri = sendMessageEvent.getSessionUri();
        if (TextUtils.isEmpty(curRecipientUri) || !this.chatUri.equals(curRecipientUri)) {
            return;
        }
        ImMessage msg = sendMessageEvent.getMsg();
        if (msg == null) {
            return;
        }
        this.afterSendMessage(msg);
    }

    /**
     * Rebuilds the bottom menu from the account's menuItemList when menu data for this chat
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPubAccMenuResult(PubAccountMenuArrivedEvent pubAccountMenuArrivedEvent) {
        UcsLogger.logInfo(logTag, "dealPubAccMenuResult event:" + pubAccountMenuArrivedEvent);
        if (pubAccountMenuArrivedEvent == null) {
            return;
        }
        PubAccount pubAccount = pubAccountMenuArrivedEvent.getPubAccount();
        if (pubAccount == null) {
            return;
        }
        if (!pubAccount.uri.equals(this.chatUri)) {
            return;
        }
        this.initCustomMenu(pubAccount.menuItemList);
    }

    /**
     * Handles each load reply. Every path ends the trace step and restarts enterTime. An empty
     * page only stops the refresh header. On a first load with more unread messages than the page
     * holds it loads from the unread boundary instead. Otherwise a first load replaces the list,
     * and a later load adds a history page and keeps the view near the old top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLoadDataFinished(DidEnterChatRoomEvent enterChatRoomEvent) {
        UcsLogger.logInfo(logTag, "dealLoadDataFinished event:" + enterChatRoomEvent);
        if (enterChatRoomEvent == null) {
            this.finishMonitor();
            enterTime = System.currentTimeMillis();
            return;
        }
        String mRecipientUri = enterChatRoomEvent.getSessionUri();
        if (TextUtils.isEmpty(mRecipientUri) || !mRecipientUri.equals(this.chatUri)) {
            this.finishMonitor();
            enterTime = System.currentTimeMillis();
            return;
        }
        int unreadCount = enterChatRoomEvent.getUnreadNum();
        List<ImMessage> messages = enterChatRoomEvent.getDelDatas();
        try {
            // The reply's boundary row becomes the next history boundary, even when the page is
            // empty.
            this.boundaryRowId = enterChatRoomEvent.getBoundaryMsgRowID();
            if (messages == null || messages.size() <= 0) {
                listView.stopRefresh();
                listView.setRefreshTime(DateFormatUtil.formatRelativeDate(DateFormatUtil.getCurrentMillisStr()));
                listView.setVisibility(View.VISIBLE);
                isLoading = false;
                this.finishMonitor();
                enterTime = System.currentTimeMillis();
                return;
            }
            if (enterChatRoomEvent.isFirstLoad()) {
                if (unreadCount > 0) {
                    isFirstUnreadLoad = true;
                    unreadBoundaryId = boundaryRowId;
                    // Example: 25 unread against a 10-message page means the page cannot reach the
                    // first unread one, so loadUnReadData asks for everything from
                    // unreadBoundaryId and this page is not shown; with 6 unread the page is shown
                    // as is.
                    if (unreadCount > messages.size()) {
                        this.loadUnReadData(chatUri, unreadBoundaryId);
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                        this.finishMonitor();
                        enterTime = System.currentTimeMillis();
                        return;
                    }
                }
                // A first load replaces the list contents instead of merging with them.
                messageList.clear();
                this.addMessages(2, messages);
                this.updateShowTimeFlags();
                adapter.notifyDataSetChanged();
                listView.stopRefresh();
                listView.setRefreshTime(DateFormatUtil.formatRelativeDate(DateFormatUtil.getCurrentMillisStr()));
                listView.setVisibility(View.VISIBLE);
                listView.setSelection(listView.getHeaderViewsCount() + messageList2.size());
                isLoading = false;
                this.finishMonitor();
                enterTime = System.currentTimeMillis();
            } else {
                listView.stopRefresh();
                listView.setRefreshTime(DateFormatUtil.formatRelativeDate(DateFormatUtil.getCurrentMillisStr()));
                listView.setVisibility(View.VISIBLE);
                // itemCount is the index of the new page's last row, e.g. 17 for an 18-row page;
                // the list selects header count + 17, and clearing isNeedScrollBottom keeps the
                // delayed scroll at the end from jumping away.
                int itemCount = messages.size() - 1;
                this.addMessages(2, messages);
                this.updateShowTimeFlags();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (itemCount != -1) {
                    isNeedScrollBottom = false;
                    // 这一步很关键 在刷新数据后 保持原来的位置
                    listView.setSelection(listView.getHeaderViewsCount() + itemCount);
                }
                isLoading = false;
                this.finishMonitor();
                enterTime = System.currentTimeMillis();
            }
            // Read time is reported before the lastReadTimes entry below is overwritten, so
            // updateSessionTimeIfNeeded compares against the previous read point.
            updateSessionTimeIfNeeded();
            // Stores the show time of the page's last message as this chat's read point;
            // syncOnTimer then reports only newer times.
            MessageHelper.getLastReadTimes().put(chatUri, messages.get(messages.size() - 1).getShowTime());
        } catch (Exception e) {
            isLoading = false;
            e.printStackTrace();
        }
        this.scrollToBottomDelayed();
    }

    /**
     * Forwards the message at once, with no confirmation dialog and no leave message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealForwardMsgEvent(ForwardMsgEvent forwardMsgEvent) {
        UcsLogger.logDebug(logTag, "dealForwardMsgEvent event:" + forwardMsgEvent);
        if (forwardMsgEvent == null) {
            return;
        }
        String recipientUri = forwardMsgEvent.getSessionUri();
        if (TextUtils.isEmpty(recipientUri) || !chatUri.equals(recipientUri)) {
            return;
        }
        String msgId = forwardMsgEvent.getMsgId();

        Map<String, String> receiveUserMap = forwardMsgEvent.getReceiveUserMap();
        MessageHelper.forwardMessage(chatUri, msgId, receiveUserMap, null);
    }

    /**
     * Only contact-choice results of type 103 open the forward confirmation; getData() is passed
     * as the message id and getUriNames() as the uri-to-name map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChoseContactEvent(ChoseResultEvent choseResultEvent) {
        UcsLogger.logDebug(logTag, "dealChoseContactEvent event:" + choseResultEvent);
        if (choseResultEvent == null) {
            return;
        }
        String recipientUri = choseResultEvent.getSessionUri();
        if (TextUtils.isEmpty(recipientUri)) {
            return;
        }
        if (!recipientUri.equals(chatUri)) {
            return;
        }
        int type = choseResultEvent.getType();
        if (type == 103) {
            showForwardSubmitDialog(choseResultEvent.getData(), choseResultEvent.getUriNames());
        }
    }

    /**
     * Builds the forward confirmation: recipient portraits (one with its name, or a horizontal
     * row), a preview of the first queued forward message and an optional leave-message field. OK
     * forwards together with the leave message; Cancel clears MessageHelper's forward queue.
     */
    private void showForwardSubmitDialog(final String msgId, final Map<String, String> receiveUserMap) {
        UcsLogger.logInfo(logTag, "showForwardSubmitDialog ");
        forwardDialog = new AlertDialog.Builder(this, R.style.DialogTransparent).create();
        Window window = forwardDialog.getWindow();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, replacing content set earlier; clearing FLAG_ALT_FOCUSABLE_IM lets the
        // leave-message field bring up the soft keyboard.
        forwardDialog.show();
        forwardDialog.setCancelable(false);
        window.setContentView(R.layout.dlg_forward_submit);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        RelativeLayout oneHeaderLayout = (RelativeLayout) window.findViewById(R.id.rl_one_header);
        // 多个联系人选择界面
        HorizontalScrollView moreHeaderScroll = (HorizontalScrollView) window.findViewById(R.id.rl_more_header);
        TextView titleText = (TextView) window.findViewById(R.id.tv_title);// 标题
        LinearLayout headerListLayout = (LinearLayout) window.findViewById(R.id.ll_header_list);
        ImageView headerIcon = (ImageView) window.findViewById(R.id.iv_header);// 头像
        TextView nameText = (TextView) window.findViewById(R.id.tv_name);// 联系人姓名
        TextView forwardTxt = (TextView) window.findViewById(R.id.tv_forward_txt);// 聊天内容
        final EditText leaveMessageEdit = (EditText) window.findViewById(R.id.et_forward_leave_message);// 留言
        TextView cancelBtn = (TextView) window.findViewById(R.id.btn_cancel);
        TextView okBtn = (TextView) window.findViewById(R.id.btn_ok);

        List<String> allHeaderUri = new ArrayList<String>();
        // Keys are recipient uris used for portraits; values are display names, shown only when
        // there is a single recipient.
        for (Map.Entry<String, String> item : receiveUserMap.entrySet()) {
            allHeaderUri.add(item.getKey());
        }
        if (allHeaderUri.size() == 1) {
            oneHeaderLayout.setVisibility(View.VISIBLE);
            moreHeaderScroll.setVisibility(View.GONE);
            String header = allHeaderUri.get(0);
            PortraitUtil.fillIcenterPortrait(context, header, headerIcon);
            nameText.setText(receiveUserMap.get(header));
            titleText.setText(R.string.str_send_to);
        } else {
            titleText.setText(R.string.str_send_to_more);
            oneHeaderLayout.setVisibility(View.GONE);
            moreHeaderScroll.setVisibility(View.VISIBLE);
            headerListLayout.removeAllViews();
            // All portraits share one LayoutParams with a 5 px right margin and are capped at 40
            // px in each direction.
            LinearLayout.LayoutParams params = createMatchWrapParams();
            params.rightMargin = 5;
            ImageView headerImage;
            for (String uri : allHeaderUri) {
                headerImage = new ImageView(getApplicationContext());
                headerImage.setLayoutParams(params);
                headerImage.setMaxHeight(40);
                headerImage.setMaxWidth(40);

                PortraitUtil.fillIcenterPortrait(context, uri, headerImage);
                headerListLayout.addView(headerImage);
            }
        }

        // The preview comes from the first value in MessageHelper's forward map rather than from
        // msgId.
        ImMessage item = MessageHelper.getForwardMsgMap().valueAt(0);
        if (item == null) {
            return;
        }
        forwardTxt.setText("");
        // Preview rules: types 11 and 15 show the pub-account label plus the first article's
        // title; 1 and 24 show the text with emoji codes turned into descriptions; 3 shows the
        // picture label; any other type leaves the preview blank.
        if (item.sdkMsgType == 11 || item.sdkMsgType == 15) {
            List<PubAccountMsg> msglist = item.getPubAccountMsgArrayList();
            if (msglist != null && msglist.size() > 0) {
                PubAccountMsg msg = msglist.get(0);
                if (msg != null) {
                    String str = context.getString(R.string.pub_accounts) + msg.title;
                    forwardTxt.append(str);
                }
            }
        } else if (item.sdkMsgType == 1 || item.sdkMsgType == 24) {
            forwardTxt.append(FaceParser.getInstance().parseFaceDescription(item.content, context));
        } else if (item.sdkMsgType == 3) {
            forwardTxt.append(context.getString(R.string.pic));
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(leaveMessageEdit.getWindowToken(), 0);
                }
                forwardDialog.dismiss();
                MessageHelper.clearForwardMessages();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(leaveMessageEdit.getWindowToken(), 0);
                }
                forwardDialog.dismiss();
                // A blank leave message is passed as null; otherwise it becomes a text message
                // (messageType 0, sdkMsgType 1) with a fresh id, forwarded along with msgId.
                String content = leaveMessageEdit.getText().toString();
                ImMessage leaveMessage = new ImMessage();
                if (!TextUtils.isEmpty(content)) {
                    leaveMessage.messageType = 0;
                    leaveMessage.sdkMsgType = 1;
                    leaveMessage.content = content;
                    leaveMessage.messageId = StringUtils.getUniqueStrId();
                } else {
                    leaveMessage = null;
                }
                MessageHelper.forwardMessage(chatUri, msgId, receiveUserMap, leaveMessage);

            }
        });
    }

    private LinearLayout.LayoutParams createMatchWrapParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Retries fetching an attachment for the row at the event's position, only for flag 0 and only
     * when MainService.checkMoaStatus() returns 0. Pub-account types 4 and 5 download their file
     * directly; other messages request attachment download type 2 through MsgManager and record it
     * with MonitorManager. The row's fileState and pubAccRealFileStatus are then reset to 0 and
     * the list redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealReReceiveMsgEvent(ReReceiveMsgEvent reReceiveMsgEvent) {
        UcsLogger.logInfo(logTag, "dealReReceiveMsgEvent event:" + reReceiveMsgEvent);
        if (reReceiveMsgEvent == null) {
            return;
        }

        String recipientUri = reReceiveMsgEvent.getSessionUri();
        if (TextUtils.isEmpty(recipientUri) || !chatUri.equals(recipientUri)) {
            return;
        }
        int flag = reReceiveMsgEvent.getFlag();
        if (flag != 0) {
            return;
        }

        int position = reReceiveMsgEvent.getPosition();
        ImMessage msg = messageList.get(position);
        if (msg == null) {
            return;
        }
        if (MainService.checkMoaStatus() != 0) {
            return;
        }
        UcsLogger.logInfo(logTag, "dealReReceiveMsgEvent msg:" + msg);
        if (msg.getPubAccMsgType() == 4 || msg.getPubAccMsgType() == 5) {
            // The file is fetched only when a server path exists and no local path is set yet; the
            // local path is derived from the server path first. An existing local path skips the
            // download but the state reset below still happens.
            if (!TextUtils.isEmpty(msg.serverFilePath) && TextUtils.isEmpty(msg.filePath)) {
                msg.filePath = (FileUtil.getLocalPathByServerPath(msg.serverFilePath));
                MessageHelper.downloadPubAccMsgFile(msg);
            }
        } else {
            try {
                ArrayList<DownLoadMessageAttachInfo> downLoadLst = new ArrayList<>();
                DownLoadMessageAttachInfo attachInfo = new DownLoadMessageAttachInfo();
                attachInfo.msgId = msg.messageId;
                attachInfo.downLoadType = 2;
                attachInfo.msgTime = msg.sdkTime;
                attachInfo.reqId = StringUtils.getUniqueStrId();
                downLoadLst.add(attachInfo);
                MonitorManager.getInstance().downLoadPubAccAttach(attachInfo.reqId, msg.messageId, chatName, chatUri);
                MsgManager.getInstance().downLoadMsgAttach(this.chatUri, downLoadLst);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
        msg.fileState = 0;
        msg.pubAccRealFileStatus = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * MessageHelper's current chat uri is set together with registration and cleared together with
     * unregistration, so the two stay paired.
     */
    private void registerBus() {
        MessageHelper.setCurrentChatUri(chatUri);
        EventBus.getDefault().register(this);
    }

    private void unregisterBus() {
        MessageHelper.setCurrentChatUri((String) null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends a sent message, updates the time-separator flags, hides the menu "sending" bar for
     * message types 0 and 1, and always scrolls to the end because isNeedScrollBottom is forced
     * on.
     */
    public void afterSendMessage(ImMessage i_message) {
        if (i_message == null) {
            return;
        }
        UcsLogger.logDebug(logTag, "[afterSendMessage]  sendData =" + i_message);
        isNeedScrollBottom = true;
        messageList.add(i_message);
        this.updateShowTimeFlags(); // 确保“显示时间”更正确
        switch (i_message.messageType) {
            case 0:
                llMsgSending.setVisibility(View.GONE);
                break;
            case 1:
                llMsgSending.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            UcsLogger.logDebug(logTag, "[notifyListViewDataChange]  chattingListAdapter is null");
        }
        this.scrollToBottom();
        return;
    }

    /**
     * 获取文本框内容
     */
    public String getInputText() {
        // Returns the editor text, or null with a toast when it is empty or whitespace only; e.g.
        // "  \n" counts as empty.
        String content;
        Editable mEditable = inputEdit.getText();
        if (mEditable == null) {
            Toast.makeText(this, R.string.enter_chat_content_tip, Toast.LENGTH_SHORT).show();
            return null;
        } else {
            content = mEditable.toString();
            if (content == null || content.trim().length() == 0) {
                Toast.makeText(this, R.string.enter_chat_content_tip, Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        return content;
    }

    /**
     * shutdownNow interrupts a running sync and drops queued runs; nulling the field lets
     * startSyncTimer create a new executor and makes syncOnTimer stop reporting.
     */
    private void shutdownSyncExecutor() {
        if (syncExecutor != null) {
            syncExecutor.shutdownNow();
            syncExecutor = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            if (jumpToMainWhenBack) {
                AppServices.openMessageCard2(this, "");
            }
            finish();
        } else if (id == R.id.btn_sumbit) {
            if (pubAccount == null) {
                return;
            }
            // Clearing isResumed keeps onStop from ending the trace while the details screen
            // (request 100) is in front.
            isResumed = false;
            Intent intent = new Intent(context, PubAccDetailsActivity.class);
            intent.putExtra("PUB_ACC_ID", pubAccount.uri);
            intent.putExtra("ChatType", pubAccount.type);
            this.startActivityForResult(intent, 100);
        } else if (id == R.id.btn_switch_keyboard || id == R.id.btn_switch_keyboard_ext) {
            switchInputMode();
        } else if (id == R.id.ibtn_open_action) {

            if (inputEdit != null && inputEdit.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The option panel toggles: a second tap closes both panels instead of reopening it.
            if (llSendOption.getVisibility() == View.VISIBLE) {
                hideFacePanel();
            } else {
                llSendOption.setVisibility(View.VISIBLE);
                llFaceLayout.setVisibility(View.GONE);
            }

            this.resetInputViews();
        } else if (id == R.id.ibtn_mic_action) {
            // Voice mode needs the external storage directory; without it only a toast is shown.
            if (!Environment.getExternalStorageDirectory().exists()) {
                Toast.makeText(this, this.getString(R.string.unable_record), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            hideFacePanel();
            this.showVoiceMode();
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (id == R.id.ibtn_send || id == R.id.ibtn_send_ext || id == R.id.ibtn_send_tmp) {
            // The stored draft is cleared before sending; sendTextMessage checks for empty text
            // again and empties the editor.
            MessageHelper.clearDraft(chatUri);
            this.getInputText();
            this.sendTextMessage();
        } else if (id == R.id.ibtn_key_action) {
            this.resetInputViews();
        } else if (id == R.id.ibtn_face || id == R.id.ibtn_face_inner) {
            if (llFaceLayout.getVisibility() == View.VISIBLE) {
                hideFacePanel();
                showKeyboard();
            } else {
                // The face panel appears 200 ms later, after the keyboard has been asked to hide;
                // paging inside it is enabled only when the editor holds text.
                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editorSpanToggle(isEditZoomOpen);
                        llFaceLayout.setVisibility(View.VISIBLE);
                        EmotionPanelView.getInstance().refresh();
                        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                            EmotionPanelView.getInstance().setPagerEnabled(false);
                        } else {
                            EmotionPanelView.getInstance().setPagerEnabled(true);
                        }
                        llSendOption.setVisibility(View.GONE);
                        resetInputViews();
                    }
                }, 200);
                hideKeyboard();
                if (inputEdit != null && inputEdit.getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
            }
            this.resetInputViews();
        } else if (id == R.id.ibtn_img || id == R.id.ibtn_img_extbk || id == R.id.ibtn_img_ext) {
            // Image picking needs a temp directory and more than 10 units of free space as
            // reported by StorageUtil; otherwise a toast is shown and nothing starts.
            if (SipDeviceUtil.getTempDir() == null) {
                Toast.makeText(this, R.string.str_personal_info_sd_noaccess, Toast.LENGTH_LONG).show();
                return;
            }
            if (StorageUtil.getTotalFreeSize() <= 10) {
                Toast.makeText(this, R.string.send_pic_failed_no_free_size,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            isResumed = false;
            // The foreground flag is cleared before the picker opens; onActivityResult reads
            // MainService.isForeground() and passes the value on as isRealImage.
            MainService.setForeground(false);
            Intent intent = new Intent(this, SelectImagesActivity.class);
            intent.putExtra("isFromPubAcc", true);
            try {
                this.startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(this, R.string.no_activity_to_pick_pic,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ibtn_camera || id == R.id.ibtn_camera_ext) {
            // The camera adds a mic and camera permission check before the same storage checks as
            // image picking.
            if (!checkMicAndCameraPermission()) {
                return;
            }
            if (SipDeviceUtil.getTempDir() == null) {
                Toast.makeText(this, R.string.str_personal_info_sd_noaccess, Toast.LENGTH_LONG).show();
                return;
            }
            if (StorageUtil.getTotalFreeSize() <= 10) {
                Toast.makeText(this, R.string.send_pic_failed_no_free_size,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            isResumed = false;
            lastCameraTime = System.currentTimeMillis();
            this.startActivityForResult(new Intent(this, TakePictureActivity.class), 7);
        } else if (id == R.id.imgbt_send_edit_zoom_large) {
            toggleEditZoom(true);
        } else if (id == R.id.imgbt_send_edit_zoom_small) {
            toggleEditZoom(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 2 (image picker): result 118 sends the image described by the returned
            // intent, result 120 sends every path in the "selectedImgs" array; both return the
            // editor to normal size.
            case 2: {
                boolean isRealImage = MainService.isForeground();
                if (resultCode == 118) {
                    UcsLogger.logDebug(logTag, "onActivityResult LOCAL_PIC RESULT_IMG_SEND_COMMFIRM:");
                    MessageHelper.sendImageFromIntent(chatTag, data, isRealImage, chatUri,
                            false, false, 0, 2, 0);
                    this.editorSpanToggle(false);
                } else if (resultCode == 120) {
                    String[] imageChoice = data.getStringArrayExtra("selectedImgs");
                    UcsLogger.logDebug(logTag,
                            "onActivityResult LOCAL_PIC RESULT_IMG_SEND_COMMFIRM:" + "imageChoice.size="
                                    + imageChoice.length);
                    MessageHelper.doSendSelectedImages(chatTag, false, imageChoice, false, isRealImage, chatUri,
                            false, false, 0, 2, 0);
                    this.editorSpanToggle(false);
                }

                break;
            }
            // Request 100 (details screen): result 1 closes this chat, result 2 empties the shown
            // message list.
            case 100: {
                switch (resultCode) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        if (adapter != null) {
                            messageList.clear();
                            adapter.setMessages(messageList);
                            adapter.notifyDataSetChanged();
                        }
                }
                // falls through to the photo result check
            }
            // Request 7 (camera): RESULT_OK (-1) sends the image at "editBeforeImgUri"; a missing
            // path shows the storage-access toast instead.
            case 7: {
                switch (resultCode) {
                    case (-1):
                        String imageToSend = data.getStringExtra("editBeforeImgUri");
                        if (imageToSend == null) {
                            Toast.makeText(this, R.string.str_personal_info_sd_noaccess,
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                        MessageHelper.doSendSelectedImages(chatTag, false, new String[]{imageToSend}, true, false,
                                chatUri, false, false, 0, 2, 0);
                        this.editorSpanToggle(false);
                }

                break;

            }
        }

    }

    /**
     * Merges new or changed messages for this chat into the list through saveOrUpdateMessage,
     * using the event's change type and save-if-missing flag; a null list only redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealNotifyMsgDataChangeEvent(NotifyMsgDataChangeEvent notifyMsgDataChangeEvent) {
        UcsLogger.logDebug(logTag, "dealNotifyMsgDataChangeEvent event:" + notifyMsgDataChangeEvent);
        if (notifyMsgDataChangeEvent == null) {
            return;
        }
        String sessionUri = notifyMsgDataChangeEvent.getSessionUri();
        if (TextUtils.isEmpty(sessionUri)) {
            return;
        }
        if (!sessionUri.equals(this.chatUri)) {
            return;
        }
        List<ImMessage> newMessages = notifyMsgDataChangeEvent.getDatas();
        if (newMessages == null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        for (int index = 0; index < newMessages.size(); index++) {
            ImMessage currentMessage = newMessages.get(index);
            if (currentMessage == null) {
                continue;
            }
            boolean isExistData = notifyMsgDataChangeEvent.isSaveWhenNotExists();
            int changeFlag = notifyMsgDataChangeEvent.getChangeType();
            this.saveOrUpdateMessage(2, isExistData, changeFlag, currentMessage);
            // Messages arriving with readState 2 are reported back with readStatus 1: at once
            // while the screen is active, or queued in pendingReadInfos while paused for onRestart
            // to flush.
            if (currentMessage.readState == 2) {
                try {
                    if (isPaused) {
                        UpdateMsgInfo updateMsgInfo = new UpdateMsgInfo();
                        updateMsgInfo.msgId = currentMessage.messageId;
                        updateMsgInfo.readStatus = 1;
                        pendingReadInfos.add(updateMsgInfo);
                    } else {
                        MsgManager.getInstance().updateMessageReadStatus(currentMessage.messageId, 1);
                    }
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(currentMessage.content)) {
                int type = currentMessage.type;
            }

        }
        // The adapter receives the list reference again before redrawing; scrolling then follows
        // the isNeedScrollBottom rule.
        if (adapter != null) {
            adapter.setMessages(messageList);
            adapter.notifyDataSetChanged();
        }
        this.scrollToBottom();
    }

    /**
     * Like scrollToBottom, but the selection is made 1000 ms later on handler19 and is skipped if
     * handler19 is null. isNeedScrollBottom is read when posting, so a drag during the wait does
     * not cancel it.
     */
    private void scrollToBottomDelayed() {
        if (listView == null) {
            return;
        }
        UcsLogger.logDebug(logTag, "listViewScrollToBottom isNeedScrollBottom=" + isNeedScrollBottom);
        if (listView.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_NORMAL) {
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        }
        if (isNeedScrollBottom && handler19 != null) {
            handler19.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getHeaderViewsCount() + messageList.size());
                    UcsLogger.logDebug(logTag, "listViewScrollToBottom setSelection="
                            + listView.getHeaderViewsCount() + messageList.size());
                }
            }, 1000);
        }
    }

    private void scrollToBottom() {
        if (listView == null) {
            return;
        }
        UcsLogger.logDebug(logTag, "listViewScrollToBottom isNeedScrollBottom=" + isNeedScrollBottom);
        // Transcript mode is forced to NORMAL on each call, so the list itself follows new rows
        // only while the last row is already visible.
        if (listView.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_NORMAL) {
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        }
        if (isNeedScrollBottom) {
            listView.setSelection(listView.getHeaderViewsCount() + messageList.size());
        }
    }

    /**
     * Pull-down on the list loads one older page of pageSize (18) rows.
     */
    @Override
    public void onRefresh() {
        this.loadHistoryData(this.chatUri, pageSize);
    }

    /**
     * Back first closes an open face or option panel; only with both closed does it act like the
     * title-bar back button, including the jumpToMainWhenBack redirect.
     */
    @Override
    public void onBackPressed() {
        UcsLogger.logDebug(logTag, "onBackPressed()");
        if (llSendOption.getVisibility() != View.VISIBLE && llFaceLayout.getVisibility() != View.VISIBLE) {
            backButton.performClick();
        } else {
            hideFacePanel();
        }
    }

    /**
     * 初始化自定义菜单选项
     */
    private void initCustomMenu(List<PubAccountMenuItem> menuList) {
        // Turns the flat item list into root menus. With none it hides the switch button and
        // leaves the text editor shown; otherwise it adds one equal-width item (weight 1) per
        // root, labelled by PreferenceUtil.isChinese, with clicks going to
        // PubAccMenuClickListener, and shows the menu. The isInputMode value set just before
        // switchInputMode chooses which view appears.
        List<PubAccountMenuItem> menus = buildMenuTree(menuList);
        UcsLogger.logInfo(logTag, "dealInitCustomMenu MENUS:" + (menus != null));
        if (menus == null || menus.isEmpty()) {
            UcsLogger.logInfo(logTag, "dealInitCustomMenu MENUS is empty ");
            // Set true so switchInputMode shows the editor and then flips the flag to false.
            this.isInputMode = true;
            this.switchInputMode();
            llSwitchBtn.setVisibility(View.GONE);
            ibtnSend.setPadding(0, 0, 0, ScreenUtil.dipToPx(4.0F));
            ibtnFace.setPadding(0, 0, 0, ScreenUtil.dipToPx(4.0F));
            llKey.setBackgroundResource(0);
            btnSwitchKeyboardExt.setVisibility(View.GONE);
            ibtnImgExt.setVisibility(View.GONE);
            ibtnImgExtBk.setVisibility(View.VISIBLE);
        } else {
            UcsLogger.logDebug(logTag, "dealInitCustomMenu menuList=" + menus);
            this.llCustomMenu.removeAllViews();
            for (final PubAccountMenuItem pubMenu : menus) {
                String name;
                if (PreferenceUtil.isChinese()) {
                    name = pubMenu.text;
                } else {
                    name = pubMenu.textEn;
                }
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.item_custommenu, null);

                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                TextView menuNameBtn = (TextView) itemLayout.findViewById(R.id.tv_custommenu_name);
                menuNameBtn.setText(name);
                ImageView subMenuIcon = (ImageView) itemLayout.findViewById(R.id.iv_submenu);
                if (equals(pubMenu.isLeaf)) {
                    subMenuIcon.setVisibility(View.VISIBLE);
                } else {
                    subMenuIcon.setVisibility(View.GONE);
                }

                View.OnClickListener ocl = new PubAccMenuClickListener(this, pubMenu, null);
                itemLayout.setOnClickListener(ocl);
                this.llCustomMenu.addView(itemLayout);
            }

            // Set false so switchInputMode shows the menu and then flips the flag to true.
            this.isInputMode = false;
            this.switchInputMode();
            llSwitchBtn.setVisibility(View.VISIBLE);
            ibtnSend.setPadding(0, 0, 0, ScreenUtil.dipToPx(10.0F));
            ibtnFace.setPadding(0, 0, 0, ScreenUtil.dipToPx(10.0F));
            btnSwitchKeyboardExt.setVisibility(View.VISIBLE);
            ibtnImgExt.setVisibility(View.VISIBLE);
            ibtnImgExtBk.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.scrollToBottomDelayed();
    }

    /**
     * Toggles between the text editor row and the custom menu by reading and then inverting
     * isInputMode; either way the keyboard is hidden first and the editor goes back to normal
     * size.
     */
    private void switchInputMode() {
        if (inputEdit != null && inputEdit.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (this.isInputMode) {
            // Send menu view
            llFaceLayout.setVisibility(View.GONE);
            llMenu.setVisibility(View.GONE);
            rlSend.setVisibility(View.VISIBLE);
            llOption.setVisibility(View.VISIBLE);
            llCustomMenu.setVisibility(View.GONE);
            llKey.setVisibility(View.GONE);
            inputLine.setVisibility(View.VISIBLE);
            isInputMode = false;
        } else {
            // User custom menu view
            llMenu.setVisibility(View.VISIBLE);
            rlSend.setVisibility(View.GONE);
            llOption.setVisibility(View.GONE);
            llCustomMenu.setVisibility(View.VISIBLE);
            llKey.setVisibility(View.GONE);
            inputLine.setVisibility(View.GONE);
            isInputMode = true;
            hideKeyboard();
        }
        editorSpanToggle(false);
    }

    /**
     * Shows the editor again after voice mode; with text present the send button replaces the
     * open-action button.
     */
    private void resetInputViews() {
        if (inputEdit != null) {
            inputEdit.setVisibility(View.VISIBLE);
            Editable edit = inputEdit.getText();
            if (edit != null && edit.length() > 0) {
                ibtnSend.setVisibility(View.VISIBLE);
                ibtnOpenAction.setVisibility(View.GONE);
            }
        }
        ibtnKeyAction.setVisibility(View.GONE);
        btnSpeak.setVisibility(View.GONE);
    }

    /**
     * Closes both the option panel and the face panel.
     */
    private void hideFacePanel() {
        llSendOption.setVisibility(View.GONE);
        llFaceLayout.setVisibility(View.GONE);
    }

    /**
     * Skips when the window's soft input mode equals STATE_VISIBLE; otherwise focuses the editor
     * and forces the keyboard up.
     */
    private void showKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideKeyboard() {
        if (inputEdit != null && inputEdit.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * Hides the editor and send button and shows the speak button plus the key button that leads
     * back through resetInputViews.
     */
    private void showVoiceMode() {
        ibtnMicAction.setVisibility(View.GONE);
        inputEdit.setVisibility(View.GONE);
        ibtnSend.setVisibility(View.GONE);
        ibtnKeyAction.setVisibility(View.VISIBLE);
        btnSpeak.setVisibility(View.VISIBLE);
        ibtnOpenAction.setVisibility(View.VISIBLE);
    }

    /**
     * Decides what a tap on an audio row does. During a VoIP call it only shows a toast. A null
     * message stops any playback. No current id and nothing playing: start. Same message playing:
     * stop. Another message playing: stop and play the tapped one. Other mixes, such as a stored
     * id with nothing playing, take no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAudioClickEvent(AudioClickEvent audioClickEvent) {
        UcsLogger.logInfo(logTag, "[MEDIA PLAY] dealAudioClickEvent event=" + audioClickEvent);
        String mChatTag = audioClickEvent.getChatTag();
        if (!this.chatTag.equals(mChatTag)) {
            return;
        }
        boolean isPlaying = AudioPlayManager.getInstance().isPlaying();
        if (MainService.isVoipBusy()) {
            UcsLogger.logDebug(logTag, "dealAudioClickEvent p call is evoked, so forbidden to play audio msg.");
            Toast.makeText(this, R.string.sipvoicechattingforbidden, Toast.LENGTH_LONG).show();
            return;
        }

        ImMessage pubAccMsg = audioClickEvent.getPubAccMsg();
        if (pubAccMsg == null) {
            if (isPlaying) {
                AudioPlayManager.getInstance().stopPlay();
                this.dealAudioPlayResource2(true);
            }
            return;
        }
        String currentMsgId = AudioPlayManager.getInstance().getCurrentMsgId();
        UcsLogger.logInfo(logTag, "dealAudioClickEvent getCurrentMsgId=" + currentMsgId + ",isPlaying=" + isPlaying);
        if (TextUtils.isEmpty(currentMsgId) && !isPlaying) {
            this.dealAudioPlayResource2(false);
            playAudio(audioClickEvent.getPubAccMsg());
        } else if (!TextUtils.isEmpty(currentMsgId) && isPlaying
                && currentMsgId.equals(pubAccMsg.messageId)) {
            AudioPlayManager.getInstance().stopPlay();
            this.dealAudioPlayResource2(true);
        } else if (!TextUtils.isEmpty(currentMsgId) && isPlaying
                && !currentMsgId.equals(pubAccMsg.messageId)) {
            AudioPlayManager.getInstance().stopPlay();
            playAudio(audioClickEvent.getPubAccMsg());
        }
    }

    /**
     * Auto-play of the next audio is off only when onlyPlayUnreadAudio is set and this is an
     * already played type-2 message. The adapter marks the row as playing before playback starts;
     * an unplayed type-2 message is then marked read and the row redrawn.
     */
    private void playAudio(ImMessage pubAccMsg) {
        boolean isNeedPlayNext = true;
        if (MainService.onlyPlayUnreadAudio && pubAccMsg.type == 2
                && pubAccMsg.isPlay) {
            isNeedPlayNext = false;
        }
        UcsLogger.logDebug(logTag, "playAudio msgId=" + pubAccMsg.messageId + ", isNeedPlayNext=" + isNeedPlayNext);
        AudioPlayManager.getInstance().setAutoPlayNext(isNeedPlayNext);
        if (adapter != null) {
            adapter.setCurrentPlayMsgId(pubAccMsg.messageId);
            adapter.notifyDataSetChanged();
        }
        AudioPlayManager.getInstance().startPlay(chatTag, pubAccMsg);
        if (pubAccMsg.type == 2) {
            if (!pubAccMsg.isPlay) {
                pubAccMsg.isPlay = true;
                this.markAudioAsRead(pubAccMsg);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Marks the message played and read locally and sends a one-item batch with readStatus 2; an
     * SdkException is only printed.
     */
    private void markAudioAsRead(ImMessage msg) {
        msg.readState = 1;
        msg.isPlay = true;
        UpdateMsgInfo updateMsgInfo = new UpdateMsgInfo();
        updateMsgInfo.msgId = msg.messageId;
        updateMsgInfo.readStatus = 2;

        ArrayList<UpdateMsgInfo> params = new ArrayList<UpdateMsgInfo>();
        params.add(updateMsgInfo);
        try {
            MsgManager.getInstance().updateMultiMsgReadStatus(
                    StringUtils.getUniqueStrId(), params);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects empty or whitespace-only text with a toast; otherwise empties the editor before
     * handing the text to MessageHelper with chat type 2, then returns the editor to normal size.
     */
    private void sendTextMessage() {
        String content;
        Editable mEditable = inputEdit.getText();
        if (mEditable == null) {
            Toast.makeText(this, R.string.enter_chat_content_tip, Toast.LENGTH_SHORT).show();
            return;
        } else {
            content = mEditable.toString();
            if (content == null || content.trim().length() == 0) {
                Toast.makeText(this, R.string.enter_chat_content_tip, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        inputEdit.setText("");
        MessageHelper.sendTextMessage(this.chatTag, this.chatUri, content, false, false, 0, 2, 0);
        this.editorSpanToggle(false);
        return;
    }

    @Override
    public void afterTextChanged(Editable s) {
        UcsLogger.logDebug(logTag, "---------------pubAccMsgActivity  afterTextChanged----------");
        if (s.length() > 0) {
            ibtnOpenAction.setVisibility(View.GONE);
            ibtnSend.setVisibility(View.VISIBLE);
        }
        if (inputEdit == null) {
            return;
        }
        String content = inputEdit.getText().toString();
        // The loop body runs at most once because it sets isDraftSaving: the first edit after a
        // save window opens a new one by recording the text and posting draftSaveTask 5 seconds
        // later; edits inside the window post nothing more.
        while (!isDraftSaving) {
            isDraftSaving = true;
            savedDraft = content;
            if (handler19 == null) {
                handler19 = new Handler();
            }
            handler19.postDelayed(draftSaveTask, 5 * 1000);
        }

        // The zoom-in button appears from 4 lines upward while not zoomed; refreshEditLayout
        // checks the line count again after 200 ms.
        if (inputEdit.getLineCount() >= 4 && zoomLargeBtn != null && !isEditZoomOpen) {
            zoomLargeBtn.setVisibility(View.VISIBLE);
        } else {
            if (zoomLargeBtn != null) {
                zoomLargeBtn.setVisibility(View.INVISIBLE);
            }
        }
        refreshEditLayout();
    }

    private void onDraftSaveTimeout() {
        saveDraftText();
    }

    /**
     * Saves only when the text differs from the text captured at the start of the window; e.g.
     * typing "a" (captured), then "ab", then deleting back to "a" within 5 seconds saves nothing.
     * Clearing isDraftSaving lets the next edit open a new window.
     */
    private void saveDraftText() {
        if (inputEdit != null) {
            String content = inputEdit.getText().toString();
            if (!content.equals(savedDraft)) {
                MessageHelper.saveDraft(content, this.chatUri, 2);
            }
            isDraftSaving = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s != null && s.length() > 0 && count > after && (count - after) == 1) {
            String strBuffer = s.toString();
            String curWord = strBuffer.substring(start, start + 1);

            if (curWord != null && curWord.equals("\u2006")) {
                String nexWord = strBuffer.substring(start + 1, strBuffer.length());
                String preWord = strBuffer.substring(0, start);
                int lastAtIndex = preWord.lastIndexOf("@");
                if (lastAtIndex >= 0) {
                    preWord = preWord.substring(0, lastAtIndex);
                    String replaceWord = preWord + nexWord;
                    inputEdit.setText(FaceParser.getInstance().buildSpannable(replaceWord, this, ""));
                    inputEdit.setSelection(preWord.length());
                }
            }
        }
    }

    /**
     * Keeps the send button look and the emoji pager in step with whether the editor has text; the
     * pager is changed only while the face panel is visible.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() > 0) { // 有输入的文本
            String mTextContent = s.toString();

            if (!TextUtils.isEmpty(mTextContent)) {
                updateSendButton(true);
                if (llFaceLayout != null && llFaceLayout.getVisibility() == View.VISIBLE) {
                    EmotionPanelView.getInstance().setPagerEnabled(true);
                }
            }
        } else { // 没有输入的文本
            this.updateSendButton(false);
            if (llFaceLayout != null && llFaceLayout.getVisibility() == View.VISIBLE) {
                EmotionPanelView.getInstance().setPagerEnabled(false);
            }
        }

    }

    /**
     * After 200 ms on handler19, shows the zoom-in button from 4 lines upward and moves the head
     * image; does nothing when handler19 is null.
     */
    public void refreshEditLayout() {
        if (handler19 != null) {
            handler19.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inputEdit.getLineCount() >= 4) {
                        zoomLargeBtn.setVisibility(View.VISIBLE);
                    } else {
                        zoomLargeBtn.setVisibility(View.INVISIBLE);
                    }
                    updateHeadImage();
                }
            }, 200);


        }
    }

    /**
     * Two head ImageViews exist: edit_text_head_img_top for the zoomed editor and
     * edit_text_head_img otherwise. The current one is hidden and its visibility and drawable move
     * to the one matching isEditZoomOpen, and headImage is reassigned. An INVISIBLE image is made
     * visible first. In normal mode the top padding is 14 dp for one line and 10 dp for more.
     */
    public void updateHeadImage() {
        if (headImage.getVisibility() == View.INVISIBLE) {
            headImage.setVisibility(View.VISIBLE);
        }
        if (isEditZoomOpen) {
            int visibility = headImage.getVisibility();
            Drawable drawable = headImage.getDrawable();
            headImage.setVisibility(View.GONE);
            headImage = (ImageView) findViewById(R.id.edit_text_head_img_top);
            headImage.setVisibility(visibility);
            headImage.setImageDrawable(drawable);
        } else {
            int visibility = headImage.getVisibility();
            Drawable drawable = headImage.getDrawable();
            headImage.setVisibility(View.GONE);
            headImage = (ImageView) findViewById(R.id.edit_text_head_img);
            headImage.setVisibility(visibility);
            headImage.setImageDrawable(drawable);
            if (inputEdit != null) {
                if (inputEdit.getLineCount() <= 1) {
                    headImage.setPadding(0, ScreenUtil.dipToPx(14.0F), 0, 0);
                } else {
                    headImage.setPadding(0, ScreenUtil.dipToPx(10.0F), 0, 0);
                }
            }
        }
    }

    private void toggleEditZoom(boolean large) {
        editorSpanToggle(large);
    }

    /**
     * Switches the editor between normal and full screen. isEditZoomOpen changes before
     * adjustTrailingNewlines runs, so that method sees the new mode. Full screen allows 500 lines,
     * fills the parent, hides the title include, turns the background black and pulls the large
     * bottom bar up 39 dp. Normal mode restores 4 lines, wrap-content sizes and the title, and
     * rechecks the zoom button after 100 ms.
     */
    private void editorSpanToggle(boolean largeStatus) {
        UcsLogger.logInfo(logTag, "editorSpanToggle isEditZoomOpen=" + largeStatus);
        // statusChanged is true only when the mode flips, e.g. open to closed gives true and
        // closed to closed gives false; it decides whether the head image is hidden when closing.
        boolean statusChanged = (isEditZoomOpen && largeStatus) || (!isEditZoomOpen && !largeStatus) ? false : true;
        isEditZoomOpen = largeStatus;
        if (inputEdit != null) {
            adjustTrailingNewlines(false);
            inputEdit.setExpand(isEditZoomOpen);
        }
        if (isEditZoomOpen) {
            // Layout changes need inputEdit, llPubBottom and includeLayout; if any is null only
            // the flag and text are updated.
            if (inputEdit != null && llPubBottom != null && includeLayout != null) {
                inputEdit.setMaxLines(500);
                singleLineLayout.setVisibility(View.GONE);

                RelativeLayout.LayoutParams rrllayoutParams = (RelativeLayout.LayoutParams) llBottom.getLayoutParams();
                rrllayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                rrllayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                llBottom.setLayoutParams(rrllayoutParams);

                LinearLayout.LayoutParams bparams = (LinearLayout.LayoutParams) llPubBottom.getLayoutParams();
                bparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                bparams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                llPubBottom.setLayoutParams(bparams);
                llPubBottom.setBackground(ContextCompat.getDrawable(context, R.drawable.large_state_edictor_bg));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputEdit.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                inputEdit.setLayoutParams(params);
                zoomSmallBtn.setVisibility(View.VISIBLE);
                zoomLargeBtn.setVisibility(View.INVISIBLE);

                includeLayout.setVisibility(View.GONE);
                mainBackground.setBackgroundColor(0xFF000000);
                if (largeBottomLayout != null) {
                    LinearLayout.LayoutParams laparams = (LinearLayout.LayoutParams) largeBottomLayout
                            .getLayoutParams();
                    laparams.setMargins(0, ScreenUtil.dipToPx(-39.0F), ScreenUtil.dipToPx(2.0F), 0);
                    largeBottomLayout.setLayoutParams(laparams);
                    largeBottomLayout.setVisibility(View.VISIBLE);
                }
                if (sendBtnLayout != null) {
                    sendBtnLayout.setVisibility(View.GONE);
                }

                updateHeadImage();
            }
        } else {
            if (inputEdit != null && llPubBottom != null && includeLayout != null) {
                updateHeadImage();
                if (headImage.getVisibility() == View.VISIBLE && statusChanged) {
                    headImage.setVisibility(View.INVISIBLE);
                }
                inputEdit.setMaxLines(4);
                singleLineLayout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams rrllayoutParams = (RelativeLayout.LayoutParams) llBottom.getLayoutParams();
                rrllayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                rrllayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                llBottom.setLayoutParams(rrllayoutParams);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputEdit.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                inputEdit.setLayoutParams(params);

                LinearLayout.LayoutParams bparams = (LinearLayout.LayoutParams) llPubBottom.getLayoutParams();
                bparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                bparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                llPubBottom.setLayoutParams(bparams);
                llPubBottom.setBackground(ContextCompat.getDrawable(context, R.color.main_background));
                zoomSmallBtn.setVisibility(View.GONE);
                if (handler19 != null) {
                    handler19.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inputEdit.getLineCount() >= 4) {
                                zoomLargeBtn.setVisibility(View.VISIBLE);
                            } else {
                                zoomLargeBtn.setVisibility(View.INVISIBLE);
                            }
                            updateHeadImage();
                        }
                    }, 100);

                }
                includeLayout.setVisibility(View.VISIBLE);
                mainBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.backround_main_gray));

                if (largeBottomLayout != null) {
                    LinearLayout.LayoutParams laparams = (LinearLayout.LayoutParams) largeBottomLayout
                            .getLayoutParams();
                    laparams.setMargins(0, 0, ScreenUtil.dipToPx(2.0F), 0);
                    largeBottomLayout.setLayoutParams(laparams);
                    largeBottomLayout.setVisibility(View.GONE);
                }
                if (sendBtnLayout != null) {
                    sendBtnLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Pads or trims trailing newlines when the editor switches between expanded and normal size.
    private void adjustTrailingNewlines(boolean forceSingle) {
        // Zooming in: trailing newlines are counted and the restore loop puts them back, so
        // content is the original text again; with fewer than two, two are appended, the cursor
        // stays at min(old cursor, text length) and pendingNewLines becomes 2. Example: "hi" with
        // the cursor at 2 becomes "hi\n\n" with the cursor at 2.
        if (isEditZoomOpen) {
            String content = inputEdit.getText().toString();
            int index = inputEdit.getSelectionStart();
            int lineNum = 0;
            while (content.endsWith("\n")) {
                content = content.substring(0, content.length() - 1);
                lineNum++;
            }
            int restoreCount = lineNum;
            while (restoreCount-- > 0) {
                content = content + "\n";
            }
            if (lineNum < 2) {
                inputEdit.append("\n" + "\n");
                int len = content.length() <= index ? content.length() : index;
                inputEdit.setSelection(len);
                pendingNewLines = 2;
            }
        } else {
            // Zooming out: strips up to pendingNewLines trailing newlines, re-parses emoji and
            // clamps the cursor; "hi\n" zoomed in becomes "hi\n\n\n" and zooming out gives "hi\n"
            // again. The post-decrement in the loop test leaves pendingNewLines at -1 after a full
            // strip.
            int index = inputEdit.getSelectionStart();
            String content = inputEdit.getText().toString();
            while (pendingNewLines-- > 0 && content.endsWith("\n")) {
                content = content.substring(0, content.length() - 1);
            }
            inputEdit.setText(FaceParser.getInstance().buildSpannable(content, this, ""));
            int maxLen = content.length() <= index ? content.length() : index;
            inputEdit.setSelection(maxLen);
        }
        // forceSingle removes every trailing newline; editorSpanToggle passes false.
        if (forceSingle) {
            String content = inputEdit.getText().toString();
            while (content.endsWith("\n")) {
                content = content.substring(0, content.length() - 1);
            }
            inputEdit.setText(FaceParser.getInstance().buildSpannable(content, this, ""));
        }
    }

    /**
     * The button looks ready if the caller says there is text or the editor is non-empty, so
     * updateSendButton(false) can still show it ready. A Chinese locale uses the plain drawables,
     * other locales the _en ones.
     */
    public void updateSendButton(boolean hasText) {
        boolean tBtnSendReady = (hasText || (inputEdit != null && inputEdit.getText() != null && !TextUtils
                .isEmpty(inputEdit.getText().toString())));
        if (PreferenceUtil.isChinese() && ibtnSendExt != null) {
            if (tBtnSendReady) {
                ibtnSendExt.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_edit_send_ready));
            } else {
                ibtnSendExt.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_edit_send_normal));
            }
        } else {
            if (ibtnSendExt != null) {
                if (tBtnSendReady) {
                    ibtnSendExt.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_edit_send_ready_en));
                } else {
                    ibtnSendExt.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_edit_send_normal_en));
                }
            }
        }
    }

    /**
     * 构建菜单树结构
     */
    private List<PubAccountMenuItem> buildMenuTree(List<PubAccountMenuItem> listMenus) {
        // Builds one level of roots with their children. Roots have pMenuId "0" or ""; each root's
        // sub-menus are cleared and refilled with items whose pMenuId equals its menuId, then both
        // levels are sorted by PubAccountMenuItem's own ordering. Example: A(1, "0"), B(2, "1"),
        // C(3, "1") give [A] with children B and C. Grandchildren are not attached. Clearing first
        // keeps repeated builds on the same items from adding duplicates. A null list yields an
        // empty list.
        List<PubAccountMenuItem> rootMenus = new ArrayList<PubAccountMenuItem>();
        if (listMenus == null) {
            return rootMenus;
        }
        for (PubAccountMenuItem subMenu : listMenus) {
            if ("0".equals(subMenu.pMenuId) || "".equals(subMenu.pMenuId)) {
                rootMenus.add(subMenu);
            }
        }
        for (PubAccountMenuItem menu : rootMenus) {
            menu.clearSubMenu();
            for (PubAccountMenuItem subMenu : listMenus) {
                if (subMenu.menuId != null && subMenu.pMenuId.equals(menu.menuId)) {
                    menu.addSubMenu(subMenu);
                }
            }
            Collections.sort(menu.getSubMenus());
        }
        Collections.sort(rootMenus);
        return rootMenus;
    }

    /**
     * 发送公众账号菜单消息
     */
    public void putPubAccMsg(int iMsgType, PubAccountMenuItem pubAccMenu) {
        // Only type 7 sends anything: the menu item's id and content go to MsgManager as a
        // PubAccMenuMsg under a fresh request id, and the "sending" bar stays visible until
        // dealPubAccMenuMsgAnswerResult or afterSendMessage hides it.
        UcsLogger.logInfo(logTag, "putPubAccMsg iMsgType[" + iMsgType + "] pubAccMenu[" + pubAccMenu);
        if (7 == iMsgType) {
            PubAccMenuMsg pubAccAction = new PubAccMenuMsg();
            pubAccAction.menuId = pubAccMenu.menuId;
            pubAccAction.msgType = iMsgType;
            pubAccAction.content = pubAccMenu.content;
            pubAccAction.pubAccId = this.chatUri;

            String reqId = StringUtils.getUniqueStrId();

            MsgManager.getInstance().sendPubMenuMsg(reqId, pubAccAction);

            llMsgSending.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPubAccMenuMsgAnswerResult(PubAccMenuMsgResultEvent arrivedEvent) {
        UcsLogger.logDebug(logTag, "dealPubAccMenuMsgAnswerResult event:" + arrivedEvent);
        // Any result with a non-null request id hides the bar; the id is not compared with the one
        // putPubAccMsg used.
        String resid = arrivedEvent.getReqId();
        if (resid == null) {
            return;
        }
        // 关闭发送中条目
        llMsgSending.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteMsgs(DeleteMsgEvent deleteMsgEvent) {
        UcsLogger.logDebug(logTag, "deleteMsgs deleteMsgEvent:" + deleteMsgEvent);
        if (deleteMsgEvent == null) {
            return;
        }
        String curRecipientUri = deleteMsgEvent.getSessionUri();
        if (TextUtils.isEmpty(curRecipientUri)) {
            return;
        }
        if (!curRecipientUri.equals(this.chatUri)) {
            return;
        }
        // Before rows are removed, the current last message's show time is synced as read.
        if (messageList.size() > 0) {
            lastShowTime = messageList.get(messageList.size() - 1).getShowTime();
            String msgTimeCur = TimeUtil.getGmtStr(lastShowTime);
            this.syncReadMessage(msgTimeCur);
        }
        List<String> msgIds = deleteMsgEvent.getDelDatas();
        if (msgIds == null) {
            return;
        }
        for (ImMessage data : messageList) {
            for (String msgId : msgIds) {
                if (data.messageId.equals(msgId)) {
                    messageList.remove(data);
                    break;
                }
            }
        }
        if (adapter != null) {
            adapter.setMessages(messageList);
            adapter.notifyDataSetChanged();
        }
        this.scrollToBottom();
    }

    public PubAccount getPubAccount() {
        return pubAccount;
    }

    /**
     * Stops playback on any AudioResumeEvent, without checking which chat it belongs to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAudioResumeEvent(AudioResumeEvent audioResumeEvent) {
        UcsLogger.logDebug(logTag, "dealAudioResumeEvent event=" + audioResumeEvent);
        AudioPlayManager.getInstance().stopPlay();
    }

    /**
     * Error code 2 shows the file-missing text; any other code shows the generic failure text with
     * the code appended, e.g. code 5 ends in "(5)". Playback is then stopped and its resources
     * released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAudioPlayErrorEvent(AudioPlayErrorEvent audioPlayErrorEvent) {
        UcsLogger.logDebug(logTag, "dealAudioPlayErrorEvent event=" + audioPlayErrorEvent);
        int errorCode = audioPlayErrorEvent.getErrorCode();
        String errorTip = "";
        if (errorCode == 2) {
            errorTip = this.getString(R.string.file_no_exsit);
        } else {
            errorTip = this.getString(R.string.play_audio_failed) + "(" + errorCode + ")";
        }
        Toast.makeText(this, errorTip, Toast.LENGTH_LONG).show();
        AudioPlayManager.getInstance().stopPlay();
        this.dealAudioPlayResource2(true);
    }

    /**
     * Synchronized with the null check so only one executor is created; the first sync runs at
     * once, then every getSendReadSyncTimeInterval() seconds on a thread named after logTag.
     * Failures, such as an interval of zero that scheduleAtFixedRate rejects, are only logged.
     */
    private synchronized void startSyncTimer() {
        if (syncExecutor != null) {
            return;
        }
        try {
            int interval = MessageHelper.getSendReadSyncTimeInterval();
            syncExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(logTag));
            syncExecutor.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    syncOnTimer();
                }
            }, 0, interval, TimeUnit.SECONDS);
        } catch (Exception e) {
            UcsLogger.logError(logTag, "startSyncTimer: e = " + e.toString());
        }
    }

    /**
     * Runs on the timer thread. Reports the last message's show time only when it is newer than
     * the stored read point for chatUri, or when none is stored; e.g. stored 1000 and last 1500
     * stores 1500 and syncs, and a later run still at 1500 sends nothing. The syncExecutor check
     * stops a run from reporting once the executor has been shut down and nulled.
     */
    private void syncOnTimer() {
        if (this.getMessageList().size() > 0) {
            lastShowTime = this.getMessageList().get(this.getMessageList().size() - 1).getShowTime();
        }
        UcsLogger.logInfo(logTag, "timerSync: sendSynMsgTime = " + lastShowTime);
        if (lastShowTime != null && syncExecutor != null) {
            if (MessageHelper.getLastReadTimes().containsKey(chatUri)) {
                if (lastShowTime > MessageHelper.getLastReadTimes().get(chatUri)) {
                    MessageHelper.getLastReadTimes().put(chatUri, lastShowTime);
                    String msgTimeCur = TimeUtil.getGmtStr(lastShowTime);
                    this.syncReadMessage(msgTimeCur);
                }
            } else {
                MessageHelper.getLastReadTimes().put(chatUri, lastShowTime);
                String msgTimeCur = TimeUtil.getGmtStr(lastShowTime);
                this.syncReadMessage(msgTimeCur);
            }
        }
    }

    /**
     * Applies a finished file download for this chat through saveOrUpdateMessage with change type
     * 14 and save-if-missing off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealDownLoadRealFileEvent(DownLoadRealFileEvent downLoadRealFileEvent) {
        UcsLogger.logDebug(logTag, "dealDownLoadRealFileEvent event " + downLoadRealFileEvent);
        if (TextUtils.isEmpty(downLoadRealFileEvent.getSessionUri())) {
            return;
        }
        if (!downLoadRealFileEvent.getSessionUri().equals(chatUri)) {
            return;
        }
        if (downLoadRealFileEvent.getMsg() == null) {
            return;
        }
        saveOrUpdateMessage(2, false, 14, downLoadRealFileEvent.getMsg());
        scrollToBottom();
    }

    /**
     * Same path for audio size updates, with change type 8.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAudioSizeEvent(AudioSizeEvent audioSizeEvent) {
        UcsLogger.logDebug(logTag, "dealAudioSizeEvent event " + audioSizeEvent);
        if (TextUtils.isEmpty(audioSizeEvent.getSessionUri())) {
            return;
        }
        if (!audioSizeEvent.getSessionUri().equals(chatUri)) {
            return;
        }
        if (audioSizeEvent.getImMessage() == null) {
            return;
        }
        saveOrUpdateMessage(2, false, 8, audioSizeEvent.getImMessage());
        scrollToBottom();
    }

    /**
     * Ends the trace with the stay time in whole seconds, e.g. entering at 10 000 ms and leaving
     * at 105 400 ms gives 95. Skips while isResumed is false or monitorId is empty, and empties
     * monitorId so each trace is reported once.
     */
    private void reportChatDuration() {
        if (isResumed && !TextUtils.isEmpty(monitorId)) {
            long duration = (System.currentTimeMillis() - enterTime) / 1000;
            MonitorTraceRegistry.createBuilder(monitorId, 1000).setRestTime(duration).finish();
            isResumed = true;
            monitorId = "";
        }
    }

    /**
     * Event type 1 pauses stay-time reporting; type 0 resumes it and reports at once. The event is
     * accepted when its chat tag equals logTag, or when logTag itself is "backGround".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChatViewMonitorEvent(ChatViewMonitorEvent viewMonitorEvent) {
        if (viewMonitorEvent == null) {
            return;
        }
        UcsLogger.logDebug(logTag, "dealChatViewMonitorEvent event = " + viewMonitorEvent);
        String mChatTag = viewMonitorEvent.getChatTag();
        if (!logTag.equals(mChatTag) && !logTag.equals("backGround")) {
            return;
        }
        int eventType = viewMonitorEvent.getEventType();
        if (eventType == 1) {
            this.isResumed = false;
        } else if (eventType == 0) {
            this.isResumed = true;
            this.reportChatDuration();
        }
    }

    /**
     * 获取菜单的可见区Y坐标
     */
    public int getLocationY() {
        // Returns llPubBottom's top edge in screen coordinates, the second value of
        // getLocationOnScreen's [x, y] pair.
        int[] location = new int[2];
        llPubBottom.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * 底部添加指定的附加区域view
     *
     * @param addition
     */
    @Override
    public void setAdditionView(View addition) {
        super.setAdditionView(addition);
    }


    /**
     * Decides whether to report a read time: always when chatUri has no stored read point; once
     * after a first load that found unread messages, clearing that flag; otherwise only when the
     * last message's show time is newer than the stored point, e.g. stored 1000 and last 1200
     * reports, last 900 does not.
     */
    public void updateSessionTimeIfNeeded() {
        ConcurrentHashMap<String, Long> lastReadTimes = MessageHelper.getLastReadTimes();
        if (!MessageHelper.getLastReadTimes().containsKey(chatUri)) {
            updateSessionTime();
        } else {
            if (isFirstUnreadLoad) {
                this.updateSessionTime();
                isFirstUnreadLoad = false;
            } else {
                if (messageList.size() > 0) {
                    ImMessage item = messageList.get(messageList.size() - 1);
                    if (lastReadTimes.containsKey(chatUri)) {
                        if (item.getShowTime() > lastReadTimes.get(chatUri)) {
                            updateSessionTime();
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the read time from the last message, or, with an empty list, from the session snapshot
     * when its time is positive; otherwise the previous lastShowTime stays. With no time at all
     * nothing is stored or sent; otherwise it is stored for chatUri and synced as a GMT string.
     */
    public void updateSessionTime() {
        SessionSnapShot item = MessageHelper.getSnapShot(chatUri);
        if (messageList.size() > 0) {
            lastShowTime = messageList.get(messageList.size() - 1).getShowTime();
        } else {
            if (item != null && item.getShowTime() > 0) {
                lastShowTime = item.getShowTime();
            }
        }
        if (lastShowTime != null) {
            ConcurrentHashMap<String, Long> lastReadTimes = MessageHelper.getLastReadTimes();
            if (lastReadTimes != null) {
                lastReadTimes.put(chatUri, lastShowTime);
            }
            String msgTimeCur = TimeUtil.getGmtStr(lastShowTime);
            this.syncReadMessage(msgTimeCur);
        }
    }

    /**
     * Empty; initViews turns pull-up loading off with setPullLoadEnable(false).
     */
    @Override
    public void onLoadMore() {
    }
}
