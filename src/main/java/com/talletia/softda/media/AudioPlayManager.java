/*
 * Tracks which voice message is playing in which chat and drives the animated audio icon while it
 * plays. startPlay and rePlay hand the message to MediaMsgPlayTool and restart a repeating timer
 * whose ticks post AutoRefreshAudioIconsEvent frames on EventBus; stopPlay stops playback and
 * sends a final frame. The current message, chat tag, playing flag and timer live in one
 * process-wide instance; only timer replacement is synchronized.
 */
package com.talletia.softda.media;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.event.AutoRefreshAudioIconsEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayManager {
    private static final String TAG = "AudioPlayManager";

    /**
     * Published through double-checked locking in getInstance; volatile keeps another thread from
     * seeing a half-built object.
     */
    private static volatile AudioPlayManager instance;
    private boolean isPlaying = false;

    private String mChatTag;
    /**
     * Timer for the current message; freshAudioIconsCountDownTimer replaces it and, while playing,
     * finishes the previous one first.
     */
    private AudioIconsCountDownTimer countDownTimer;
    boolean autoPlayNext;    // 播放完当前消息后是否播放下一条
    private ImMessage currMsg;    // 当前播放的消息

    public static AudioPlayManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayManager.class) {
                if (instance == null) {
                    instance = new AudioPlayManager();
                }
            }
        }

        return instance;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
    	UcsLogger.logInfo(TAG, "setAutoPlayNext chatTag=" + mChatTag + ",autoPlayNext=" + autoPlayNext);
    	
    	this.autoPlayNext = autoPlayNext;
    }

    /**
     * Records the message and chat as current, then asks MediaMsgPlayTool to play it with the
     * current autoPlayNext, which decides whether a follow-on message is requested when this one
     * ends.
     */
    public void startPlay(String chatTag, final ImMessage message) {
    	UcsLogger.logInfo(TAG, "startPlay chatTag=" + chatTag + ",msg=" + message);
    	
    	// A null message or empty chat tag returns before any state changes, so the previous
    	// message and timer stay as they were.
    	if (message == null || TextUtils.isEmpty(chatTag)) {
            return;
        }
    	
    	// isPlaying must be true before freshAudioIconsCountDownTimer runs, so the previous
    	// message's timer is cancelled and sent its final frame.
    	isPlaying = true;
    	currMsg = message;
    	mChatTag = chatTag;
    	
        // A message type of 1 gives isLeft false; every other type gives true.
        boolean isLeft = currMsg.type != 1;
        MediaMsgPlayTool.getInstance().play(message, autoPlayNext, chatTag);
        freshAudioIconsCountDownTimer(currMsg.messageId, isLeft);
    }

    /**
     * Replays currMsg in mChatTag; MediaMsgPlayTool.replay keeps the previous play-next choice
     * rather than reading autoPlayNext.
     */
    public void rePlay() {
    	UcsLogger.logInfo(TAG, "rePlay chatTag=" + mChatTag + ",msg=" + currMsg);

    	if (currMsg == null || TextUtils.isEmpty(mChatTag)) {
            return;
        }

        isPlaying = true;
        boolean isLeft = currMsg.type != 1;
        MediaMsgPlayTool.getInstance().replay(currMsg, mChatTag);
        freshAudioIconsCountDownTimer(currMsg.messageId, isLeft);
    }

    public String getChatTag() {
        return mChatTag;
    }

    /**
     * isPlaying is cleared only after the timer call, so a running timer is still cancelled and
     * finished; the empty id keeps a new timer from starting.
     */
    public void stopPlay() {
    	UcsLogger.logInfo(TAG, "[MEDIA PLAY] stopPlay chatTag=" + mChatTag);
    	
        MediaMsgPlayTool.getInstance().stop();
        freshAudioIconsCountDownTimer("", false);
        isPlaying = false;
        currMsg = null;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Returns an empty string rather than null when no message is current.
     */
    public String getCurrentMsgId() {
        return currMsg == null ? "" : currMsg.messageId;
    }

    /**
     * Synchronized so concurrent callers take turns cancelling and replacing the shared timer.
     */
    private synchronized void freshAudioIconsCountDownTimer(String messageId, boolean isLeft) {
    	UcsLogger.logInfo(TAG, "[MEDIA PLAY] freshAudioIconsCountDownTimer=" + countDownTimer + ",isPlaying" + isPlaying);
    	
        // cancel alone does not run onFinish, so it is called directly to post the final icon
        // frame; when not playing, the old timer is left untouched.
        if (countDownTimer != null && isPlaying) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }

        // An empty id only ends the old timer; the field keeps pointing at the stopped timer.
        if (!TextUtils.isEmpty(messageId)) {
            countDownTimer = new AudioIconsCountDownTimer(messageId, isLeft);
            countDownTimer.start();
        }
    }

    /**
     * The chat tag is read from mChatTag at posting time, not when the timer was created.
     */
    private void autoRefreshAudioIcons(String messageId, boolean isLeft, int index) {
        EventBus.getDefault().post(new AutoRefreshAudioIconsEvent(messageId, isLeft, mChatTag, index));
    }

    /**
     * Repeating timer that animates one message's audio icon; msgId and isSend are fixed at
     * construction.
     */
    private class AudioIconsCountDownTimer extends CountDownTimer {

        private String msgId;
        private boolean isSend;
        private int tickCount;

        public AudioIconsCountDownTimer(String msgId, boolean isSend) {
            // Long.MAX_VALUE makes the countdown effectively endless, so only cancel stops it;
            // onTick fires every 200 ms.
            super(Long.MAX_VALUE, 200L);
            this.msgId = msgId;
            this.isSend = isSend;
        }

        @Override
        public void onFinish() {
            UcsLogger.logInfo(TAG, "[MEDIA PLAY] AudioIconsCountDownTimer onFinish");
            // The final frame carries an empty message id and index 3, outside the 0 to 2 range
            // used while ticking.
            autoRefreshAudioIcons("", isSend, 3);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // tickCount starts at 0, so frames cycle 1, 2, 0, 1, 2, 0; for example the 4th tick
            // gives 4 % 3 = 1.
            tickCount++;
            autoRefreshAudioIcons(msgId, isSend, tickCount % 3);
        }
    }
}
