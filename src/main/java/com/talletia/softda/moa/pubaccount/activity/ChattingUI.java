/*
 * Base activity for public-account chat screens that holds a time-sorted, deduplicated list of
 * messages, which a subclass fills and the adapter draws. It routes voice playback between speaker
 * and earpiece using a proximity sensor, a proximity wake lock and the window's keep-screen-on
 * flag, switching these on and off together through dealAudioPlayResource2. Most EventBus handlers
 * run on the main thread and first compare the tag an event carries with this instance's chatTag,
 * so several open chat screens never act on each other's events. Long-press menu events drive
 * copy, forward, resend, translate, audio-to-text and delete. Translation results come back as
 * events and are merged into the list by messageId before the adapter is refreshed.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.jos.tech.android.platformtools.IAfterDownload;
import com.talletia.jos.tech.android.platformtools.LoadBitmapUtil;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.media.AudioPlayManager;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.moa.pubaccount.adapter.PubAccChatAdapter;
import com.talletia.softda.moa.pubaccount.event.AudioClickEvent;
import com.talletia.softda.moa.pubaccount.event.AutoRefreshAudioIconsEvent;
import com.talletia.softda.moa.pubaccount.event.ChatViewMonitorEvent;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.AudioPlayNextEvent;
import com.talletia.softda.modules.message.event.LongMenuClickEvent;
import com.talletia.softda.modules.message.event.RemoveLongClickMenuEvent;
import com.talletia.softda.modules.message.event.UpdataTranslateMessageEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_ucsp.view.dialog.FirstEnterChatSessionDialog;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.SoftKeyboardWatcher;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.LongClickMenu;
import com.talletia.softda.widget.XListView.XListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面基类
 */
public class ChattingUI extends PermissionDialogActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IAfterDownload {
    /**
     * Used both as the log tag and as the tag of the proximity wake lock created in onCreate.
     */
    public static String TAG = "ChattingUI";
    public XListView listView;
    public PubAccChatAdapter adapter;
    /**
     * Created in onCreate, so it is bound to the main thread's looper; notifyRefresh posts through
     * it because download callbacks need not arrive on that thread.
     */
    protected Handler handler19;
    public LongClickMenu longClickMenu;
    /**
     * A fresh unique id per screen instance, set in onCreate before any event can match it. Bus
     * events carry this tag back, and each handler compares it so that only the screen that
     * started an action reacts to it.
     */
    public String chatTag = "";
    private AudioManager audioManager = null;
    /**
     * 聊天消息集合
     */
    protected CopyOnWriteArrayList<ImMessage> messageList = new CopyOnWriteArrayList<ImMessage>();
    /**
     * Holds the ids of every message added through addMessageSorted or addMessages, so a second
     * copy of the same messageId is ignored. Nothing in this class removes ids from it.
     */
    protected HashSet<String> messageIdSet = new HashSet<String>();
    // 聊天界面名字
    protected String chatName;
    /**
     * Public-account uri read from the intent extra in initBaseIntent; it is passed along when
     * translating, converting audio and resending, and is blanked in onDestroy.
     */
    protected String chatUri;
    /**
     * Becomes true the first time the proximity sensor reports near, and is reset to false in
     * onStart and when playback resources are released. onRestart and onStop read it to decide
     * whether to resume playback rather than stop it.
     */
    protected boolean isSensorActive;
    private SensorManager sensorManager;
    private SensorEventListener proximityListener;
    private Sensor proximitySensor;
    /**
     * Last reported proximity state, kept so replayAudio runs only when the state flips, not on
     * every sensor reading.
     */
    private boolean isNearEar;
    /**
     * Proximity screen-off wake lock: while held, the screen turns off when the sensor reports
     * near. It is acquired only in dealAudioPlayResource2(false).
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    /**
     * Fresh request id generated for each resend from the long-press menu.
     */
    private String requestId;
    /**
     * Panel shown above the keyboard area; computeListOffset uses its visibility and height.
     */
    private View additionView;
    /**
     * Current soft-keyboard height in pixels, or -1 while the keyboard is hidden;
     * computeListOffset treats -1 as the hidden case.
     */
    private int keyboardHeight = -1;
    /**
     * Id of the latest audio-to-text request. Audio-to-text result events whose reqId differs from
     * it are dropped, so only the newest request updates this screen.
     */
    private String translateReqId = "";

