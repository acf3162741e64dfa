/*
 * Wraps the native UCSP agents behind one lazily created singleton that both sends requests down
 * to the native layer and receives its callbacks. initSdk registers this object for eleven native
 * event interfaces and then initialises and starts the native core. Each callback turns native
 * events into calls on UcspCallManager or posts on EventBus, and fills in the current call id,
 * login request id or fixed placeholder values that the native event lacks. Outbound methods log
 * their arguments and call the matching native agent. Call id, secondary-video flag and
 * screen-share flag live in UcspManager, which both directions read or write.
 */
package com.talletia.softda.sdk_ucsp.util;

import android.os.Environment;
import android.text.TextUtils;

import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.ucsp.UcspCallManager;
import com.talletia.softda.sdk.ucsp.bean.CallServerInfo;
import com.talletia.softda.sdk_ucsp.event.ConfScreenShareEvent;
import com.talletia.softda.util.CommonPathUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.ucsp.vtcoresdk.jni.AuthAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.CallAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.ConferenceAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.EventCenterNotifier;
import com.talletia.ucsp.vtcoresdk.jni.JniHelperNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.ServerInfoNative;
import com.talletia.ucsp.vtcoresdk.jni.VTCoreSDKAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.terminalInsight.TerminalInsightImpl;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 1. 封装UCSP的相关接口
 * 2. 通过UcspCallManager向上层回调UCSP的状态
 */
