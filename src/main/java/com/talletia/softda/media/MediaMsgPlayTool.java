/*
 * Turns a request to play a chat voice message into an AudioPlayer job and translates the outcome
 * into EventBus events and monitor reports. Each play first stops whatever was playing, then
 * attaches a fresh PlayListener holding the message id, message object, post tag and whether the
 * next message should follow. The listener picks a resume, play-next or error event when
 * AudioPlayer reports an end or failure. The single instance keeps only the latest listener, and
 * replay reuses its play-next choice.
 */
package com.talletia.softda.media;

import android.text.TextUtils;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.AudioPlayErrorEvent;
import com.talletia.softda.modules.message.event.AudioPlayNextEvent;
import com.talletia.softda.modules.message.event.AudioResumeEvent;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class MediaMsgPlayTool {
    public static final String TAG = "MediaMsgPlayTool";
    private static volatile MediaMsgPlayTool instance;
    /**
     * Listener of the most recent play; stop marks it paused before a new one replaces it.
     */
    private PlayListener audioPlayListener;

    private class PlayListener extends AudioPlayerListener {

        private String messageId;
        private Object msgObj;    // 消息实体，可以是ImMessage
        /**
         * paused is set by pause and never cleared; needPlayNext is also cleared by any error
         * other than -1004.
         */
        private boolean paused, needPlayNext;
        private String postTag;

        public PlayListener(String messageId, Object msgObj, String postTag) {
            this.messageId = messageId;
            this.msgObj = msgObj;
            this.postTag = postTag;
        }

        @Override
        public void onError(int errorCode, String errPrompt) {
            UcsLogger.logDebug(TAG, "Enter into onError(errorCode=" + errorCode + ")... obj:" + msgObj);
            // This code takes the normal end path, including the paused and play-next checks, and
            // posts no error event.
            if (-1004 == errorCode) {// 错误码-1004按播放结束处理
                UcsLogger.logDebug(TAG, "Because errorCode=-1004, evoked onPlayEnd().");
                this.onPlayEnd();
            } else {
                needPlayNext = false;
                int monitorErrorCode = errorCode;
                boolean needSendEvent = true;
                // A missing file is reported to the monitor as -1, except when the message has a
                // server path: then it is stored for repair and the monitor report is skipped,
                // though the error event is still posted.
                if (errorCode == AudioPlayer.AUDIO_FILE_NOT_EXIST) {
                    monitorErrorCode = -1;
                    if (msgObj != null && msgObj instanceof ImMessage) {
                        ImMessage msg = (ImMessage) msgObj;
                        UcsLogger.logDebug(TAG, "onError imMessage:" + msg);
                        if (!TextUtils.isEmpty(msg.serverFilePath)) {
                            needSendEvent = false;
                            AudioPlayErrorEvent.putRePairMsg(msg.messageId, msg);
                        }
                    }
                } else if (errorCode == AudioPlayer.AUDIO_UNKNOW_EXCEPTION) {
                    // Unknown failures map to -99; any other code, such as a player's extra value,
                    // is reported unchanged.
                    monitorErrorCode = -99;
                }
                EventBus.getDefault().post(new AudioPlayErrorEvent(errorCode, msgObj, postTag));
                if(needSendEvent) {
                    MonitorManager.getInstance().audioPlayEnd(messageId, monitorErrorCode, errPrompt);
                }
            }
        }

        @Override
        public void onPlayBegin() {

        }

        /**
         * No monitor report is made while paused; otherwise the end is reported with code 0 after
         * the play-next event.
         */
        @Override
        public void onPlayEnd() {
            if (paused) {// 由于被暂停，而不能进入发送播放下一条消息
                EventBus.getDefault().post(new AudioResumeEvent(postTag));
            } else {
                if (needPlayNext) {
                    EventBus.getDefault().post(new AudioPlayNextEvent(messageId, postTag));
                } else {
                    UcsLogger.logDebug(TAG, "onPlayEnd() send MSG_AUDIO_PLAY_NEXT with msg.obj=null to end and release audio resource.");
                    // The event carries a null message id when no follow-on play was requested.
                    EventBus.getDefault().post(new AudioPlayNextEvent(null, postTag));
                }
                MonitorManager.getInstance().audioPlayEnd(messageId, 0, "");
            }
        }

        /**
         * Called by stop on the old listener before its teardown is queued, so an end report
         * already on its way then yields AudioResumeEvent instead of play-next.
         */
        public void pause() {
            paused = true;
        }

        public void setNeedPlayNext(boolean needPlayNext) {
            this.needPlayNext = needPlayNext;
        }

        public boolean isNeedPlayNext() {
            return needPlayNext;
        }
    }

    /**
     * Double-checked locking over the volatile field gives one shared instance.
     */
    public static MediaMsgPlayTool getInstance() {
        if (instance == null) {
            synchronized (MediaMsgPlayTool.class) {
                if (instance == null) {
                    instance = new MediaMsgPlayTool();
                }
            }
        }
        return instance;
    }

    /**
     * 播放消息
     */
    public void play(ImMessage imMessage, boolean isNeedPlayNext, String postTag) {
        UcsLogger.logDebug(TAG, "Enter into play(imMessage=" + imMessage + ",postTag=" + postTag + ", isNeedPlayNext=" + isNeedPlayNext
                + ")... ");
        // A null message is ignored; otherwise its id, the message itself and its file path go to
        // the general overload.
        if (imMessage == null) {
            return;
        }
        play(imMessage.messageId, imMessage, imMessage.filePath, isNeedPlayNext, postTag);
    }

    /**
     * msgObj only reaches listeners and events; filePath alone decides what is played.
     */
    public void play(String messageId, Object msgObj, String filePath, boolean isNeedPlayNext,
                     String postTag) {

        UcsLogger.logDebug(TAG, "Enter into play(messageId=" + messageId + ", filePath=" + filePath + ", postTag=" + postTag
                + ", isNeedPlayNext=" + isNeedPlayNext + ")... ");

        try {
            // Stopping first queues the old teardown ahead of the new start on AudioPlayer's
            // single thread, so two files never play together.
            stop();

            audioPlayListener = new PlayListener(messageId, msgObj, postTag);
            audioPlayListener.setNeedPlayNext(isNeedPlayNext);

            AudioPlayer.getInstance().startOrEndPlay(true, filePath, audioPlayListener);
        } catch (Exception e) {
            UcsLogger.logError(TAG, "MediaMsgPlayTool play(...) ocured exception: " + e.getMessage());
            EventBus.getDefault().post(new AudioPlayErrorEvent(AudioPlayer.AUDIO_UNKNOW_EXCEPTION, msgObj, postTag));
            MonitorManager.getInstance().audioPlayEnd(messageId, -99, e.toString());
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Marking the current listener paused keeps a late end report from posting play-next; the
        // stop request itself carries no listener, so it produces no callback.
        if (audioPlayListener != null) {
            audioPlayListener.pause();
        }
        AudioPlayer.getInstance().startOrEndPlay(false, "", null);
    }

    /**
     * 重播放消息
     */
    public void replay(ImMessage mMessage, String postTag) {
        // Keeps the previous listener's play-next choice, or true when nothing has played yet;
        // since onError clears it, a replay after an error other than -1004 does not advance.
        play(mMessage, audioPlayListener != null ? audioPlayListener.isNeedPlayNext() : true, postTag);

    }

}