    /**
     * Sets the per-instance tag and handler before anything else so that events and download
     * callbacks arriving later can be matched and posted. It builds the proximity listener without
     * registering it, gets the audio and power services, and tracks keyboard visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any action that posts an event, because every tagged handler compares
        // against it.
        chatTag = StringUtils.getUniqueStrId();
        this.handler19 = new ChattingUIHandler(this);
        UcsLogger.logInfo(TAG, "onCreate chatTag-----" + this.chatTag);
        // Only creates the sensor listener; it is registered later, when playback starts, through
        // dealAudioPlayResource2(false).
        initProximitySensor();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but not acquired; dealAudioPlayResource2 acquires and releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        //listen ime action
        SoftKeyboardWatcher.attach(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(final int keyboardHeight) {
                //when the ime is shown,need clean the text-selection state.
                clearTextSelection();
                // Stores the height so computeListOffset can push the list up by the keyboard's
                // size.
                ChattingUI.this.keyboardHeight = keyboardHeight;
            }

            @Override
            public void onKeyboardHidden(final int keyboardHeight) {
                //when the ime is hidden,need clean the text-selection state.
                clearTextSelection();
                // -1 is the hidden marker that computeListOffset checks.
                ChattingUI.this.keyboardHeight = -1;
            }
        });
    }

    /**
     * While a voice message is playing, the volume keys change the music stream that playback uses
     * and the key is consumed. Otherwise the key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            // Asks the audio service again instead of using the cached audioManager field; both
            // refer to the same system service.
            if (AudioPlayManager.getInstance().isPlaying()) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (AudioPlayManager.getInstance().isPlaying()) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                return true;
            }
            break;
        default:
            break;
        }
        // Reached when nothing is playing or for any other key.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 图片下载完成后通知列表刷新界面
     */
    @Override
    public final void notifyRefresh(String url, Bitmap bmp) {
        // Download-completion callback from LoadBitmapUtil. It skips the refresh when the bitmap
        // is null (nothing new to draw) or before the list view exists.
        if (null != listView && null != bmp) {
            // Posted through the main-thread handler so notifyDataSetChanged runs on the UI
            // thread, whatever thread reported the download.
            handler19.post(new Runnable() {

                @Override
                public final void run() {
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Registers this screen for image-download callbacks while it is in the foreground; onPause
     * removes it, so a paused screen gets no refresh calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadBitmapUtil.add(this);
    }

    /**
     * onRestart runs before onStart, so it still sees the isSensorActive value from before the
     * stop, which onStart is about to reset.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        UcsLogger.logDebug(TAG, "onRestart()... ");
        // Playback that was routed by the proximity sensor is re-routed when the screen returns;
        // otherwise nothing changes.
        if (AudioPlayManager.getInstance().isPlaying() && isSensorActive) {
            replayAudio();
        }
    }

    @Override
    protected void onStart() {
        UcsLogger.logDebug(TAG, "onStart");
        super.onStart();
        // Cleared each time the screen becomes visible; the next near reading from the sensor sets
        // it again.
        isSensorActive = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the add in onResume.
        LoadBitmapUtil.remove(this);
    }

    /**
     * When the screen stops during playback, the outcome depends on the proximity state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        UcsLogger.logDebug(TAG, TAG + " Enter into onStop()... ");
        if (AudioPlayManager.getInstance().isPlaying()) {
            // If the stop came while the phone was held to the ear, playback continues and is
            // re-routed. Otherwise playback stops and the sensor, wake lock and speaker settings
            // are released.
            if (isSensorActive) {
                replayAudio();
            } else {
                AudioPlayManager.getInstance().stopPlay();
                dealAudioPlayResource2(true);
            }
        }
    }

    public String getChatName() {
        return chatName;
    }

    public String getChatUri() {
        return chatUri;
    }

    /**
     * Reads what every chat screen is opened with: the public account's uri ("PUB_ACC_ID"). A
     * subclass reads its own extras after this.
     */
    protected void initBaseIntent() {
        // With no intent, chatUri keeps its current value.
        if (getIntent() != null) {
            chatUri = getIntent().getStringExtra("PUB_ACC_ID");
        }
    }

    @Override
    protected void onDestroy() {
        UcsLogger.logDebug(TAG, "onDestroy start");
        super.onDestroy();
        // Checked first because a proximity wake lock may already have been released by
        // dealAudioPlayResource2.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Unregistering also covers the case where playback was never stopped through
        // dealAudioPlayResource2(true).
        sensorManager.unregisterListener(proximityListener);
        // Blanking the uri and tag makes late events that carry this screen's old tag no longer
        // match.
        chatUri = "";
        chatTag = "";
    }

    /**
     * 距离sensor初始化
     */
    private void initProximitySensor() {
        // Builds the listener only; registration happens in dealAudioPlayResource2(false), so the
        // sensor is used only during playback.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Turns sensor readings into near/far changes and calls replayAudio on each change, so
        // playback switches between earpiece and speaker while it continues.
        proximityListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                UcsLogger.logDebug(TAG, "Enter into onAccuracyChanged(sensor=" + sensor + ", accuracy=" + accuracy + ")... ");
            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // values[0] is the distance the proximity sensor reports.
                if (null != sensorEvent) {
                    float currRange = sensorEvent.values[0];
                    float maxRange = proximitySensor.getMaximumRange();
                    UcsLogger.logDebug(TAG, "onSensorChanged " + "currRange=" + currRange + ", maxRange=" + maxRange + ", isNearEar=" + isNearEar + ", isSensorActive="
                            + isSensorActive);
                    // Near means closer than half the maximum range. With a maximum range of 5, a
                    // reading of 0 counts as near and 5 as far (threshold 2.5).
                    if (currRange < maxRange / 2) {
                        // Acts only on a far-to-near change, so repeated near readings do not
                        // restart playback.
                        if (!isNearEar) {
                            isNearEar = true;
                            isSensorActive = true;
                            UcsLogger.logDebug(TAG, "onSensorChanged reset isSensorActive to true.");
                            UcsLogger.logDebug(TAG, "distance sensor change to near, xiaomi phone try to replay.");
                            replayAudio();
                        }
                    } else {
                        // Far readings cause a replay only after a near state; isSensorActive
                        // stays true until onStart or a release clears it.
                        if (isNearEar) {
                            isNearEar = false;
                            UcsLogger.logDebug(TAG, "distance sensor change to far, xiaomi phone try to replay.");
                            replayAudio();
                        }
                    }
                }
            }

        };
    }

    /**
     * 距离传感器状态变化时，保持音频播放
     */
    protected void replayAudio() {
        // The speaker or earpiece route is chosen before replaying, so the restarted audio already
        // uses the new route.
        changeMediaPlayMode();

        AudioPlayManager.getInstance().rePlay();
    }

    /**
     * Synchronized because it is called from the main thread and from the worker in
     * autoPlayNextAudio. true releases everything tied to playback; false acquires the wake lock,
     * registers the sensor and keeps the screen on for playback.
     */
    protected synchronized void dealAudioPlayResource2(boolean isNeedRelease) {
        UcsLogger.logDebug(TAG, "dealAudioPlayResource (isNeedRelease=" + isNeedRelease + ")" + "start ... ");
        // With reference counting off, one release drops the lock however many times acquire ran,
        // and release is allowed when the lock is not held.
        wakeLock.setReferenceCounted(false);
        wakeLock.release();
        sensorManager.unregisterListener(proximityListener);
        // Release path: the screen may lock again, the sensor flag is cleared, and the audio route
        // goes back to speaker and normal mode.
        if (isNeedRelease) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            this.isSensorActive = false;

            // The audio-manager changes run on a background executor; the lock on audioManager
            // keeps two such changes from interleaving.
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    if (null != audioManager) {
                        synchronized (audioManager) {
                            audioManager.setSpeakerphoneOn(true);
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                    }
                }
            });
        } else {
            // Playback path: the lock and sensor are re-armed; unregistering just above ensures
            // the listener is registered once, not twice.
            wakeLock.acquire();
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }
        UcsLogger.logDebug(TAG, " dealAudioPlayResource(isNeedRelease=" + isNeedRelease + ") end. ");
    }

    /**
     * Uses the earpiece when the phone is at the ear or the app setting forces the speaker off;
     * otherwise it uses the speaker.
     */
    private void changeMediaPlayMode() {
        boolean isFixedSpeakerOff = MainService.getSpeakerOff();
        UcsLogger.logDebug(TAG, "changeMediaPlayMode "
                + "isNearEar=" + this.isNearEar + ", isFixedSpeakerOff=" + isFixedSpeakerOff);

        // Example: isNearEar false and speaker forced off still gives false here, so playback
        // stays on the earpiece.
        if ((isNearEar) || (isFixedSpeakerOff)) // 话筒模式
        {
            applySpeakerphone(audioManager, false);

        } else // 扬声器模式
        {
            applySpeakerphone(audioManager, true);
        }
    }

    /**
     * Returns the live list, not a copy; callers see later changes and can change it.
     */
    public List<ImMessage> getMessageList() {
        return messageList;
    }

    /**
     * 按时间顺序插入到消息列表中
     */
    protected void addMessageSorted(int order, ImMessage msg) {
        // A message whose id was already added is ignored entirely, even if its contents differ;
        // saveOrUpdateMessage handles updates to existing ids.
        if (messageIdSet.contains(msg.messageId)) {
            return;
        }
        messageIdSet.add(msg.messageId);
        messageList.add(msg);

        // Sorts a snapshot and then replaces the list's contents. order 2 gives ascending natural
        // order of ImMessage, and any other value gives the reverse.
        List<ImMessage> tmpArrayList = new ArrayList<ImMessage>();
        tmpArrayList.addAll(messageList);
        // 排序
        if (order == 2) {
            Collections.sort(tmpArrayList);// 按时间正序排序
        } else {
            Collections.sort(tmpArrayList, Collections.reverseOrder());// 按时间倒序排序
        }
        // 替换
        messageList.clear();
        messageList.addAll(tmpArrayList);
    }

    /**
     * Bulk version of addMessageSorted. The parameter shadows the field, so this.messageList is
     * the stored list. Null entries and already-known ids are skipped. Each new message is marked
     * read and, for pub-account types 4 and 5 whose fileState is 2, the local file is resolved and
     * checked.
     */
    protected void addMessages(int order, List<ImMessage> messageList) {
        ImMessage msg;
        // The list is re-sorted once after the loop, not per message, so adding n messages sorts
        // only once.
        for (int i = 0; i < messageList.size(); i++) {
            msg = messageList.get(i);
            if (null == msg) {
                continue;
            }
            if (messageIdSet.contains(msg.messageId)) {
                continue;
            }
            messageIdSet.add(msg.messageId);
            this.messageList.add(msg);
            // 标记为已读
            msg.readState = 1;

            // Type 5 messages shown in PubAccMsgHisActivity are marked as already played, so the
            // unread-only auto-play in autoPlayNextAudio skips them.
            int pubAccMsgType = msg.getPubAccMsgType();
            if (pubAccMsgType == 5 && this instanceof PubAccMsgHisActivity) {
                msg.isPlay = true;
            }
            // Only types 4 and 5 with fileState 2 go through the local file check below.
            boolean isMediaFileNeedCheck = (pubAccMsgType == 5) || (pubAccMsgType == 4);
            if (isMediaFileNeedCheck && msg.fileState == 2) {
                // A missing local path is looked up first through PSManager and, if that yields
                // nothing, derived from the server path by FileUtil.
                if (TextUtils.isEmpty(msg.filePath)) {
                    msg.filePath = PSManager.getInstance().getPathOfPubAccMsg(msg.chatRoomUri, msg.serverFilePath);
                    if (TextUtils.isEmpty(msg.filePath)) {
                        msg.filePath = FileUtil.resolveFilePath(msg.serverFilePath);
                    }
                }
                // A path that still cannot be resolved leaves pubAccRealFileStatus unchanged and
                // starts no download.
                if (!TextUtils.isEmpty(msg.filePath)) {
                    File recvFile = new File(msg.filePath);
                    long size = FileUtil.getFileSize(recvFile);
                    // A missing or empty file (size 0 or less) gets status 0 and a download
                    // request; any non-empty file gets status 2.
                    if (size <= 0) {
                        msg.pubAccRealFileStatus = 0;
                        MessageHelper.downloadPubAccMsgFile(msg);
                    } else {
                        msg.pubAccRealFileStatus = 2;
                    }
                }
            }
        }
        // Same ordering rule as addMessageSorted: order 2 ascending, anything else reversed.
        List<ImMessage> tmpArrayList = new ArrayList<ImMessage>();
        tmpArrayList.addAll(this.messageList);
        if (order == 2) {
            Collections.sort(tmpArrayList);// 按时间正序排序
        } else {
            Collections.sort(tmpArrayList, Collections.reverseOrder());// 按时间倒序排序
        }

        this.messageList.clear();
        this.messageList.addAll(tmpArrayList);
    }

    /**
     * Decides which messages show a timestamp: the first always does, and a later one does only
     * when it is at least five minutes after the last message that showed one. It also recomputes
     * each message's image display size on the way.
     */
    protected void updateShowTimeFlags() {
        if (messageList == null || messageList.size() < 1) {
            return;
        }

        // Walks the list in its stored order, so the five-minute rule assumes the list was sorted
        // ascending.
        int cnt = messageList.size();
        ImMessage imMessage;
        long prevTime = 0;
        for (int i = 0; i < cnt; i++) {
            imMessage = messageList.get(i);
            // 初始化或图片大小已改变
            imMessage.initImageShowWidthAndHeight();

            if (i == 0) { // 最前一条消息显示时间
                prevTime = imMessage.getShowTime();
                imMessage.tmIsShow = true;
                continue;
            }
            // Gaps are measured from the last shown timestamp, not the previous message. Times 0,
            // 4, 6 and 10 minutes give shown, hidden, shown, hidden: 4 is within 5 of 0, 6 is not,
            // and 10 is within 5 of 6.
            if (imMessage.getShowTime() - prevTime < 5 * 60 * 1000L) { // 五分钟内的消息不显示时间
                imMessage.tmIsShow = false;

            } else {
                imMessage.tmIsShow = true;
                prevTime = imMessage.getShowTime();
            }

        }

    }

    /**
     * Merges translation and audio-to-text results into the list. Audio-to-text results (eventType
     * 2) are accepted only for the request id this screen last sent. Translation results are not
     * filtered by id or chatTag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealUpdateTranslateMessageEvent(UpdataTranslateMessageEvent event) {
        UcsLogger.logDebug(TAG, "dealUpdateTranslateMessageEvent event:" + event);
        if (event == null)
            return;
        // An audio-to-text event with no reqId, or with another screen's reqId, is dropped before
        // any state changes.
        if (event.eventType == 2) { // 语音转文字
            if (TextUtils.isEmpty(event.getReqId())) {//消息没有reqId时，不处理
                return;
            } else if (!event.getReqId().equals(translateReqId)) {//消息reqId不一致时，不处理
                return;
            }
        }
        List<ImMessage> list = event.getMsgs();
        // Success and failure both copy the returned translate fields into the stored messages.
        // Failure then also shows a toast, and an empty list ends the handler with no refresh.
        if (event.isSuccess()) {
            if (list == null || list.isEmpty()) {
                UcsLogger.logDebug(TAG, "dealUpdateTranslateMessageEvent list is empty" + chatUri);
                return;
            }
            for (ImMessage msg : list) {
                UcsLogger.logDebug(TAG, "dealUpdateTranslateMessageEvent msg:" + msg.testTranslateMsg());
                updateTranslateStatus(msg);
            }
        } else {
            if (list == null || list.isEmpty()) {
                UcsLogger.logDebug(TAG, "dealUpdateTranslateMessageEvent list is empty" + chatUri);
                return;
            }
            for (ImMessage msg : list) {
                UcsLogger.logDebug(TAG, "dealUpdateTranslateMessageEvent msg:" + msg.testTranslateMsg());
                updateTranslateStatus(msg);
            }
            // For audio-to-text, code 408 gets the message that includes the code; 200 and every
            // other code get the plain failure text.
            if (event.eventType == 2) {
                if (event.resultCode == 200) {
                    ToastUtil.showCenteredToast(this, getString(R.string.str_audio_to_text_failed_of_empty));//语音转文字失败
                } else if (event.resultCode == 408) {
                    ToastUtil.showCenteredToast(this, String.format(getString(R.string.str_audio_to_text_failed), event.resultCode));//语音转文字失败
                } else {
                    ToastUtil.showCenteredToast(this, getString(R.string.str_audio_to_text_failed_of_empty));//语音转文字失败
                }
            } else if (event.eventType == 1) { // 翻译
                ToastUtil.showCenteredToast(this, String.format(getString(R.string.str_translate_fail_tip), event.resultCode));
            }
        }
        // Refreshes after both success and failure, so the status change made by
        // updateTranslateStatus is drawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the three translate fields from msg into the stored message with the same messageId,
     * stopping at the first match. A message not in the list is ignored.
     */
    protected void updateTranslateStatus(ImMessage msg) {
        if (msg == null)
            return;
        if (messageList == null)
            return;
        // Locks on the list object itself; iteration over the copy-on-write list reads a snapshot.
        synchronized (messageList) {
            for (ImMessage message : messageList) {
                // Stored messages with an empty id never match.
                if (!TextUtils.isEmpty(message.messageId) && message.messageId.equals(msg.messageId)) {
                    message.translateStatus = msg.translateStatus;
                    message.translateContent = msg.translateContent;
                    message.translateTarget = msg.translateTarget;
                    return;
                }
            }
        }
    }

    /**
     * Updates the stored message that has msg's id, or adds msg when none exists and
     * saveWhenNotExist is true. Returns true only when a new message was added. Any other outcome,
     * including an update, returns false.
     */
    public boolean saveOrUpdateMessage(int order, boolean saveWhenNotExist, int changeType, final ImMessage msg) {
        UcsLogger.logDebug(TAG, "saveOrUpdateMessage isSaveWhenNotExists:" + saveWhenNotExist + " changeType:" + changeType + " msg:" + msg);
        List<ImMessage> listMessage = getMessageList();
        if (listMessage == null || msg == null) {
            return false;
        }
        boolean isExist = false;
        boolean isSaved = false;
        ImMessage updateMsg = null;
        // Finds the first stored message with a non-empty id equal to msg.messageId; the stored
        // instance is the one changed, so views holding it see the update.
        Iterator<ImMessage> iterator = listMessage.iterator();
        while (iterator.hasNext()) {
            ImMessage tempmsg = iterator.next();
            if (tempmsg != null && !TextUtils.isEmpty(tempmsg.messageId) &&
                    tempmsg.messageId.equals(msg.messageId)) {
                updateMsg = tempmsg;
                break;
            }
        }
        UcsLogger.logDebug(TAG, "saveOrUpdateMessage existMsg:" + updateMsg);
        if (updateMsg != null) {
            isExist = true;
        }
        if (isExist) {
            // A message flagged isUpdate only refreshes its translate fields and returns early,
            // without refreshing the adapter or applying changeType.
            if (msg.isUpdate) {
                updateMsg.translateStatus = msg.translateStatus;
                updateMsg.translateContent = msg.translateContent;
                updateMsg.translateTarget = msg.translateTarget;
                UcsLogger.logDebug(TAG, "saveOrUpdateMessage  updateMsg:" + updateMsg + " confStatus:" + updateMsg.confStatus);
                return false;
            }

            // changeType is a bit mask. The blocks below each apply one bit: 2 file state, 0x40
            // mid, 4 file path, 8 content, 0x10 card, 0x20 article list. For example 6 (2 | 4)
            // applies the file state and file path blocks; 0 changes nothing.
            if (changeType != 0) {
                // 文件状态
                if ((changeType & 2) != 0) {
                    UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_FILE_STATE fileState:" + msg.fileState);
                    // Zero values in msg are treated as not provided, so they never overwrite
                    // stored state; server path and subContent are only filled in when the stored
                    // ones are empty.
                    if (msg.fileState != 0) {
                        updateMsg.fileState = msg.fileState;
                    }
                    if (msg.pubAccRealFileStatus != 0) {
                        updateMsg.pubAccRealFileStatus = msg.pubAccRealFileStatus;
                    }
                    if (TextUtils.isEmpty(updateMsg.serverFilePath)) {
                        updateMsg.serverFilePath = msg.serverFilePath;
                    }
                    if (TextUtils.isEmpty(updateMsg.subContent)) {
                        updateMsg.subContent = msg.subContent;
                    }
                }
                // mid
                if ((changeType & 0x40) != 0) {
                    if (msg.mid != 0) {
                        updateMsg.mid = msg.mid;
                    }

                }
                // 文件路径
                if ((changeType & 4) != 0) {
                    UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_FILE_PATH filePath:" + msg.filePath);
                    updateMsg.filePath = msg.filePath;

                    if (TextUtils.isEmpty(updateMsg.serverFilePath)) {
                        updateMsg.serverFilePath = msg.serverFilePath;
                    }
                    if (TextUtils.isEmpty(updateMsg.subContent)) {
                        updateMsg.subContent = msg.subContent;
                    }

                    // For image messages, paths and decrypt urls are copied only when non-empty,
                    // so partial updates keep what is already known.
                    if (msg.isPubAccImgMsg() || msg.isImgMsg()) {
                        String imgSmallDecryptUrl = msg.getImgSmallDecryptUrl();
                        String imgBigDecryptUrl = msg.getImgBigDecryptUrl();
                        int imgHeight = msg.getImageShowHeight();
                        int imgWidth = msg.getImageShowWidth();

                        if (!TextUtils.isEmpty(msg.imgSmallPath)) {
                            updateMsg.imgSmallPath = msg.imgSmallPath;
                        }
                        if (!TextUtils.isEmpty(msg.imgBigPath)) {
                            updateMsg.imgBigPath = msg.imgBigPath;
                        }
                        if (!TextUtils.isEmpty(imgSmallDecryptUrl)) {
                            updateMsg.setImgSmallDecryptUrl(imgSmallDecryptUrl);
                        }
                        if (!TextUtils.isEmpty(imgBigDecryptUrl)) {
                            updateMsg.setImgBigDecryptUrl(imgBigDecryptUrl);
                        }
                        if (!msg.longPicIsNull()) {
                            updateMsg.setLongPic(msg.getLongPic());
                        }
                        // The cached show url is cleared so the view derives it again from the new
                        // paths.
                        updateMsg.setImageShowUrl(null);
                        // The size is copied only when both dimensions are non-zero, so a message
                        // without a measured size keeps the old one.
                        if (imgHeight != 0 && imgWidth != 0) {
                            updateMsg.setImageShowHeight(imgHeight);
                            updateMsg.setImageShowWidth(msg.getImageShowWidth());
                        }
                    }
                }
                // 消息内容
                if ((changeType & 8) != 0) {
                    updateMsg.contentForShow = msg.contentForShow;
                    updateMsg.content = msg.content;
                    if (TextUtils.isEmpty(updateMsg.subContent)) {
                        updateMsg.subContent = msg.subContent;
                    }
                }

                // 名片
                if ((changeType & 0x10) != 0) {
                    updateMsg.card = msg.card;
                }

                // 公众号消息列表
                if ((changeType & 0x20) != 0) {
                    UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_PUBACCMSGLIST");
                    updateMsg.content = msg.content;
                    updateMsg.pubAccountMsgArrayList = msg.pubAccountMsgArrayList;
                    if (TextUtils.isEmpty(updateMsg.subContent)) {
                        updateMsg.subContent = msg.subContent;
                    }
                }

            }
        } else {
            // New messages go through addMessageSorted, so they get the same duplicate check and
            // ordering as the rest of the list.
            if (saveWhenNotExist) {
                addMessageSorted(order, msg);
                isSaved = true;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The adapter is refreshed for both updates and saves, and even when nothing changed.
        return isSaved;
    }

    /**
     * Drives the animated voice icon for this screen only. An empty message id refreshes the icons
     * with index 3; otherwise the playing message is marked first and the event's icon index is
     * drawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAutoRefreshAudioIcons(AutoRefreshAudioIconsEvent event) {
        if (!event.getChatTag().equals(this.chatTag)) {
            return;
        }
        if (TextUtils.isEmpty(event.getMsgId())) {
            adapter.refreshAudioIcons(event.isLeft(), 3);
            return;
        }
        adapter.setCurrentPlayMsgId(event.getMsgId());//在该条消息的Tag上设置播放状态
        adapter.refreshAudioIcons(event.isLeft(), event.getIconIndex());
    }

    /**
     * Called when a voice clip ends. Events for another screen or with no post tag are ignored. No
     * next id means playback stops and resources are released; otherwise the next clip is searched
     * for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAudioPlayNextEvent(final AudioPlayNextEvent event) {
        UcsLogger.logDebug(TAG, "[MEDIA PLAY] dealAudioPlayNextEvent event:" + event);
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getPostTag())) {
            return;
        }
        if (!event.getPostTag().equals(this.chatTag)) {
            return;
        }
        String messageId = event.getMessageId();
        if (TextUtils.isEmpty(messageId)) {
            UcsLogger.logDebug(TAG, "[MEDIA PLAY] dealAudioPlayNextEvent msgid is null,so terminate audio play.");
            AudioPlayManager.getInstance().stopPlay();
            dealAudioPlayResource2(true);
            return;
        }
        // The search runs off the main thread; its result comes back as an AudioClickEvent.
        autoPlayNextAudio(messageId);
    }

    /**
     * Finds the message to play after currentMessageId on a background thread, scanning the list
     * in stored order. It first finds the current message, then takes the first later entry that
     * passes every filter. The result, or null when none qualifies, is posted as an
     * AudioClickEvent for this chat. Any exception stops playback and releases resources.
     */
    private void autoPlayNextAudio(final String currentMessageId) {
        //开启线程异步处理音频播放
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ImMessage> imMessageList = getMessageList();
                    int totalCnt = imMessageList.size();
                    ImMessage currImMessage = null, nextImMessage = null;
                    // Entries before the current message are skipped, so only messages after it in
                    // list order are candidates.
                    for (int i = 0; i < totalCnt; i++) {
                        ImMessage tmpImMessage = imMessageList.get(i);
                        // Until the current message is found, entries are only compared by id; the
                        // current message itself is never chosen.
                        if (currImMessage == null) {
                            // 查找当前播放语音信息
                            if (!currentMessageId.equals(tmpImMessage.messageId)) {
                                continue;
                            }

                            UcsLogger.logDebug(TAG, "Find current audio message success, " + "currImMessage=" + tmpImMessage + ", i=" + i);
                            currImMessage = tmpImMessage;
                            continue;
                        }

                        // 只处理接收的语音消息
                        if ((tmpImMessage == null) || (5 != tmpImMessage.getPubAccMsgType())
                                || (2 != tmpImMessage.type)) {
                            continue;
                        }

                        // A candidate needs fileState 2 and an existing local file, so clips that
                        // have not been downloaded are skipped rather than played.
                        if ((2 != tmpImMessage.fileState) || (TextUtils.isEmpty(tmpImMessage.filePath))
                                || (!new File(tmpImMessage.filePath).exists())) {
                            UcsLogger.logError(TAG, "tmp=" + tmpImMessage + " is not a receive success message, so continue.");
                            continue;
                        }

                        // With the global unread-only setting on, clips already marked as played
                        // are skipped.
                        if (MainService.onlyPlayUnreadAudio && tmpImMessage.isPlay) {
                            continue;
                        }

                        // Entries older than the current clip, by ImMessage ordering, are skipped;
                        // the first equal or newer one is chosen and the scan stops.
                        if (0 <= tmpImMessage.compareTo(currImMessage)) // tmp该消息的时间大于等于当前语音播放消息时间
                        {
                            UcsLogger.logDebug(TAG, "[MEDIA PLAY] Find next audio message success, " + "nextImMessage=" + tmpImMessage + ", i=" + i);
                            nextImMessage = tmpImMessage;
                            break;
                        }

                        UcsLogger.logDebug(TAG, "Because tmp=" + tmpImMessage + " is older date than currImMessage=" + currImMessage + ", so continue.");
                    }
                    // Posted even when nextImMessage is null, so the receiver can end the play
                    // sequence.
                    EventBus.getDefault().post(new AudioClickEvent(chatUri, chatTag, nextImMessage));
                } catch (Exception e) {
                    // On failure, playback stops and the proximity and wake-lock resources are
                    // released, so the screen is not left locked to the sensor.
                    AudioPlayManager.getInstance().stopPlay();
                    dealAudioPlayResource2(true);
                    e.printStackTrace();
                    UcsLogger.logError(TAG, "[MEDIA PLAY] AutoPlayAudioThread this=" + this + ", occured exception: " + e.getMessage() + ", so send MSG_AUDIO_PLAY width msg.obj=null. ");
                }
            }
        });
    }

    /**
     * Item taps are not handled here; subclasses may override.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Returns true so the long press counts as handled and no click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }

    /**
     * Carries out a long-press menu choice on one message for this screen only. menuType selects
     * the action and index selects an article within a multi-article message. Copy, forward and
     * resend use copyContent, the selected text, in place of the whole content when it is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLongMenuEvent(LongMenuClickEvent event) {
        UcsLogger.logDebug(TAG, "dealLongMenuEvent " + " event=" + event);
        // Events with no chat tag or another screen's tag are ignored.
        if (TextUtils.isEmpty(event.getChatTag())) {
            return;
        }
        if (!event.getChatTag().equals(this.chatTag)) {
            return;
        }

        int menuType = event.menuType;
        int index = event.index;
        ImMessage message = event.message;
        if (message == null)
            return;
        if (menuType == 10) { // 删除
            showDeleteDialog(message);
        } else if (menuType == 3) { // 复制
            // Copy is offered only for messageType 0 or 8 and pub-account types 3 and 5; any other
            // message is silently ignored.
            if (message.messageType == 0 || message.messageType == 8 || message.getPubAccMsgType() == 3
                    || message.getPubAccMsgType() == 5) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (null != cmb) {
                    // Selected text wins over the full content; with no selection the whole
                    // content is copied.
                    if (TextUtils.isEmpty(event.copyContent)) {
                        cmb.setPrimaryClip(ClipData.newPlainText(null, message.content));
                    } else {
                        cmb.setPrimaryClip(ClipData.newPlainText(null, event.copyContent));
                    }
                    String extraInfo = MessageHelper.buildMsgLogString(message.messageId, message.msgDirection, message.getChatType(), message.chatRoomUri, message.senderUri, message.displayName);
                    // Trace code 1002 records the copy action with the message's identifying
                    // fields.
                    MonitorManager.getInstance().traceUiCustomContent(1002, extraInfo);
                    ToastUtil.showToastAsync(getString(R.string.chat_text_copied));
                }
            }
        } else if (menuType == 4) { // 转发
            // Forward temporarily puts the selected text into message.content; sendContent keeps
            // the original so it can be put back on every exit path below.
            String sendContent = "";
            if (!TextUtils.isEmpty(event.copyContent)) {
                sendContent = message.content;
                message.content = event.copyContent;
            }
            // Messages with type 1 are forwarded whole. The live screen forwards with the room
            // uri; any other screen adds "_history" to it.
            if (message.type == 1) { // 自己发的消息
                message.fileState = 2;
                if (this instanceof PubAccMsgActivity) {
                    EventBus.getDefault().post(new ChatViewMonitorEvent(chatTag, 1));
                    MessageHelper.forwardToContact(103, message.chatRoomUri, message);
                } else {
                    MessageHelper.forwardToContact(103, message.chatRoomUri + "_history", message);
                }
            } else {
                // 公众号图文消息转发
                ArrayList<PubAccountMsg> pubAccountMsgArrayList = message.getPubAccountMsgArrayList();
                // A message with no article list cannot be forwarded from here; the content is
                // restored before returning.
                if (pubAccountMsgArrayList == null) {
                    if (!TextUtils.isEmpty(sendContent)) message.content = sendContent;
                    return;
                }
                // index chooses which article of the message is forwarded.
                PubAccountMsg pubAccountMsg = pubAccountMsgArrayList.get(index);
                if (this instanceof PubAccMsgActivity) {
                    PubAccount pubAccount = ((PubAccMsgActivity) this).getPubAccount();
                    if (pubAccount == null) {
                        if (!TextUtils.isEmpty(sendContent)) message.content = sendContent;
                        return;
                    }
                    if (pubAccountMsg != null) {
                        // The chosen article is stamped with the account's name, English name and
                        // logo so the forwarded card can show its source.
                        pubAccountMsg.reserve1 = pubAccount.name;
                        pubAccountMsg.reserve2 = pubAccount.enName;
                        pubAccountMsg.reserve3 = pubAccount.logoPath;
                    }
                    // packageForwardMessage returns null when there are no articles; the forward
                    // is abandoned and the content restored.
                    ImMessage choosedMsg = packageForwardMessage(message, index);
                    if (choosedMsg == null) {
                        if (!TextUtils.isEmpty(sendContent)) message.content = sendContent;
                        return;
                    }
                    EventBus.getDefault().post(new ChatViewMonitorEvent(chatTag, 1));
                    MessageHelper.forwardToContact(103, message.chatRoomUri, choosedMsg);
                } else if (this instanceof PubAccMsgHisActivity) {
                    PubAccount pubAccount = ((PubAccMsgHisActivity) this).getPubAccount();
                    if (pubAccount == null) {
                        if (!TextUtils.isEmpty(sendContent)) message.content = sendContent;
                        return;
                    }
                    if (pubAccountMsg != null) {
                        pubAccountMsg.reserve1 = pubAccount.name;
                        pubAccountMsg.reserve2 = pubAccount.enName;
                        pubAccountMsg.reserve3 = pubAccount.logoPath;
                    }
                    ImMessage choosedMsg = packageForwardMessage(message, index);
                    if (choosedMsg == null) {
                        if (!TextUtils.isEmpty(sendContent)) message.content = sendContent;
                        return;
                    }
                    MessageHelper.forwardToContact(103, message.chatRoomUri + "_history", choosedMsg);
                }
            }

            // Normal exit: put back the content that was replaced by the selection.
            if (!TextUtils.isEmpty(sendContent)) {
                message.content = sendContent;
            }
        } else if (menuType == 5) { // 重发
            // Resend changes four fields to build what is sent and restores all four afterwards,
            // so the message in the list is unchanged.
            String content = message.content;
            String msgId = message.messageId;
            int messageType = message.messageType;
            int sdkMsgType = message.sdkMsgType;
            // The message id is changed whenever the text sent differs from the original, so the
            // resend is a separate message from the original. A selection equal to the full
            // content keeps the original id.
            if (!TextUtils.isEmpty(event.copyContent)) {
                message.content = event.copyContent;
                // 不用判空
                if (event.isTrans_Long_Click) { // 转写
                    if (message.getPubAccMsgType() == 5) {
                        // 音转文消息是语音消息填充的消息体，类型为语音
                        // 若该消息重发，则需重新生成id，否则消息队列中只能发送一条相同Id的消息
                        // 因此将消息的content赋值为发送内容，并作为文本消息发送
                        message.messageId = message.messageId + "avconv" + TimeUtil.getCompleteTimeStr1();
                        message.content = event.copyContent;
                        message.messageType = 0;
                        message.sdkMsgType = 1;
                    } else {
                        // Transcribed text of other message types is sent with a "_trans_" suffix
                        // and the current time.
                        message.messageId = message.messageId + "_trans_" + TimeUtil.getCompleteTimeStr1();
                    }
                } else { // 部分复制
                    // Partial copy: only a selection that differs from the full content gets the
                    // "_part_" suffix.
                    if (!event.copyContent.equals(content)) {
                        message.messageId = message.messageId + "_part_" + TimeUtil.getCompleteTimeStr1();
                    }
                }
            }
            // A fresh request id for each resend; index picks the article.
            requestId = StringUtils.getUniqueStrId();
            MessageHelper.sendPubAccMessageWithId(this, requestId, 1, index, chatUri, message);

            // Restored right after the send call.
            message.content = content;
            message.messageId = msgId;
            message.messageType = messageType;
            message.sdkMsgType = sdkMsgType;
        } else if (menuType == 8) { // 翻译
            translateMessage(message);
        } else if (menuType == 11) { // 隐藏翻译
            // Status 4 is the hidden state; convertAudioToText checks for it to show the text
            // again.
            message.translateStatus = 4;
            updateTranslateStatus(message);
            adapter.notifyDataSetChanged();
            // The local list and view are updated first, then MessageHelper.hideTranslateStatus is
            // called with the message.
            MessageHelper.hideTranslateStatus(message);
        } else if (menuType == 12) { // 语音转文字
            UcsLogger.logDebug(TAG, "onclick:btn_audio_to_text!");
            convertAudioToText(message);
        }
    }

    /**
     * If the text was hidden (status 4), it is shown again by setting status 3, with no new
     * request. Otherwise a conversion is requested when checkMoaStatus() returns 0, the clip has
     * content and is within the duration limit. The status is set to 1 and the request gets the id
     * the result handler waits for.
     */
    protected void convertAudioToText(ImMessage message) {
        if (message.translateStatus == 4) {
            message.translateStatus = 3;
            updateTranslateStatus(message);
        } else {
            // Any non-zero status ends the call silently, before the adapter refresh.
            if (MainService.checkMoaStatus() != 0) {
                return;
            }

            UcsLogger.logDebug(TAG, "convertAudioMsg message:" + message.testTranslateMsg());

            if (TextUtils.isEmpty(message.contentForShow)) {
                //音频消息的地址为空时，不进行转换
                return;
            }
            //判断音频时长是否超过限制
            if (MessageHelper.isAudioOverLimit(message.contentForShow)) {
                ToastUtil.showShortToast(this,
                        String.format(getString(R.string.str_audio_size_above_limit_second), PSManager.getInstance().getAudioConvertMaxDuration()));
                return;
            }
            // The status is set in the list before the request goes out, so the row can change
            // before the result arrives.
            message.translateStatus = 1;
            updateTranslateStatus(message);
            // A new id replaces the previous one, so only the latest conversion's result is
            // applied.
            translateReqId = StringUtils.getUniqueStrId();
            MessageHelper.convertAudioMsg2(translateReqId, chatUri, message);
        }
        adapter.notifyDataSetChanged();
        // If this is the newest message, the list scrolls so the added text is visible.
        scrollToBottomIfLast(message);
    }

    /**
     * Marks the message as translating, refreshes the row, and requests a translation into the
     * language set for the system translate session. With no session, it uses "Simplified Chinese"
     * when PreferenceUtil.isChinese() is true and "English" otherwise.
     */
    protected void translateMessage(ImMessage message) {
        UcsLogger.logDebug(TAG, "do translate message:" + message.testTranslateMsg());
        message.translateStatus = 1;
        updateTranslateStatus(message);
        adapter.notifyDataSetChanged();
        scrollToBottomIfLast(message);
        String targetLanguage;
        AutoTransSession autoTransSession = PsDataCache.getAutoTransSession("SystemTranslateSessionURI");
        if (autoTransSession != null) {
            targetLanguage = autoTransSession.target;
        } else {
            if (PreferenceUtil.isChinese()) {
                targetLanguage = "Simplified Chinese";
            } else {
                targetLanguage = "English";
            }
        }

        // No request id is kept, so any later translation result event is applied regardless of
        // which request it answers.
        MessageHelper.translateMsg2(chatUri, message, targetLanguage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRemoveLongMenuEvent(RemoveLongClickMenuEvent event) {
        // Re-enables the list once this screen's long-press menu has been removed.
        if (chatTag.equals(event.chatTag)) {
            listView.setEnabled(true);
        }
    }

    /**
     * Scrolls only when the message is the last in the list. Any failure, such as an empty list,
     * is caught and logged.
     */
    public void scrollToBottomIfLast(ImMessage message) {
        try {
            if (messageList.get(messageList.size() - 1).messageId.equals(message.messageId)) {
                // Header views come before the messages in the adapter. With 2 headers and 10
                // messages the last message is at position 2 + 10 - 1 = 11.
                listView.setSelection(listView.getHeaderViewsCount() + messageList.size() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a delete request for one message through the monitor and message managers, with
     * session type "2" and this screen's uri. The local list is not changed here. An SdkException
     * is logged and nothing else happens.
     */
    private void deletePubAccMsg(ImMessage pubAccMsg) {
        UcsLogger.logDebug(TAG, "deletePubAccMsg pubAccMsg[" + pubAccMsg + "]");
        try {
            String reqId = StringUtils.getUniqueStrId();
            String sessionType = "2";
            String sessionUri = this.chatUri;
            String sessionDisplayName = MessageHelper.getSessionDisplayName(2, this.chatUri);
            String msgId = pubAccMsg.messageId;
            int msgType = pubAccMsg.sdkMsgType;
            // The monitor call comes first, with the same request id as the delete.
            MonitorManager.getInstance().deleteMsg(reqId, sessionType, sessionUri, "", sessionDisplayName, msgType, msgId);
            MsgManager.getInstance().delMsg(reqId, pubAccMsg.messageId, pubAccMsg.chatRoomUri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打包转发消息 文本消息：直接转发 富文本和视频：获取单条消息转发
     */
    private ImMessage packageForwardMessage(ImMessage message, int index) {
        List<PubAccountMsg> pubAccountMsgArrayList = message.pubAccountMsgArrayList;
        // Returns null when the message has no articles, even for pub-account types that do not
        // use them, such as 3 or 5.
        if (pubAccountMsgArrayList == null || pubAccountMsgArrayList.isEmpty()) {
            return null;
        }
        // The new message gets its own id and this user as sender; the fields set next depend on
        // the pub-account type.
        ImMessage sendData = new ImMessage();
        sendData.messageId = StringUtils.getUniqueStrId();
        sendData.chatRoomType = message.chatRoomType;
        sendData.groupType = 0;
        sendData.fileState = 2;
        sendData.chatRoomUri = message.chatRoomUri;
        sendData.senderUri = LoginUtil.getSipUri();
        sendData.loginUserUri = message.loginUserUri;
        // Type 3 becomes a plain text message with the same content; type 5, further down, is
        // handled the same way but without a file path.
        if (message.getPubAccMsgType() == 3) {
            sendData.messageType = 0;
            sendData.content = message.content;
            sendData.sdkMsgType = 1;
            sendData.filePath = message.filePath;
        } else if (message.getPubAccMsgType() == 4) {
            sendData.sdkMsgType = 3;
            sendData.messageType = 1;
            sendData.filePath = message.filePath;
            sendData.serverFilePath = message.serverFilePath;
        } else if (message.getPubAccMsgType() == 1
                || message.getPubAccMsgType() == 2
                || message.getPubAccMsgType() == 7) {
            // For types 1, 2 and 7, index 0 forwards a clone of the whole message, after setting
            // the original's fileState to 2.
            if (index == 0) {
                message.fileState = 2;
                sendData = (ImMessage) message.clone();
                UcsLogger.logDebug(TAG, "[packageForwardMessage]index=" + index + "sendData[" + sendData + "]");
            } else {
                // Any other index builds a message of type 22 (sdk type 11) that keeps the
                // original id and carries only the chosen article.
                sendData.messageId = message.messageId;
                sendData.messageType = 22;
                sendData.sdkMsgType = 11;
                sendData.senderUri = LoginUtil.getSipUri();

                sendData.content = message.content;
                PubAccountMsg pubAccountMsg = pubAccountMsgArrayList.get(index);
                if (pubAccountMsg != null) {
                    // The chosen article is written as XML into subContent and placed first in the
                    // article list.
                    sendData.subContent = pubAccountMsg.formatForXml();
                    sendData.type = message.type;
                    sendData.setMsgTime(message.getMsgTime());
                    sendData.msgDirection = message.msgDirection;
                    sendData.mid = message.mid;
                    sendData.pubAccountMsgArrayList.add(0, message.pubAccountMsgArrayList.get(index));
                }
                UcsLogger.logDebug(TAG, "[packageForwardMessage]index=" + index + "sendData[" + sendData + "]");
            }
        } else if (message.getPubAccMsgType() == 5) {
            sendData.messageType = 0;
            sendData.content = message.content;
            sendData.sdkMsgType = 1;
        }
        // Types not listed above get a message with only the common fields set.
        return sendData;
    }

    public void setLongClickMenu(LongClickMenu longClickMenu) {
        this.longClickMenu = longClickMenu;
    }

    public void setAdditionView(View additionView) {
        this.additionView = additionView;
    }

    /**
     * 计算列表的偏移量
     */
    public int computeListOffset() {
        // Returns how far the list should move up: the keyboard height plus a visible addition
        // view minus a 22dp margin, the keyboard alone, the view's height minus 25dp, or -1 when
        // nothing covers the list.
        int offset;
        if (-1 != keyboardHeight) {
            if (null != additionView && additionView.getVisibility() == View.VISIBLE) {
                // Example: keyboard 800 px, visible view 300 px and dipToPx(22) of 44 px give 800
                // + 300 - 44 = 1056.
                offset = keyboardHeight + additionView.getHeight() - ScreenUtil.dipToPx(22.0F);
            } else {
                offset = keyboardHeight;
            }
        } else {
            if (null != additionView && additionView.getVisibility() == View.VISIBLE) {
                offset = additionView.getHeight() - ScreenUtil.dipToPx(25.0F);
            } else {
                // -1 tells callers that no offset applies.
                offset = -1;
            }
        }
        return offset;
    }

    /**
     * 清除消息的文本选择状态
     */
    private void clearTextSelection() {
        // Clears any text selection in the long-press menu; called whenever the keyboard is shown
        // or hidden.
        if (longClickMenu != null) {
            if (longClickMenu.getSelectableTextHelper() != null) {
                longClickMenu.getSelectableTextHelper().scheduleResetAndHide();
            }
        }
    }

    /**
     * Kept as a field so the confirm callback can dismiss the same dialog it came from.
     */
    private FirstEnterChatSessionDialog firstEnterDialog;

    /**
     * Builds and shows the delete confirmation; only the sure button leads to
     * deleteMessageConfirmed.
     */
    private void showDeleteDialog(final ImMessage pubAccMsg) {
        firstEnterDialog = new FirstEnterChatSessionDialog(ChattingUI.this, nView -> {
            deleteMessageConfirmed(pubAccMsg, nView);
        });

        firstEnterDialog.showContent(ChattingUI.this.getString(R.string.str_sure_delete));
        firstEnterDialog.showSureButton(ChattingUI.this.getString(R.string.str_delete_msg));
        firstEnterDialog.setSureTextColor(ContextCompat.getColor(ChattingUI.this, R.color.font_btn_tip));
        firstEnterDialog.showCancelButton(ChattingUI.this.getString(R.string.cancle));
        // Both buttons are looked up by id in the dialog's layout and set to bold.
        TextView btnSure = (TextView) firstEnterDialog.findViewById(R.id.btn_sure);
        TextView btnCancle = (TextView) firstEnterDialog.findViewById(R.id.btn_cancel);
        btnSure.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btnCancle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        firstEnterDialog.show();

    }

    /**
     * The dialog is dismissed before the delete request is sent.
     */
    private void deleteMessageConfirmed(ImMessage pubAccMsg, View view) {
        firstEnterDialog.dismiss();
        deletePubAccMsg(pubAccMsg);
    }

    /**
     * Handler that refers to its activity only through a weak reference, so queued messages do not
     * keep a destroyed screen in memory. It logs each message, ignores null, and otherwise uses
     * the default Handler behavior.
     */
    public static class ChattingUIHandler extends Handler {

        /**
         * Weak link to the owning screen.
         */
        private WeakReference<ChattingUI> activityRef;

        public ChattingUIHandler(ChattingUI activity) {
            activityRef = new WeakReference<ChattingUI>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UcsLogger.logDebug(TAG, " ChattingUIHandler handleMessage start");
            // A null message is logged and ignored.
            if (msg == null) {
                UcsLogger.logDebug(TAG, " ChattingUIHandler handleMessage return msg is null");
                return;
            }
            super.handleMessage(msg);

        }
    }

}
