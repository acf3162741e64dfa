/*
 * Builds monitoring events for app startup, message sending, forwarding, deletion, receiving,
 * audio playback, session-list loading, link opening and conference actions, and hands each one to
 * native code. Every event method fills a TraceInfo with a numeric trace type and request id, plus
 * a BaseInfo subtype holding the event's details. All of them funnel through trace(), which
 * rejects null arguments and passes both objects to JniNative.jniTrace. Each caller in this class
 * catches SdkException and prints it, so a failed report never reaches the code that triggered it.
 * Shared state lives on the singleton and the static audioPlayMap, and it depends on call order:
 * setStartTimeStamp comes before setEndTimeStamp, audioPlayStart before audioPlayEnd,
 * sessionListLoadStart before sessionListLoadEnd, and setSessionPvStartTime before
 * traceSessionPvEnd.
 */
package com.talletia.softda.sdk.monitor;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.talletia.softda.modules.message.model.SendVideoParam;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.monitor.bean.AudioMsgInfo;
import com.talletia.softda.sdk.monitor.bean.BaseInfo;
import com.talletia.softda.sdk.monitor.bean.ConfInfo;
import com.talletia.softda.sdk.monitor.bean.CustomContentInfo;
import com.talletia.softda.sdk.monitor.bean.ImgMsgInfo;
import com.talletia.softda.sdk.monitor.bean.MsgInfo;
import com.talletia.softda.sdk.monitor.bean.OpenLinkInfo;
import com.talletia.softda.sdk.monitor.bean.ReceiveMsgInfo;
import com.talletia.softda.sdk.monitor.bean.ReceiveMsgMonitorParams;
import com.talletia.softda.sdk.monitor.bean.TraceInfo;
import com.talletia.softda.sdk.monitor.bean.TxtMsgInfo;
import com.talletia.softda.sdk.monitor.bean.VideoMsgInfo;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Process-wide singleton reached through getInstance(); the constructor is private, so there is
 * only the one instance.
 */
public class MonitorManager {
    private static final String TAG = "MonitorManager";
    /**
     * Marked volatile so that, under the double-checked locking in getInstance(), another thread
     * never sees a partly constructed instance.
     */
    private static volatile MonitorManager instance;

    /**
     * Links an audio message id to the trace id opened when its playback starts, so the end event
     * reports under the same request id. It is static and every access synchronizes on the map
     * itself. A second start for the same msgId overwrites the earlier trace id.
     */
    private static SimpleArrayMap<String, String> audioPlayMap = new SimpleArrayMap<>();

    /**
     * Wall-clock start of app launch in ms, supplied by the caller; 0 means no measurement is
     * pending, and setEndTimeStamp clears it after use.
     */
    private long startTimeStamp;
    public long loadMsgListStartTime;
    /**
     * Measured launch duration in ms; 0 means not measured yet. Once it is positive,
     * setEndTimeStamp will not overwrite it until setStartTimeStamp resets it.
     */
    private long appStartTime;
    private long sessionPvStartTime;//sessionPage的pv页面的监控时间

    private MonitorManager() {

    }

    /**
     * Resetting appStartTime to 0 is what lets the next setEndTimeStamp measure a fresh duration;
     * without it the early return in setEndTimeStamp would keep the old value.
     */
    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
        UcsLogger.logDebug(TAG, " [AppStart] setStartTimeStamp time=" + startTimeStamp);
        this.appStartTime = 0;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    /**
     * Only the first end call after a start records a duration. For example, start 1000 and now
     * 3500 give appStartTime 2500, and later calls return early. With no start set, the result is
     * 0.
     */
    public void setEndTimeStamp() {
        UcsLogger.logDebug(TAG, " [AppStart] setEndTimeStamp startTimeStamp=" + startTimeStamp);
        if (this.appStartTime > 0) {
            return;
        }

        // A start of 0 or less means setStartTimeStamp was never called or was already consumed,
        // so the duration is recorded as 0 rather than as the raw current time.
        if (startTimeStamp > 0) {
            this.appStartTime = System.currentTimeMillis() - startTimeStamp;
        } else {
            this.appStartTime = 0;
        }
        // Clearing the start means a repeated end call can never measure from a stale start.
        this.startTimeStamp = 0;

    }