public class UcspProxy implements EventCenterNotifier.IAvChangeResultListener,
        EventCenterNotifier.ICallStatusListener,
        EventCenterNotifier.IConfInfoBodyListener,
        EventCenterNotifier.IIncomingCallListener,
        EventCenterNotifier.ILogOutResultListener,
        EventCenterNotifier.ILoginResultListener,
        EventCenterNotifier.ILoudestUserListListener,
        EventCenterNotifier.ISecondaryVideoApplyResListener,
        EventCenterNotifier.ISecondaryVideoStatusListener,
        EventCenterNotifier.onMediaInactiveListener,
        EventCenterNotifier.onNetStatusResultListener {
    private static final String TAG = "UcspProxy";

    // 单例
    private static volatile UcspProxy instance;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the
     * volatile field makes a fully constructed object visible to threads that skip the lock.
     */
    public static UcspProxy getInstance() {
        if (instance == null) {
            synchronized (UcspProxy.class) {
                if (instance == null) {
                    instance = new UcspProxy();
                }
            }
        }

        return instance;
    }

    /**
     * Clears any earlier registration of this object first, then adds all eleven listeners and the
     * class loader before the native core is initialised and started, so the handlers are in place
     * when start runs.
     */
    public void initSdk() {
        removeListener();
        EventCenterNotifier.addListener(EventCenterNotifier.ILoginResultListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.ICallStatusListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.ILogOutResultListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.IIncomingCallListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.IAvChangeResultListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.ISecondaryVideoStatusListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.IConfInfoBodyListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.ILoudestUserListListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.ISecondaryVideoApplyResListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.onMediaInactiveListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.onNetStatusResultListener.class, this);
        JniHelperNative.setClassLoader(GlobalVarManager.getAppContext());
        ConfLog.logDebug(TAG, "initListener.");

        TerminalInsightImpl.shareInstance(GlobalVarManager.getAppContext());
        ConfLog.logDebug(TAG, "initUcspSdk 1.");

        CameraGrabber.shareInstance(GlobalVarManager.getAppContext());
        ConfLog.logDebug(TAG, "initUcspSdk 2.");

        // sipLog is handed to the native init below, while logPath is only created here; the
        // Truemeet folder under external storage is deleted on every call of initSdk.
        String sipLog = CommonPathUtil.getIcenterPath() + "/IMSClientLog";
        String logPath = CommonPathUtil.getLogPath() + "/logs";
        File file = Environment.getExternalStorageDirectory();
        File oldSipLogFile = new File(file, "/Truemeet/");
        // 清除Truemeet目录
        FileUtil.deleteDirectory(oldSipLogFile);
        ConfLog.logDebug(TAG, "initUcspSdk 2_1.");
        FileUtil.createDirectory(logPath);
        ConfLog.logDebug(TAG, "initUcspSdk 2_2.");

        // init must come before start; the media settings that follow are applied only after the
        // core has started.
        VTCoreSDKAgentNative.init(sipLog);
        ConfLog.logDebug(TAG, "initUcspSdk 3.");
        VTCoreSDKAgentNative.start("");
        ConfLog.logDebug(TAG, "initUcspSdk 4.");
        MediaControlAgentNative.setCallBandWidth(1, 768);
        ConfLog.logDebug(TAG, "initUcspSdk 5.");
        MediaControlAgentNative.highDefinitionSwitch(false);
        ConfLog.logDebug(TAG, "initUcspSdk end.");
    }

    /**
     * Forwards the native status with the arguments reordered (callId first, reason last); an
     * SdkException is printed and swallowed so it never propagates back into the native callback.
     */
    @Override
    public void onCallStatus(int status, String reason, int type, String currentConfUri, String callId) {
        ConfLog.logInfo(TAG, "CallStatus Report " + " status=" + status + " reason=" + reason + " type=" + type + " currentConfUri=" + currentConfUri + " callId:" + callId);
        try {
            UcspCallManager.getInstance().onVT100CallStatusNotify(callId, status, type, currentConfUri, reason);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as onCallStatus: callId moves to the front and any SdkException is printed and
     * dropped.
     */
    @Override
    public void onIncomingCall(int confType, String remoteNumber, String caller, String callId) {
        ConfLog.logInfo(TAG, "onIncomingCall confType=" + confType + " remoteNumber=" + remoteNumber + " caller:" + caller + " callId:" + callId);
        try {
            UcspCallManager.getInstance().onVT100SomeOneInviteNotify(callId, confType, remoteNumber, caller);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * The native event carries only the body, so an empty id and 0 are passed; no try block is
     * needed because onConferenceInfoNotify throws no checked SdkException.
     */
    @Override
    public void onConfInfoBody(String confInfoBody) {
        ConfLog.logInfo(TAG, "onConfInfoBody");
        UcspCallManager.getInstance().onConferenceInfoNotify("", 0, confInfoBody);
    }

    /**
     * The native result has no request id, so the one held by UcspManager.getLoginReqId() is
     * paired with it before forwarding.
     */
    @Override
    public void onLoginResult(int result) {
        ConfLog.logDebug(TAG, "onLoginResult result:" + result);
        try {
            UcspCallManager.getInstance().onVT100LoginResult(UcspManager.getInstance().getLoginReqId(), result);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logout results are only logged; nothing is forwarded to UcspCallManager.
     */
    @Override
    public void onLogOutResult(int result) {
        ConfLog.logDebug(TAG, "onLogOutResult result:" + result);
    }

    /**
     * mediaType is logged but not forwarded; only the result code goes up, with an empty call id.
     */
    @Override
    public void onAvChangeResult(int result, int mediaType) {
        ConfLog.logDebug(TAG, "onAvChangeResult result:" + result + " mediaType:" + mediaType);
        try {
            UcspCallManager.getInstance().onVT100VideoAudioChangeNotify("", result);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored when UcspManager has no current call id, and then nothing is logged either.
     * Otherwise the three loudest user ids are packed in order into an array, e.g. (2, 7, 9, 0)
     * gives {7, 9, 0} with mixNum 2.
     */
    @Override
    public void onLoudestUserList(int mixNum, int loudestUser1, int loudestUser2, int loudestUser3) {
        if (TextUtils.isEmpty(UcspManager.getInstance().getCallId())) {
            return;
        }
        // 处理UCSP回调的混音成员，告知会控
        try {
            UcspCallManager.getInstance().onRtpTalkingMemberIDNotify(UcspManager.getInstance().getCallId(), new int[]{loudestUser1, loudestUser2, loudestUser3}, mixNum);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        ConfLog.logDebug(TAG, "onLoudestUserList mixNum:" + mixNum + " loudestUser1:" + loudestUser1 + " loudestUser2:" + loudestUser2 + " loudestUser3:" + loudestUser3);
    }

    /**
     * Unregisters exactly the same eleven interfaces that initSdk adds, so after this call no
     * native event reaches this object.
     */
    public void removeListener() {
        ConfLog.logDebug(TAG, "removeListener");
        EventCenterNotifier.removeListener(EventCenterNotifier.ILoginResultListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.ICallStatusListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.ILogOutResultListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.IIncomingCallListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.IAvChangeResultListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.ISecondaryVideoStatusListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.IConfInfoBodyListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.ILoudestUserListListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.ISecondaryVideoApplyResListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.onMediaInactiveListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.onNetStatusResultListener.class, this);
    }

    /**
     * Sends the native logout with true; the result is reported later through onLogOutResult,
     * which only logs it.
     */
    public void logout3() {
        ConfLog.logDebug(TAG, "logout() ");
        AuthAgentNative.logout(true);
    }

    /**
     * Copies every server setting from mCallServerInfo into the native layer before the login
     * request is issued. The license port is set on both VTCoreSDKAgentNative and
     * ServerInfoNative. Encryption is derived from useTcp: 0 turns SIP encryption on, and any
     * other value such as 1 turns it off.
     */
    public void login(final String account, boolean isFcm, boolean srtpEnable, CallServerInfo mCallServerInfo) {
        String localAddr = mCallServerInfo.xcapAddress;
        int localPort = mCallServerInfo.xcapPort;
        int transferMode = mCallServerInfo.useTcp;
        String serverAddr = mCallServerInfo.sipAddress;
        int serverPort =  mCallServerInfo.sipPort;
        String domain = mCallServerInfo.domain;

        ServerInfoNative.setLicenseServerAddress(localAddr);
        ServerInfoNative.setSipTransferMode(transferMode);
        VTCoreSDKAgentNative.setLicenseServerPort(localPort);
        ServerInfoNative.setSipServerAddress(serverAddr);
        ServerInfoNative.setLicenseServerPort(localPort);
        ServerInfoNative.setSipServerPort(serverPort);
        ServerInfoNative.setSipServerDomain(domain);
        boolean tlsEnable = transferMode == 0;
        ServerInfoNative.setSipEncryptEnable(tlsEnable);
        MediaControlAgentNative.setConfigSrtp(srtpEnable);
        ConfLog.logDebug(TAG, "login  lsa:" + localAddr + " lsp:" + localPort + " ssa:" + serverAddr + " ssp:" + serverPort + " stf:" + transferMode);
        // isFcm selects the SSO login, which also passes the token from LoginUtil.getToken();
        // otherwise the plain login is used. Either way the outcome arrives in onLoginResult.
        if (isFcm) {
            AuthAgentNative.loginSSO(account, "123456", false, 7, LoginUtil.getToken());
        } else {
            AuthAgentNative.login(account, "123456", false);
        }
    }

    // 发起呼叫，使用当前的callId
    public void createCall(int callScene, int mediaType, String uri, String mSelfName) {
        // The call id is not a parameter; it is read from UcspManager, so it must be set there
        // before this is called.
        ConfLog.logInfo(TAG, "createCall callScene:" + callScene + " mediaType:" + mediaType + " uri:" + uri + " callId:" + UcspManager.getInstance().getCallId() + " myName:" + mSelfName);
        CallAgentNative.createCall(callScene, mediaType, uri, "", mSelfName, UcspManager.getInstance().getCallId());
    }

    // 邀请会议接口，会议名称为空时传空串
    public void createConference(String member, int media, String confUri, String selfName, String confName) {
        ConfLog.logInfo(TAG, "createConference inviteUris:" + member + " mediaType:" + media + " callId:" + UcspManager.getInstance().getCallId() + " chatRoomUri:" + confUri + " myName:" + selfName + " confName:" + confName);
        // TextUtils.isEmpty also treats null as empty, so a null confName is sent as "" just like
        // an empty one.
        if (TextUtils.isEmpty(confName)) {
            ConferenceAgentNative.createConference(member, media, "", "", selfName, UcspManager.getInstance().getCallId(), confUri);
        } else {
            ConferenceAgentNative.createConference(member, media, "", confName, selfName, UcspManager.getInstance().getCallId(), confUri);
        }
    }

    public void rejectCall(String callId) {
        // Uses the call id given by the caller, not the one held in UcspManager.
        ConfLog.logInfo(TAG, "rejectCall remoteNumber:" + callId);
        CallAgentNative.rejectCall(callId);
    }

    public void acceptCall(String callId, int type) {
        ConfLog.logInfo(TAG, "acceptCall remoteNumber:" + callId + " mediaType:" + type);
        CallAgentNative.acceptCall(callId, type);
    }

    /**
     * With isEndConference true only the conference at confUri is ended; with false every call is
     * hung up and confUri is ignored.
     */
    public void endCall(boolean isEndConference, String confUri) {
        ConfLog.logInfo(TAG, "endCall isEndCall:" + isEndConference + " remoteNumber:" + confUri);
        // 结束会议或挂断所有呼叫
        if (isEndConference) {
            ConferenceAgentNative.endConference(confUri);
        } else {
            CallAgentNative.hangupAllCall();
        }
    }

    public void addMember(String uri) {
        ConfLog.logInfo(TAG, "addMember remoteNumber:" + uri);
        // The same uri is passed as both arguments of the native addMember.
        ConferenceAgentNative.addMember(uri, uri);
    }

    public void deleteParticipant(String uri) {
        ConfLog.logInfo(TAG, "deleteParticipant remoteNumber:" + uri);
        ConferenceAgentNative.deleteParticipant(uri);
    }

    /**
     * When isAll is true the callId argument is ignored and everyone is muted.
     */
    public void muteMember(boolean isAll, String callId) {
        ConfLog.logInfo(TAG, "muteMember isAll:" + isAll + " remoteNumber:" + callId);
        if (isAll) {
            ConferenceAgentNative.muteAllParticipant();
        } else {
            ConferenceAgentNative.muteParticipant(callId);
        }
    }

    /**
     * Mirrors muteMember: isAll cancels the mute for all participants and ignores callId.
     */
    public void unMuteMember(boolean isAll, String callId) {
        ConfLog.logInfo(TAG, "unMuteMember isAll:" + isAll + " remoteNumber:" + callId);
        if (isAll) {
            ConferenceAgentNative.cancelMuteAllParticipant();
        } else {
            ConferenceAgentNative.cancelMuteParticipant(callId);
        }
    }

    public void video2Audio() {
        ConfLog.logInfo(TAG, "video2Audio");
        CallAgentNative.video2Audio();
    }

    public void audioToVideo() {
        ConfLog.logInfo(TAG, "audioToVideo");
        CallAgentNative.convertAudioToVideo();
    }

    /**
     * Only status 1 counts as on; every other value is forwarded as false, together with
     * UcspManager's current call id.
     */
    @Override
    public void onSecondaryVideoStatus(int status) {
        try {
            UcspCallManager.getInstance().onSecondaryVideoStatusChangedNotify(UcspManager.getInstance().getCallId(), status == 1);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    //主动发送VCU消息
    public void sendVcuRequest() {
        // Also issued at the end of each video-direction helper below, after the channel
        // directions have been changed.
        MediaControlAgentNative.sendVCURequest();
    }

    /**
     * Returns the native value unchanged; it is logged on every query.
     */
    public long getAudioPacketReceiveTimes() {
        long time = MediaControlAgentNative.getAudiopacketReceiveTimes();
        ConfLog.logInfo(TAG, "getAudioPacketReceiveTimes time:" + time);
        return time;
    }

    /**
     * @param chId 视频通道：0主视频 1辅助视频
     * @param direction 视频传输方向：0不传送 1发送 2接收 3双向
     */
    private void setVideoChannelDirection(int chId, int direction) {
        // Shared by the four direction helpers; the codes are the ones listed above.
        MediaControlAgentNative.setVideoChannelDirection(chId, direction);
    }

    /**
     * The flag is stored in UcspManager at once, while the channel change runs later on the
     * conference executor, so a reader can see the new flag before the directions are applied.
     */
    public void setVideoMode(boolean isOpen) {
        UcspManager.getInstance().setSecondaryVideoOn(isOpen);
        if (isOpen) {
            ExecutorUtil.executeConfLocal(UcspProxy::applyVideoOnDirection);
        } else {
            ExecutorUtil.executeConfLocal(UcspProxy::applyVideoOffDirection);
        }
    }

    /**
     * Opening: main channel receive only (2), secondary channel send only (1), then a VCU request.
     */
    private static void applyVideoOnDirection() {
        getInstance().setVideoChannelDirection(0, 2);
        getInstance().setVideoChannelDirection(1, 1);
        getInstance().sendVcuRequest();
    }

    /**
     * Closing: main channel both ways (3), secondary channel off (0), then a VCU request.
     */
    private static void applyVideoOffDirection() {
        getInstance().setVideoChannelDirection(0, 3);
        getInstance().setVideoChannelDirection(1, 0);
        getInstance().sendVcuRequest();
    }

    /**
     * The open path uses an instance method and the close path a static one. Both resolve to this
     * singleton, and closing leaves the same directions as applyVideoOffDirection.
     */
    public void setSharingMode(boolean isOpen) {
        UcspManager.getInstance().setScreenShareOpen(isOpen);
        if (isOpen) {
            ExecutorUtil.executeConfLocal(this::applySharingDirection);
        } else {
            ExecutorUtil.executeConfLocal(UcspProxy::resetSharingDirection);
        }
    }

    //主流双向，辅流只接收
    private void applySharingDirection() {
        // Calls the native VCU request directly; this has the same effect as sendVcuRequest, minus
        // nothing, since that method adds no logging.
        setVideoChannelDirection(0,3);
        setVideoChannelDirection(1,2);
        MediaControlAgentNative.sendVCURequest();
    }

    //复位：主流双向，辅流不传送
    private static void resetSharingDirection() {
        // Gives the same directions as applyVideoOffDirection.
        getInstance().setVideoChannelDirection(0, 3);
        getInstance().setVideoChannelDirection(1, 0);
        getInstance().sendVcuRequest();
    }

    // 申请辅流，返回底层结果码
    public int requestDbFlowVideo() {
        // The native code is logged and returned unchanged to the caller.
        int result = MediaControlAgentNative.applyDBFlowVideo();
        ConfLog.logInfo(TAG, "applyDBFlowVideo result = " + result);
        return result;
    }

    /**
     * Returns the native boolean unchanged.
     */
    public boolean releaseDbFlowVideo() {
        ConfLog.logInfo(TAG, "releaseDBFlowVideo");
        return MediaControlAgentNative.releaseDBFlowVideo();
    }

    // 辅流抢锁回调
    @Override
    public void onSecondaryVideoApplyResult(int iConfID, int iResult) {
        // iConfID is only logged. The outcome goes out on the default EventBus rather than through
        // UcspCallManager.
        ConfLog.logInfo(TAG, "onSecondaryVideoApplyResult iConfID:" + iConfID + " iResult:" + iResult);

        // Result 0 posts ConfScreenShareEvent(5); any other value, e.g. -1, posts
        // ConfScreenShareEvent(6).
        if (iResult == 0) {
            EventBus.getDefault().post(new ConfScreenShareEvent(5));
        } else {
            EventBus.getDefault().post(new ConfScreenShareEvent(6));
        }
    }

    // 开关PCM音频
    public void setPcmEnabled(boolean enable) {
        // Passes the flag straight through to the native media layer.
        MediaControlAgentNative.setEnablePCM(enable);
    }

    @Override
    public void onMediaInactive(int mediaType, int status, int inactiveCounts) {
        ConfLog.logInfo(TAG, "onMediaInactive type:" + mediaType + " status:" + status + " inactiveCounts:" + inactiveCounts);
        // Forwarded as received, with no call id and no exception handling.
        UcspCallManager.getInstance().onRtpMediaChannelInActiveStatusNotify(mediaType, status, inactiveCounts);
    }

    @Override
    public void onNetStatusResult(int status) {
        ConfLog.logInfo(TAG, "onNetStatusResult state:" + status);
        // Only status 1 is forwarded. It reuses the inactive-media notification with media type
        // 1000 and count 0, e.g. status 1 becomes (1000, 1, 0). Any other status is only logged.
        if (status == 1) {
            UcspCallManager.getInstance().onRtpMediaChannelInActiveStatusNotify(1000, status, 0);
        }
    }
}