    /**
     * Returns 0 until a start/end pair has completed; sessionListLoadStart uses this value to
     * backdate its event.
     */
    public long getAppStartTime() {
        UcsLogger.logDebug(TAG, " [AppStart] getAppStartTime startTimeStamp="+startTimeStamp+",appStartTime="+appStartTime);
        return appStartTime;
    }


    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that raced past the first check from each
     * creating an instance.
     */
    public static MonitorManager getInstance() {
        if (null == instance) {
            synchronized (MonitorManager.class) {
                if (null == instance) {
                    instance = new MonitorManager();
                }
            }
        }
        return instance;
    }


    /**
     * 埋点公共接口
     */
    public void trace(TraceInfo traceInfo, BaseInfo info) throws SdkException {
        // The log runs before validation, so calls rejected for null arguments still leave a log
        // line.
        SdkLog.i(TAG, "traceInfo[" + traceInfo + "] info[" + info + "]");

        // Both arguments are required; the exceptions thrown here are the SdkException that every
        // caller in this class catches and prints.
        if (null == traceInfo) {
            throw new SdkException("traceInfo is null");
        }

        if (null == info) {
            throw new SdkException("info is null");
        }

        // The native side receives the objects as filled in; no copy or further validation happens
        // here.
        JniNative.jniTrace(traceInfo, info);
    }


    /**
     * 埋点登录事件
     *
     * @param loginType 登录方式
     */
    public void loginTrace(final int loginType) {
        // Login uses trace type 5000 with the fixed request id "login" instead of a generated one,
        // so every login event shares that id. operateTime is taken from TimeUtil.getGMT0 at call
        // time.
        SdkLog.i(TAG, "loginTrace loginType[" + loginType + "]");
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 5000;
        traceInfo.reqId = "login";
        traceInfo.subStep = 0;
        traceInfo.operateTime = TimeUtil.getGMT0();
        traceInfo.loginType = loginType;
        // A bare BaseInfo is enough because the login details travel on traceInfo.loginType; it
        // also satisfies the non-null check in trace().
        BaseInfo baseInfo = new BaseInfo();
        try {
            trace(traceInfo, baseInfo);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送文本消息监控
     *
     * @param reqId       请求ID
     * @param chatType    聊天类型
     * @param chatUri     聊天目标uri
     * @param msgMode     消息模式
     * @param content     消息内容
     * @param chatRoomName 会话名称
     */
    public void sendTxtMsg(final String reqId, final String chatType, final String chatUri, final String msgMode, final String content, final String chatRoomName) {
        // Text send event: trace type 5, msgType "1", never marked as forwarded; forwardTxtMsg is
        // the forwarded counterpart.
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 5;
        traceInfo.reqId = reqId;
        TxtMsgInfo info = new TxtMsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.isForward = "0";
        info.msgType = "1";
        // Size is the content's byte count in the platform default charset (UTF-8 on Android), not
        // its character count. For example, "ab" gives "2", "é" gives "2", and a null or empty
        // content gives "0" without calling getBytes on null.
        info.size = TextUtils.isEmpty(content) ? "0" : String.valueOf(content.getBytes().length);
        try {
            UcsLogger.logInfo(TAG, "sendTxtMsg traceInfo[" + traceInfo + "] info[" + info + "]");
            // getInstance() returns this same singleton, so this is equivalent to calling trace()
            // directly.
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发消息、发送文件消息监控
     */
    public void sendFileMsg(final String reqId, final String chatType, final String chatUri, final String mode, String chatRoomName, boolean isForwardSateus,String originalMsgId) {
        // File send or forward event: trace type 11 and msgType "25"; isForwardSateus switches
        // isForward between "1" and "0".
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 11;
        traceInfo.reqId = reqId;
        TxtMsgInfo info = new TxtMsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = mode;
        info.isForward = isForwardSateus ? "1" : "0";
        // originalMsgId is attached only when forwarding; a plain send leaves it at the bean's
        // default.
        if (isForwardSateus)
        {
            info.originalMsgId = originalMsgId;
        }
        info.msgType = "25";
        try {
            UcsLogger.logInfo(TAG, "sendFileMsg traceInfo[" + traceInfo + "] info[" + info + "]");
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送图片消息监控
     *
     * @param reqId     请求ID
     * @param chatType  聊天类型
     * @param chatUri   聊天目标uri
     * @param msgMode   消息模式
     * @param chatRoomName 会话名称
     */
    public void sendImageMsg(final String reqId, final String chatType, final String chatUri,
                             final String msgMode, final String originalPath,
                             final String sendPath, final String isCompressed, final String chatRoomName) {
        // Image send event: trace type 6, msgType "2"; isCompressed is passed through unchanged as
        // resize.
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 6;
        traceInfo.reqId = reqId;
        ImgMsgInfo info = new ImgMsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.isForward = "0";
        info.msgType = "2";
        info.resize = isCompressed;

        // Size and dimension fields are filled only when an original path is given; otherwise
        // origSize, origDM, sendSize and sendDM keep the bean's defaults.
        if (!TextUtils.isEmpty(originalPath)) {
            // File.length() returns 0 for a missing file, so an absent image yields origSize "0"
            // instead of an exception.
            long originalSize = new File(originalPath).length();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding bounds only reads the image header into outWidth and outHeight without
            // allocating pixels; if the file cannot be decoded they stay at -1, giving "-1*-1".
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalPath, options);
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            info.origSize = String.valueOf(originalSize);
            // Dimensions are encoded as width*height; a 1920 by 1080 image gives "1920*1080".
            info.origDM = String.format("%1$d*%2$d", originalWidth, originalHeight);

            if (!TextUtils.isEmpty(sendPath)) {
                //可发送图片：原图或者压缩图片
                if (originalPath.equals(sendPath)) {//和现在发送的是原图
                    // Reuses the original's measurements so the same file is not read and decoded
                    // a second time.
                    info.sendSize = info.origSize;
                    info.sendDM = info.origDM;
                } else {
                    // A different send path means a separately produced (for example compressed)
                    // file, so its size and dimensions are measured on their own.
                    long sendSize = new File(sendPath).length();
                    BitmapFactory.Options sendopt = new BitmapFactory.Options();
                    sendopt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(sendPath, sendopt);
                    int uploadWidth = sendopt.outWidth;
                    int uploadHeight = sendopt.outHeight;
                    info.sendSize = String.valueOf(sendSize);
                    info.sendDM = String.format("%1$d*%2$d", uploadWidth, uploadHeight);
                }
            }
        }

        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送语音消息监控
     *
     * @param reqId       请求ID
     * @param chatType    聊天类型
     * @param chatUri     聊天目标uri
     * @param msgMode     消息模式
     * @param audioPath   语音文件路径
     * @param chatRoomName 会话名称
     */
    public void sendAudioMsg(final String reqId, final String chatType, final String chatUri,
                             final String msgMode, final String audioPath, final String chatRoomName) {
        // Audio send event: trace type 7, msgType "3"; size is the audio file's byte length.
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 7;
        traceInfo.reqId = reqId;
        AudioMsgInfo info = new AudioMsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.isForward = "0";
        info.msgType = "3";
        // The size stays 0 when the path is empty or the file does not exist, so the event is
        // still reported.
        long audioSize = 0l;
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (file.exists()) {
                audioSize = file.length();
            }
        }
        info.size = String.valueOf(audioSize);
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送视频消息监控
     *
     * @param reqId          请求ID
     * @param chatType       聊天类型
     * @param chatUri        聊天目标uri
     * @param msgMode        消息模式
     * @param videoEntity    视频信息
     * @param chatRoomName    会话名称
     */
    public void sendVideoMsg(final String reqId, final String chatType, final String chatUri,
                             final String msgMode,SendVideoParam videoEntity, final String chatRoomName) {

        // videoEntity must be non-null; a null raises a NullPointerException, which this catch for
        // SdkException does not stop.
        try {
            TraceInfo traceInfo = new TraceInfo();
            // Video send event: trace type 14, msgType "10"; the chat room name is written to both
            // chatRoomName and chatName.
            traceInfo.traceType = 14;
            traceInfo.reqId = reqId;
            VideoMsgInfo info = new VideoMsgInfo();
            info.chatType = chatType;
            info.chatUri = chatUri;
            info.chatRoomName = chatRoomName;
            info.mode = msgMode;
            info.chatName = chatRoomName;
            info.isForward = "0";
            info.msgType = "10";
            info.videoLength = String.valueOf(videoEntity.timeInterval);
            info.videoResolution = videoEntity.fileName;
            long videoImgSize = 0l;

            // The thumbnail and video sizes are filled only when a thumbnail path exists. Both are
            // whole kilobytes by integer division: 2047 bytes gives "1", 1023 gives "0". The video
            // size comes from videoEntity.fileSize rather than from reading the file.
            if (!TextUtils.isEmpty(videoEntity.smallPicPath)) {
                File videoImgFile = new File(videoEntity.smallPicPath);
                videoImgSize = videoImgFile.length();
                info.videoImgSize = String.valueOf(videoImgSize / 1024);
                info.videoSize = String.valueOf(videoEntity.fileSize / 1024L);
            }
            info.videoId =videoEntity.videoId;
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }
    public void forwardVideoMsg(final String reqId, final String chatType, final String chatUri,
                             final String msgMode,SendVideoParam videoEntity, final String chatRoomName,String originalMsgId) {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 14;
        traceInfo.reqId = reqId;
        ImgMsgInfo info = new ImgMsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.isForward = "1";
        info.msgType = "10";


    }

    /**
     * 发送x文件、图片、视频、语音（通用，仅用于链接埋点）
     *
     * @param reqId            请求ID
     * @param chatType         聊天类型
     * @param chatUri          聊天目标uri
     * @param chatRoomName      会话名称
     * @param sdkMsgType        消息类型
     */
    public void sendLinkMsg(final String reqId, final String chatType, final String chatUri, final String chatRoomName,
                            int sdkMsgType) {
        // Link-only send event; isEnd false keeps the trace open for later steps reported under
        // the same reqId. mode is always "0" and isForward "0".
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.reqId = reqId;
        traceInfo.isEnd = false;
        MsgInfo info = new MsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = "0";
        info.isForward = "0";

        // Defaults used for any sdkMsgType not listed below: trace type 8 and msgType "999", so
        // sdkMsgType 3 reports as 8/"999".
        String msgType = "999";
        int traceTyp = 8;

        // Mapping: 6 gives trace 9 and msgType "5"; 7 gives 10 and "6"; 11 or 15 give 8 and "4";
        // 20 gives 12 and "8".
        switch (sdkMsgType) {
            case 6:
                traceTyp = 9;
                msgType = "5";
                break;
            case 7:
                traceTyp = 10;
                msgType = "6";
                break;
            case 11:
            case 15:
                traceTyp = 8;
                msgType = "4";
                break;
            // Case 20 reaches default, which only breaks, so the values set here (12 and "8") are
            // kept.
            case 20:
                traceTyp = 12;
                msgType = "8";
            default:
                break;
        }

        traceInfo.traceType = traceTyp;
        info.msgType = msgType;
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发数据消息监控（通用，仅用于链接埋点）
     *
     * @param reqId            请求ID
     * @param chatType         聊天类型
     * @param chatUri          聊天目标uri
     * @param chatRoomName      群组名称
     * @param sdkMsgType        消息类型
     * @param originalMsgId    原始数据消息ID
     */
    public void forwardLinkMsg(final String reqId, final String chatType, final String chatUri, final String chatRoomName,
                               int sdkMsgType, final String originalMsgId) {
        // Forwarded counterpart of sendLinkMsg, using the same sdkMsgType mapping and defaults; it
        // adds isForward "1" and the original message id, and keeps the trace open with isEnd
        // false.
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.reqId = reqId;
        traceInfo.isEnd = false;
        MsgInfo info = new MsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = "0";
        info.isForward = "1";
        info.originalMsgId = originalMsgId;

        String msgType = "999";
        int traceTyp = 8;

        switch (sdkMsgType) {
            case 7:
                traceTyp = 10;
                msgType = "6";
                break;
            case 6:
                traceTyp = 9;
                msgType = "5";
                break;
            case 11:
            case 15:
                traceTyp = 8;
                msgType = "4";
                break;
            case 20:
                traceTyp = 12;
                msgType = "8";
            default:
                break;
        }

        traceInfo.traceType = traceTyp;
        info.msgType = msgType;
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a playback trace (type 1016) under a freshly generated id and remembers it by msgId so
     * audioPlayEnd can close it. An empty msgId is ignored so the map never gets an entry that
     * nothing could look up.
     */
    public void audioPlayStart(String chatName, String chatType, String chatUri, String msgId, int msgType) {
        SdkLog.d(TAG, "audioPlayStart chatUri:" + chatUri + " msgId:" + msgId + " directType:" + msgType);
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        String traceId = StringUtils.getUniqueStrId();
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 1016;
        traceInfo.reqId = traceId;

        CustomContentInfo customContentInfo = new CustomContentInfo();
        synchronized (audioPlayMap) {
            audioPlayMap.put(msgId, traceId);
        }

        // The event details are flattened into key=value pairs joined by ';'. mergeMsgId is left
        // empty here, which separates a plain playback from one started through
        // mergeMsgAudioPlayStart.
        customContentInfo.content = String.format("msgid=%1$s;chatType=%2$s;chatUri=%3$s;chatName=%4$s;mergeMsgId=%5$s", msgId,
                chatType, chatUri, chatName, "");
        try {
            MonitorManager.getInstance().trace(traceInfo, customContentInfo);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as audioPlayStart, but for audio inside a merged message: mergeMsgId is filled in. It
     * shares audioPlayMap, so audioPlayEnd closes either kind by msgId.
     */
    public void mergeMsgAudioPlayStart(String chatName, String chatType, String chatUri, String msgId, String mergeMsgId) {
        SdkLog.d(TAG, "audioPlayStart chatUri:" + chatUri + " msgId:" + msgId + " mergeMsgId:" + mergeMsgId);
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        String traceId = StringUtils.getUniqueStrId();
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 1016;
        traceInfo.reqId = traceId;

        CustomContentInfo customContentInfo = new CustomContentInfo();
        synchronized (audioPlayMap) {
            audioPlayMap.put(msgId, traceId);
        }
        customContentInfo.content = String.format("msgid=%1$s;chatType=%2$s;chatUri=%3$s;chatName=%4$s;mergeMsgId=%5$s", msgId,
                chatType, chatUri, chatName, mergeMsgId);
        try {
            MonitorManager.getInstance().trace(traceInfo, customContentInfo);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the playback trace opened for msgId. If no start was recorded (empty or unknown id),
     * it logs and reports nothing.
     */
    public void audioPlayEnd(String msgId, int resultCode, String errorMsg) {
        SdkLog.d(TAG, "audioPlayEnd msgId:" + msgId + " resultCode:" + resultCode);
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        String traceId;
        synchronized (audioPlayMap) {
            traceId = audioPlayMap.get(msgId);
        }
        if (TextUtils.isEmpty(traceId)) {
            SdkLog.d(TAG, "audioPlayEnd reqId is null,so return");
            return;
        }
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 1016;
        traceInfo.reqId = traceId;
        // Step 700 with isEnd true marks this as the trace's final step, carrying resultCode as
        // the outcome.
        traceInfo.curStep = 700;
        traceInfo.result = resultCode;
        traceInfo.isEnd = true;
        CustomContentInfo info = new CustomContentInfo();
        if (!TextUtils.isEmpty(errorMsg)) {
            // Makes the error text fit the key=value;... content format: '|' and '=' are removed,
            // ';' and newlines become ',', and stack-frame prefixes are dropped. For example,
            // "Err=1\n    at X" becomes "Err1,X".
            errorMsg = errorMsg.replace("|", "")
                    .replace("=", "").replace(";", ",").replace("\n", ",").replace("    at ", "");
            info.content = "error=" + errorMsg;
        } else {
            info.content = null;
        }

        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        // The entry is removed after reporting, even if trace() failed, so a repeated end for the
        // same msgId finds no id and returns early.
        synchronized (audioPlayMap) {
            audioPlayMap.remove(msgId);
        }
    }

    /**
     * Starts a session-list load trace (type 1017) and returns its id; the caller must pass that
     * id to sessionListLoadEnd to close it.
     */
    public String sessionListLoadStart() {
        String traceId = StringUtils.getUniqueStrId();
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 1017;
        // Backdates the event by the measured launch time plus 320 ms. With appStartTime 2500 it
        // is stamped 2820 ms before now; with no measured launch, 320 ms before now.
        traceInfo.operateTime = TimeUtil.getGMT0((System.currentTimeMillis() - (this.getAppStartTime() + 320)));
        traceInfo.reqId = traceId;
        try {
            MonitorManager.getInstance().trace(traceInfo, new CustomContentInfo());
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return traceId;
    }

    /**
     * An empty trace id, for example from a caller that never ran sessionListLoadStart, is
     * ignored. Otherwise step 700 and isEnd true close the trace with resultCode and the caller's
     * content.
     */
    public void sessionListLoadEnd(String traceId, int resultCode, String content) {
        SdkLog.d(TAG, "sessionListLoadEnd  reqId = " + traceId + "   content" + content);
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 1017;
        traceInfo.reqId = traceId;
        traceInfo.result = resultCode;
        traceInfo.curStep = 700;
        traceInfo.isEnd = true;
        try {
            CustomContentInfo info = new CustomContentInfo();
            info.content = content;
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combined-message send event with trace type 13, the same type forwardCombineMsg uses for its
     * forwarded form.
     */
    public void sendCombineMsg(final String reqId, final String chatType, final String chatUri,
                               final String msgMode, final String chatRoomName) {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 13;
        traceInfo.reqId = reqId;
        MsgInfo info = new MsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded text event: the same trace type 5, msgType "1" and byte-length size rule as
     * sendTxtMsg, plus isForward "1" and the original message id.
     */
    public void forwardTxtMsg(final String reqId, final String chatType, final String chatUri, final String msgMode, final String msgBody, final String chatRoomName, String originalMsgId) {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 5;
        traceInfo.reqId = reqId;
        TxtMsgInfo info = new TxtMsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.isForward = "1";
        info.originalMsgId = originalMsgId;
        info.msgType = "1";
        info.size = TextUtils.isEmpty(msgBody) ? "0" : String.valueOf(msgBody.getBytes().length);
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwarded image event: the same trace type 6 and the same size and dimension measurement as
     * sendImageMsg, including reusing the original's values when sendPath equals originalPath.
     */
    public void forwardImageMsg(final String reqId, final String chatType, final String chatUri,
                                final String msgMode, final String originalPath,
                                final String sendPath, final String isCompressed, final String chatRoomName, String originalMsgId) {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 6;
        traceInfo.reqId = reqId;
        ImgMsgInfo info = new ImgMsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.isForward = "1";
        info.originalMsgId = originalMsgId;
        info.msgType = "2";
        info.resize = isCompressed;

        if (!TextUtils.isEmpty(originalPath)) {
            long originalSize = new File(originalPath).length();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalPath, options);
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            info.origSize = String.valueOf(originalSize);
            info.origDM = String.format("%1$d*%2$d", originalWidth, originalHeight);

            if (!TextUtils.isEmpty(sendPath)) {
                //可发送图片：原图或者压缩图片
                if (originalPath.equals(sendPath)) {//和现在发送的是原图
                    info.sendSize = info.origSize;
                    info.sendDM = info.origDM;
                } else {
                    long sendSize = new File(sendPath).length();
                    BitmapFactory.Options sendopt = new BitmapFactory.Options();
                    sendopt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(sendPath, sendopt);
                    int uploadWidth = sendopt.outWidth;
                    int uploadHeight = sendopt.outHeight;
                    info.sendSize = String.valueOf(sendSize);
                    info.sendDM = String.format("%1$d*%2$d", uploadWidth, uploadHeight);
                }
            }
        }

        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded audio event: trace type 7 and msgType "3" as in sendAudioMsg, with size 0 when the
     * path is empty or the file is missing.
     */
    public void forwardAudioMsg(final String reqId, final String chatType, final String chatUri,
                                final String msgMode, final String audioPath, final String chatRoomName, String originalMsgId) {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 7;
        traceInfo.reqId = reqId;
        AudioMsgInfo info = new AudioMsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.isForward = "1";
        info.originalMsgId = originalMsgId;
        info.msgType = "3";
        long audioSize = 0l;
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (file.exists()) {
                audioSize = file.length();
            }
        }
        info.size = String.valueOf(audioSize);
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded combined message: trace type 13 with msgType "7", the same code deleteMsg uses for
     * sdkMsgType 30.
     */
    public void forwardCombineMsg(final String reqId, final String chatType, final String chatUri,
                                  final String msgMode, final String chatRoomName, String originalMsgId) {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 13;
        traceInfo.reqId = reqId;
        MsgInfo info = new MsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.isForward = "1";
        info.originalMsgId = originalMsgId;
        info.msgType = "7";

        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-step delete event (type 120, isEnd true) that records the deleted message's id.
     */
    public void deleteMsg(final String reqId, final String chatType, final String chatUri, final String msgMode, final String chatRoomName, int sdkMsgType, String msgId) {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 120;
        traceInfo.reqId = reqId;
        traceInfo.isEnd = true;
        MsgInfo info = new MsgInfo();
        info.chatType = chatType;
        info.chatUri = chatUri;
        info.chatRoomName = chatRoomName;
        info.mode = msgMode;
        info.msgId = msgId;

        // Any sdkMsgType not listed falls through with msgType "999". Here 1, 2 and 24 all count
        // as text ("1"), and 11 and 15 both become "4"; 6, 7, 11, 15 and 20 get the same codes as
        // in sendLinkMsg.
        String msgType = "999";
        switch (sdkMsgType) {
            case 0:
                msgType = "0";
                break;
            case 1:
            case 2:
            case 24:
                msgType = "1";
                break;
            case 3:
                msgType = "2";
                break;
            case 4:
                msgType = "3";
                break;
            case 11:
            case 15:
                msgType = "4";
                break;
            case 6:
                msgType = "5";
                break;
            case 7:
                msgType = "6";
                break;
            case 30:
                msgType = "7";
                break;
            case 20:
                msgType = "8";
                break;
            case 14:
                msgType = "9";
                break;
        }
        info.msgType = msgType;
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开链接的埋点
     */
    public void openLinkMsg(String traceId, OpenLinkInfo openLinkInfo, boolean bIsEnd, int resultCode) {
        // The caller supplies and reuses traceId across the steps of one link-opening trace (type
        // 1018). Step 700 is set only on the ending call; earlier calls keep TraceInfo's default
        // step.
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 1018;
        traceInfo.reqId = traceId;
        traceInfo.result = resultCode;
        traceInfo.isEnd = bIsEnd;
        if (bIsEnd)
        {
            traceInfo.curStep = 700;
        }
        try {
            MonitorManager.getInstance().trace(traceInfo, openLinkInfo);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public void downLoadPubAccAttach(String reqId, String xmlId, String destPath, String isThumb) {
        // Public-account attachment download event (type 66); the xml id is reported as the
        // message id, and the chat fields are empty strings.
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = 66;
        traceInfo.reqId = reqId;
        ReceiveMsgInfo info = new ReceiveMsgInfo();
        info.msgId = xmlId;
        info.chatRoomName = "";
        info.chatUri = "";
        info.chatType = "";
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接接收消息埋点
     */
    public void receiveMsg(String traceId, String msgId, int sdkMsgType) {
        // Receive event type chosen by sdkMsgType: 24 gives 51, 11 gives 52, 4 gives 53, 3 gives
        // 54, 6 gives 55, 7 gives 56, 20 gives 58, 21 gives 59, and 30 gives 60. Any other value
        // leaves traceType at whatever TraceInfo starts with.
        TraceInfo traceInfo = new TraceInfo();
        switch (sdkMsgType) {
            case 3:
                traceInfo.traceType = 54;
                break;
            case 4:
                traceInfo.traceType = 53;
                break;
            case 6:
                traceInfo.traceType = 55;
                break;
            case 7:
                traceInfo.traceType = 56;
                break;
            case 11:
                traceInfo.traceType = 52;
                break;
            case 24:
                traceInfo.traceType = 51;
                break;
            case 30:
                traceInfo.traceType = 60;
                break;
            case 20:
                traceInfo.traceType = 58;
                break;
            case 21:
                traceInfo.traceType = 59;
                break;
        }
        traceInfo.reqId = traceId;
        ReceiveMsgInfo info = new ReceiveMsgInfo();
        info.msgId = msgId;
        info.chatRoomName = "";
        info.chatUri = "";
        info.chatType = "";
        try {
            MonitorManager.getInstance().trace(traceInfo, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch form of receiveMsg with the same type mapping. Each item is reported on its own, so an
     * SdkException for one item does not stop the rest. A null list throws a NullPointerException.
     */
    public void receiveMsgs(ArrayList<ReceiveMsgMonitorParams> list) {
        for (ReceiveMsgMonitorParams params : list) {
            TraceInfo traceInfo = new TraceInfo();
            switch (params.sdkMsgType) {
                case 3:
                    traceInfo.traceType = 54;
                    break;
                case 4:
                    traceInfo.traceType = 53;
                    break;
                case 6:
                    traceInfo.traceType = 55;
                    break;
                case 7:
                    traceInfo.traceType = 56;
                    break;
                case 11:
                    traceInfo.traceType = 52;
                    break;
                case 24:
                    traceInfo.traceType = 51;
                    break;
                case 30:
                    traceInfo.traceType = 60;
                    break;
                case 20:
                    traceInfo.traceType = 58;
                    break;
                case 21:
                    traceInfo.traceType = 59;
                    break;
            }
            traceInfo.reqId = params.reqId;
            ReceiveMsgInfo info = new ReceiveMsgInfo();
            info.msgId = params.msgId;
            info.chatRoomName = "";
            info.chatUri = "";
            info.chatType = "";
            try {
                MonitorManager.getInstance().trace(traceInfo, info);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a one-shot UI event with arbitrary pre-formatted content: a fresh id, step 0 and
     * isEnd true, so it needs no closing call.
     */
    public void traceUiCustomContent(int traceType, final String content) {
        CustomContentInfo customContentInfo = new CustomContentInfo(content);
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.reqId = StringUtils.getUniqueStrId();
        traceInfo.traceType = traceType;
        traceInfo.isEnd = true;
        traceInfo.curStep = 0;
        try {
            MonitorManager.getInstance().trace(traceInfo, customContentInfo);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }


    /**
     * Setting a positive value starts a page-view timing; traceSessionPvEnd treats 0 as no view in
     * progress.
     */
    public void setSessionPvStartTime(long sessionPvStartTime) {
        this.sessionPvStartTime = sessionPvStartTime;
    }

    public long getSessionPvStartTime() {
        return sessionPvStartTime;
    }

    /**
     * Reports how long the session list page was shown (type 1015). Stays of 150 ms or less are
     * not reported and the start time is kept, so a later call still measures from the same start.
     * residenceTime is whole seconds: 2900 ms gives 2.
     */
    public void traceSessionPvEnd() {
        long startPvTime = getSessionPvStartTime();
        if (startPvTime > 0) {
            long endTime = System.currentTimeMillis() - startPvTime;
            if (endTime > 150l) {
                String content = "pageName=ChatSessionList;residenceTime=" + endTime / 1000;
                MonitorManager.getInstance().traceUiCustomContent(1015, content);
                // Clearing the start after reporting means a second call cannot report the same
                // view twice.
                setSessionPvStartTime(0);
            }
        }
    }


    /**
     * 埋点信息：群会议 --- 共享会议
     */
    public void confShareTrace(ConfInfo confInfo, Map<String, String> map) {
        // With no conference info or no receivers, nothing is reported.
        if (confInfo == null || map == null || map.isEmpty()) {
            return;
        }
        String receiverUri = "";
        String receiverName = "";

        // Keys and values are joined with commas in the map's iteration order, so position n in
        // receiverUri matches position n in receiverName.
        for (Map.Entry<String, String> mapEntry : map.entrySet()) {
            String key = mapEntry.getKey();
            String value = mapEntry.getValue();
            receiverUri += key;
            receiverUri += ",";
            receiverName += value;
            receiverName += ",";
        }
        // Drops the trailing comma: {a=A, b=B} yields "a,b" and "A,B". The map is known to be
        // non-empty here, so each string has at least one comma to strip.
        if (!receiverUri.isEmpty()) {
            int index = receiverUri.lastIndexOf(",");
            receiverUri = receiverUri.substring(0, index);
        }
        if (!receiverName.isEmpty()) {
            int index = receiverName.lastIndexOf(",");
            receiverName = receiverName.substring(0, index);
        }

        // The joined lists are written back into the caller's confInfo, so the object is changed
        // by this call.
        confInfo.receiverUri = receiverUri;
        confInfo.receiverName = receiverName;

        String content = String.format("shareType=%1$s;confUri=%2$s;" +
                        "confName=%3$s;shareNameCN=%4$s;shareNameEN=%5$s;receiverUri=%6$s;" +
                        "receiverName=%7$s",
                confInfo.shareType, confInfo.confUri,
                confInfo.confName, confInfo.shareNameCN, confInfo.shareNameEN, confInfo.receiverUri,
                confInfo.receiverName);
        // Conference share events go out as a one-shot custom-content event with type 504.
        getInstance().traceUiCustomContent(504, content);
    }


    /**
     * 埋点信息：群会议 --- 会议操作
     */
    public void confOperateTrace(ConfInfo confInfo) {
        // confInfo must be non-null; unlike confShareTrace there is no guard, and the operation is
        // reported as event type 505.
        String content = String.format("confUri=%1$s;confType=%2$s;" +
                        "mediaType=%3$s;operateType=%4$s",
                confInfo.confUri, confInfo.confType,
                confInfo.mediaType, confInfo.operateType);
        getInstance().traceUiCustomContent(505, content);
    }

}
