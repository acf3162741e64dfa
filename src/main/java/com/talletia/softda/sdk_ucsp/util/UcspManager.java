/*
 * Acts as the single process-wide bridge between the conference screens and the native conference
 * SDK (UcspCallManager, UcspProxy, JniNative, the camera and media classes). Outgoing actions
 * follow one pattern: reset per-call flags, build a CreateCallAPITrans or request id, then hand
 * the SDK call to an ExecutorUtil executor so the caller's thread is not blocked. Incoming SDK
 * notifications arrive through the on...Notify methods, which store the newest CallModel, keep a
 * map of group conference summaries keyed by chat room URI, and turn numeric codes into
 * ConfStateEvent and other EventBus posts that screens subscribe to. Per-call state such as mic,
 * speaker, connection, meeting and screen-share lives in plain fields that clearConfFlags resets
 * between calls. SDK initialisation must finish before login: a login that arrives earlier is
 * parked and replayed once finishInitUcspSdk completes.
 */
package com.talletia.softda.sdk_ucsp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ConfMsgContent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.SelectGroupMemberActivity;
import com.talletia.softda.moa.qrcode.bean.MeetingQr;
import com.talletia.softda.moa.qrcode.bean.MeetingQrInfo;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.ps.bean.QRCodeResult;
import com.talletia.softda.sdk.ucsp.UcspCallManager;
import com.talletia.softda.sdk.ucsp.bean.CallConfInfoMattersNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfMemberInfo;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk.ucsp.bean.CallEventNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallLoadCacheNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallModel;
import com.talletia.softda.sdk.ucsp.bean.CallONEMemberInfo;
import com.talletia.softda.sdk.ucsp.bean.CallServerInfo;
import com.talletia.softda.sdk.ucsp.bean.CmdSenderName;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.ucsp.bean.ConfCallMemberBriefInfo;
import com.talletia.softda.sdk.ucsp.bean.CreateCallAPITrans;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.bean.AppointMeetingBean;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.sdk_ucsp.bean.ConfConfig;
import com.talletia.softda.sdk_ucsp.bean.ConfConfigList;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItem;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItemOne;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItemSix;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItemTwo;
import com.talletia.softda.sdk_ucsp.bean.ConfLoginInfo;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.bean.ConfMemberCategory;
import com.talletia.softda.sdk_ucsp.bean.ConfMemberInfoNew;
import com.talletia.softda.sdk_ucsp.bean.ConfMemberItem;
import com.talletia.softda.sdk_ucsp.bean.GroupMemberCategory;
import com.talletia.softda.sdk_ucsp.event.CallConfManageNotifyEvent;
import com.talletia.softda.sdk_ucsp.event.ConfAudioEvent;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfNoticeEvent;
import com.talletia.softda.sdk_ucsp.event.ConfOpenCameraEvent;
import com.talletia.softda.sdk_ucsp.event.ConfScreenShareEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.event.ConfVideoEvent;
import com.talletia.softda.sdk_ucsp.event.MeetingQrCodeEvent;
import com.talletia.softda.sdk_ucsp.intf.MediaProjectionCallback;
import com.talletia.softda.sdk_ucsp.service.ScreenSharedService;
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.VideoPlayer;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Singleton holding all conference state for the process; it also listens on the default EventBus,
 * through onAddMemberEvent, for the member picker's result.
 */
public class UcspManager {
    private static final String TAG = "UcspManager";

    /**
     * Static flag set by createInstantMeeting and cleared by clearConfFlags; isInstantMeeting
     * ignores it whenever the current call is routed to the cloud meeting server or there is no
     * call.
     */
    private static boolean instantMeeting;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance from
     * any thread.
     */
    private static volatile UcspManager instance;

    /**
     * Maps CallModel.endReason to a message for the default branch of getEndReasonString.
     * SparseIntArray.get yields 0 for a missing key, and the caller treats 0 as "no message". Key
     * 10004 is read only for point-to-point calls; for conferences the caller looks up 10008
     * instead.
     */
    private static SparseIntArray endReasonResIds = new SparseIntArray(){
        {
            put(10001, R.string.conf_end_reason_ui_cancel);
            put(10002, R.string.conf_end_reason_ui_cancel_self);
            put(10003, R.string.conf_end_reason_ui_hungup_call);
            put(10005, R.string.conf_end_reason_ui_end);
            put(10006, R.string.conf_end_reason_ui_end_self);
            put(10008, R.string.conf_end_reason_ui_leave_self);
            put(10009, R.string.conf_end_reason_continue_cancel);
            put(10010, R.string.conf_end_reason_continue_cancel_self);
            put(10011, R.string.conf_end_reason_user_reject);
            put(10012, R.string.conf_end_reason_user_reject_self);
            put(10004, R.string.conf_end_reason_ui_hungup_call_self);
        }

    };

    /**
     * Maps extendEndReason to a message when endReason is 10013 or 10014. Several codes share one
     * message, for example 30020 to 30023 all give the same text. This table is used when
     * remoteEndReasonResIds has no entry or the call is not a conference type.
     */
    private static SparseIntArray extraEndReasonResIds = new SparseIntArray() {
        {
            put(20001, R.string.conf_end_reason_time_out);
            put(20003, R.string.conf_end_reason_busy);
            put(20011, R.string.conf_end_reason_aqos_unreachable);
            put(30001, R.string.conf_end_reason_had_accept_in_other_client);
            put(30002, R.string.conf_end_reason_had_reject_in_other_client);
            put(30003, R.string.conf_end_reason_had_end_in_other_client);
            put(30004, R.string.conf_end_reason_peer_app_version_un_support_av_call);
            put(50001, R.string.conf_end_reason_connected_server_check_media_total_loss);
            put(30011, R.string.conf_end_reason_owner_hung_up_member_end_from_msg);
            put(20019, R.string.conf_end_reason_rtp_audio_media_unreachable);
            put(20020, R.string.conf_end_reason_rtp_audio_media_unreachable_self);
            put(20002, R.string.conf_end_reason_time_out_self);
            put(20004, R.string.conf_end_reason_busy_self);
            put(20012, R.string.conf_end_reason_aqos_unreachable_self);
            put(32, R.string.conf_end_reason_aqos_unreachable_self);
            put(79, R.string.conf_end_reason_meeting_not_exist);
            put(24, R.string.conf_end_reason_meeting_not_exist);
            put(80, R.string.conf_end_reason_meeting_not_started);
            put(20005, R.string.conf_end_reason_ui_hungup_call);
            put(30006, R.string.conf_end_reason_auto_end_call);
            put(30009, R.string.conf_end_reason_connected_server_check_media_total_loss);
            put(30010, R.string.conf_end_reason_connected_server_check_media_total_loss);

            put(20006, R.string.conf_end_reason_ui_hungup_call_self);
            put(30007, R.string.conf_end_reason_ui_hungup_call_self);
            put(30008, R.string.conf_end_reason_ui_hungup_call_self);
            put(30015, R.string.conf_end_reason_total_timeout_invite_timeout);
            put(30020, R.string.conf_end_reason_login_failed_sbc_parse_failed);
            put(30021, R.string.conf_end_reason_login_failed_sbc_parse_failed);
            put(30022, R.string.conf_end_reason_login_failed_sbc_parse_failed);
            put(30023, R.string.conf_end_reason_login_failed_sbc_parse_failed);
            put(30024, R.string.conf_end_reason_login_failed_register_server);
            put(30025, R.string.conf_end_reason_total_timeout_invite_timeout);
            put(30026, R.string.conf_end_reason_login_failed_register_result);
            put(30027, R.string.conf_end_reason_total_timeout_invite_timeout);
            put(30050, R.string.conf_end_reason_exceed_the_largest_venue);
            put(30053, R.string.conf_end_reason_invalid_meeting_number);
        }
    };

    /**
     * Messages for extended end reasons that take priority over extraEndReasonResIds, but only
     * while isConfCallType() is true. For example, 20005 on a conference gives the remove-by-host
     * text, while on a point-to-point call it falls back to the extra table's hang-up text.
     */
    private static SparseIntArray remoteEndReasonResIds = new SparseIntArray() {
        {
            put(10004, R.string.ucsp_quited_the_meeting);
            put(20005, R.string.conf_end_reson_ui_remove_by_host);
            put(30006, R.string.conf_end_reason_ui_end_self);
            put(30009, R.string.conf_end_reason_connected_server_media_total_loss_from_msg);
            put(30010, R.string.conf_end_reason_connected_server_media_total_loss_from_msg);
            put(20006, R.string.conf_end_reson_ui_remove_by_host);
            put(30007, R.string.conf_end_reason_ui_end_self);
            put(30008, R.string.conf_end_reson_ui_remove_by_host);
            put(432, R.string.conf_end_reason_ui_pwd_error);
        }
    };

    /**
     * Fallback table for getDisplayStatusString. Statuses 5, 22, 53, 72, 103 and 203 are handled
     * by that method's switch before this table is consulted, so they are deliberately absent
     * here.
     */
    private static SparseIntArray displayStatusResIds = new SparseIntArray() {
        {
            put(1, R.string.conf_display_status_p2p_dialing);
            put(100, R.string.conf_display_status_p2p_dialing);

            put(2, R.string.conf_display_status_p2p_wait_login);
            put(101, R.string.conf_display_status_p2p_wait_login);

            put(3, R.string.conf_display_status_p2p_wait_peer_operate);

            put(4, R.string.conf_display_status_p2p_peer_ring);

            put(21, R.string.conf_display_status_p2p_connecting);

            put(23, R.string.conf_display_status_p2p_invited_to_audio_call);
            put(24, R.string.conf_display_status_p2p_invited_to_video_call);

            put(50, R.string.conf_display_status_conf_dialing);

            put(51, R.string.conf_display_status_conf_wait_login);

            put(52, R.string.conf_display_status_conf_creating);

            put(71, R.string.conf_display_status_conf_joining);
            put(102, R.string.conf_display_status_conf_joining);

            put(73, R.string.conf_display_status_conf_invited_to_audio_conf);

            put(74, R.string.conf_display_status_conf_invited_to_video_conf);

            put(104, R.string.ucsp_on_hold);

            put(200, R.string.conf_display_status_conf_dialing);
            put(201, R.string.conf_display_status_conf_wait_login);
            put(202, R.string.conf_display_status_conf_joining);
        }
    };

    private boolean loggedIn;
    private boolean handOff;
    private boolean secondaryCall;
    private boolean videoConf;
    private String confId;
    private MediaProjectionCallback callListener;
    private int conferenceMode;
    private String prolongOperator;
    private CmdSenderName prolongOperatorName;
    private volatile ConfConfig defaultConfConfig;
    private boolean meeting;
    private boolean connected;
    // 会议业务是否在初始化的标识，0-sdk未初始化，1-正在初始化中，2-sdk初始化完成
    private int initSdkStatus;
    private boolean micOn;
    private boolean speakerOn;
    private boolean away;
    /**
     * Package-private and not referenced by this class apart from its accessors.
     */
    int confDisplayCode;
    /**
     * Subscription of the periodic member-status poll; non-null and not disposed while the poll
     * runs, set back to null by stopLoopMembersTask.
     */
    private Disposable membersRefreshDisposable;
    private boolean confActivityOpen;
    private boolean confActivityFinishing;
    private boolean muteAll;
    private boolean secondaryVideoOn;
    private boolean screenShareOn;
    private Surface remoteSurface;
    private SurfaceHolder localSurfaceHolder;
    private boolean cameraOpen;
    private boolean userClosedCamera;
    private boolean speakerEnabled;
    private CallModel callModel;
    private String loginReqId;
    private int mediaType;
    private boolean localMuted;
    private boolean videoPaused;
    private boolean waitingLogin;
    /**
     * Login parked by doLogin while the SDK is not initialised; finishInitUcspSdk replays it under
     * the same lock that parked it.
     */
    private ConfLoginInfo pendingLoginInfo;
    private boolean videoMuted;
    /**
     * Join type chosen by callers through setJoinConfType; joinConfFromQr reads it and falls back
     * to 5 when it is 0. clearConfFlags does not reset it.
     */
    private int joinConfType;
    /**
     * Join type of the current call; 0 means the call was not joined by number (see
     * isJoinMeetingCall), and clearConfFlags resets it to 0.
     */
    private int prevJoinType;
    // set when the ringing call is accepted, so the conference screen keeps the ring screen's mic and camera choice
    private boolean confRingAcceptMeeting;
    private boolean joinAvatarShown;
    private boolean controlEnabled;
    private boolean switchingToVideo;
    private boolean videoRequested;
    private int cameraOrientation;

    /**
     * Cleared by clearConfFlags on every reset.
     */
    private ConcurrentHashMap<String, ConfMember> confMembers = new ConcurrentHashMap<>();

    /**
     * Summaries of running group conferences keyed by chat room URI, written from SDK notification
     * threads and read by screens, hence the concurrent map. An entry exists only while its
     * conference has at least one connected member (see updateConfCallInfo).
     */
    private ConcurrentHashMap<String, ConfCallBriefInfo> confCallInfoMap = new ConcurrentHashMap<>();

    /**
     * Replaced by the notification's own lists in handleBaseInfoChanged, so the getters return the
     * SDK's list objects and clearMemberChanges empties them in place.
     */
    private ArrayList<String> newConnectedMembers = new ArrayList<>();
    private ArrayList<String> newDisconnectedMembers = new ArrayList<>();

    /**
     * Private so that getInstance is the only way to obtain the object; registering here lets
     * onAddMemberEvent receive ChoseResultEvent posts for the lifetime of the process.
     */
    private UcspManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking: the unsynchronised first check avoids taking the class lock once the
     * instance exists, and the second check inside the lock stops two racing threads from both
     * constructing, and both registering, an instance.
     */
    public static UcspManager getInstance() {
        if (null == UcspManager.instance) {
            synchronized (UcspManager.class) {
                if (null == UcspManager.instance) {
                    UcspManager.instance = new UcspManager();
                }
            }
        }
        return UcspManager.instance;
    }

    public int getConferenceMode() {
        return this.conferenceMode;
    }

    public void setConferenceMode(int mode) {
        this.conferenceMode = mode;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * An outgoing centre conference is a conference call type with no chat room URI whose callMode
     * is anything but 1; with no CallModel the answer is false.
     */
    public boolean isCenterConfOutgoing() {
        if (callModel == null) {
            return false;
        }
        return isConfCallType() && TextUtils.isEmpty(getCurrentGroupUri()) && callModel.callMode != 1;
    }

    /**
     * isNeedToCloudMeetingServerOrNoCall returns true when there is no CallModel, so the static
     * flag counts only during a call not routed to the cloud meeting server.
     */
    public static boolean isInstantMeeting() {
        if (getInstance().isNeedToCloudMeetingServerOrNoCall()) {
            return false;
        }
        return instantMeeting;
    }

    /**
     * Mirror of isCenterConfOutgoing: the same conference type and empty chat room, but callMode
     * must equal 1.
     */
    public boolean isCenterConfIncoming() {
        if (callModel == null) {
            return false;
        }
        return isConfCallType() && TextUtils.isEmpty(getCurrentGroupUri()) && callModel.callMode == 1;
    }

    /**
     * A group conference is any conference call type that carries a chat room URI; with no
     * CallModel the call type is 0, which is not a conference type.
     */
    public boolean isGroupConf() {
        return isConfCallType() && !TextUtils.isEmpty(getCurrentGroupUri());
    }

    public boolean isVideoConf() {
        return this.videoConf;
    }

    public void setVideoConf(boolean videoConf) {
        this.videoConf = videoConf;
    }

    public String getConfId() {
        return this.confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getJoinConfType() {
        return this.joinConfType;
    }

    public void setJoinConfType(int joinConfType) {
        this.joinConfType = joinConfType;
    }

    public int getPrevJoinType() {
        return this.prevJoinType;
    }

    public void setPrevJoinType(int prevJoinType) {
        this.prevJoinType = prevJoinType;
    }

    public boolean isVideoMuted() {
        return this.videoMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public CallModel getCallModel() {
        return this.callModel;
    }

    public void setCallModel(CallModel callModel) {
        this.callModel = callModel;
    }

    /**
     * Keeps the invariant that the map holds only conferences with connected members: an update
     * whose connectedMemberMap is null or empty removes the room instead of storing it. Info
     * without a chat room URI is dropped because the URI is the key.
     */
    private void updateConfCallInfo(ConfCallBriefInfo info) {
        if (info == null || TextUtils.isEmpty(info.chatRoomUri)) {
            return;
        }

        if (info.connectedMemberMap == null || info.connectedMemberMap.isEmpty()) {
            confCallInfoMap.remove(info.chatRoomUri);
            return;
        }

        confCallInfoMap.put(info.chatRoomUri, info);
    }

    /**
     * Empty URIs are ignored; removing an absent key has no effect.
     */
    private void removeConfCallInfo(String chatRoomUri) {
        if (TextUtils.isEmpty(chatRoomUri)) {
            return;
        }

        confCallInfoMap.remove(chatRoomUri);
    }

    public boolean isHandOff() {
        return this.handOff;
    }

    public void setHandOff(boolean handOff) {
        this.handOff = handOff;
    }

    public boolean isSecondaryCall() {
        return this.secondaryCall;
    }

    public void setSecondaryCall(boolean secondaryCall) {
        this.secondaryCall = secondaryCall;
    }

    public MediaProjectionCallback getCallListener() {
        return this.callListener;
    }

    public void setCallListener(MediaProjectionCallback callListener) {
        this.callListener = callListener;
    }

    /**
     * Drops every cached group conference summary; a later load-cache or conf-info notification
     * rebuilds entries one by one.
     */
    public void clearConfCallMap() {
        ConfLog.logInfo(TAG, "clearConfCallMap");
        confCallInfoMap.clear();
    }

    public ConfCallBriefInfo getConfCallInfo(String chatRoomUri) {
        return confCallInfoMap.get(chatRoomUri);
    }

    /**
     * Builds ConfMember objects carrying only the user URI from the connected-member keys, in
     * HashMap iteration order, so the order is unspecified. Unknown rooms and missing member maps
     * give an empty list rather than null.
     */
    public List<ConfMember> getConfCallMembers(String chatRoomUri) {
        List<ConfMember> memberList = new ArrayList<>();
        ConfCallBriefInfo info = confCallInfoMap.get(chatRoomUri);
        if (info == null) {
            return memberList;
        }

        HashMap<String, String> connectedMemberMap = info.connectedMemberMap;
        if (connectedMemberMap == null) {
            return memberList;
        }

        for (String userUri : connectedMemberMap.keySet()) {
            ConfMember confMember = new ConfMember();
            confMember.setUserUri(userUri);
            memberList.add(confMember);
        }

        return memberList;
    }

    /**
     * Returns "" when there is no call; every SDK request in this class passes this value as the
     * call id.
     */
    public String getCallId() {
        return callModel == null ? "" : callModel.callID ;
    }

    /**
     * Prefers the server-side id, falling back to the local callID while the server id is still
     * empty, and "" with no call.
     */
    public String getServerCallId() {
        if (callModel == null) {
            return "";
        }

        if (TextUtils.isEmpty(callModel.serverCallId)) {
            return callModel.callID;
        } else {
            return callModel.serverCallId;
        }
    }

    public int getCurrentMediaType() {
        return callModel == null ? 0 : callModel.mediaType;
    }

    public int getCurrentCallType() {
        return callModel == null ? 0 : callModel.callType;
    }

    public String getInviterUri() {
        return callModel == null ? "" : callModel.inviterUri;
    }

    public String getCallee() {
        return callModel == null ? "" : callModel.callee;
    }

    public String getConfUri() {
        return callModel == null ? "" : callModel.confUri;
    }

    /**
     * Cuts at the first "*" only when it is not the first character: "8001*22" becomes "8001",
     * while "*22" stays unchanged because endIndex must be above 0.
     */
    public String getShortConfUri() {
        String uri = getConfUri();
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }

        int endIndex = uri.indexOf("*");
        if (endIndex > 0) {
            uri = uri.substring(0, endIndex);
        }

        return uri;
    }

    /**
     * Drops a scheme before the first ":" and a host from the first "@": "sip:8001@host" becomes
     * "8001". A ":" or "@" at index 0 is left in place because both checks require an index above
     * 0.
     */
    public String getConfNumber() {
        String uri = getConfUri();
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }

        int startIndex = uri.indexOf(":");
        if (startIndex > 0) {
            uri = uri.substring(startIndex + 1);
        }

        int endIndex = uri.indexOf("@");
        if (endIndex > 0) {
            uri = uri.substring(0, endIndex);
        }

        return uri;
    }

    /**
     * Logs on every call, and it is called often, for example by isGroupConf and the
     * centre-conference checks.
     */
    public String getCurrentGroupUri() {
        String currentGroupUri = (callModel == null) ? "" : callModel.chatRoomUri;
        ConfLog.logInfo(TAG, "getCurrentGroupUri currentGroupUri:" + currentGroupUri);
        return currentGroupUri;
    }

    public String getCurrentOwnerUri() {
        String currentOwnerUri = (callModel == null) ? "" : callModel.ownerUri;
        ConfLog.logInfo(TAG, "getCurrentOwnerUri currentOwnerUri:" + currentOwnerUri);
        return currentOwnerUri;
    }

    public int getSelfVolume() {
        return callModel == null ? 0 : callModel.selfVolume;
    }

    public int getMemberCountWhenInvite() {
        return callModel == null ? 0 : callModel.memberCountWhenInvite;
    }

    /**
     * Converts the call's wall-clock start time into the elapsedRealtime time base, so timers keep
     * counting correctly after the wall clock changes. Example: now is 1,000,000 ms wall clock and
     * 500,000 ms elapsed, and the start is 940,000 ms; the start is 60,000 ms ago, giving 440,000.
     * A start in the future, or a result that is not positive (a start older than the device
     * uptime), falls back to the current elapsedRealtime.
     */
    public long getCallStartElapsedTime() {
        String startTime = (callModel == null) ? "" : callModel.startTime;
        long timeTemp = Msg.gmtConvertLong(startTime);
        long timeTemp2 = System.currentTimeMillis() - timeTemp;
        long timeTempBoot = SystemClock.elapsedRealtime();
        if (timeTemp2 > 0) {
            timeTempBoot = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - timeTemp);
        }
        ConfLog.logInfo(TAG, "getCurrentOwnerUri gmtStartTime:" + startTime + " startTime:" + timeTempBoot
            + " timeTemp:" + timeTemp);
        return timeTempBoot <= 0 ? SystemClock.elapsedRealtime() : timeTempBoot;
    }

    // 0: no conference for the group, 1: in this group's conference, 2: conference exists but not joined here
    public int getGroupConfStatus(String chatRoomUri) {
        // Checks run from cheapest to strictest: 0 when the room is unknown or has no connected
        // members, 2 whenever the room has a conference but this device's call is another or
        // absent, and 1 only when the current call is in the same room and its callStep is 4.
        if (TextUtils.isEmpty(chatRoomUri)) {
            return 0;
        }

        if (getConfCallInfo(chatRoomUri) == null) {
            return 0;
        }

        String currentGroupUri = getCurrentGroupUri();
        if (TextUtils.isEmpty(currentGroupUri)) {
            return 2;
        }

        // 本身不是该组会议
        if (!currentGroupUri.equals(chatRoomUri)) {
            return 2;
        }

        if (callModel == null) {
            return 2;
        }

        if (callModel.callStep == 4) {
            return 1;
        }

        return 2;
    }


    public boolean isCallOwner() {
        // With no CallModel nobody is treated as owner, which also makes handleBaseInfoChanged and
        // handleMicStatusChanged take the non-owner path.
        return callModel == null ? false : callModel.isCallOwner;
    }

    public boolean isHasSecondaryVideo() {
        return callModel == null ? false : callModel.isHasSecondaryVideo;
    }

    public boolean isSecondaryVideoOn() {
        return this.secondaryVideoOn;
    }

    public void setSecondaryVideoOn(boolean secondaryVideoOn) {
        this.secondaryVideoOn = secondaryVideoOn;
    }

    public boolean isScreenShareOpen() {
        return this.screenShareOn;
    }

    public void setScreenShareOpen(boolean screenShareOn) {
        this.screenShareOn = screenShareOn;
    }

    public String getLoginReqId() {
        return this.loginReqId;
    }

    public void setLoginReqId(String loginReqId) {
        this.loginReqId = loginReqId;
    }

    public void setConfDisplayCode(int code) {
        this.confDisplayCode = code;
    }

    public int getConfDisplayCode() {
        return this.confDisplayCode;
    }

    public boolean isMeeting() {
        return this.meeting;
    }

    public void setIsMeeting(boolean isMeeting) {
        ConfLog.logInfo(TAG, "setIsMeeting:" + isMeeting);
        this.meeting = isMeeting;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setIsConnected(boolean isConnected) {
        ConfLog.logInfo(TAG, "setIsConnected:" + isConnected);
        this.connected = isConnected;
    }

    public int getInitSdkStatus() {
        return this.initSdkStatus;
    }

    public void setInitSdkStatus(int status) {
        this.initSdkStatus = status;
    }

    public boolean isMicOn() {
        return this.micOn;
    }

    public void setIsMicOn(boolean isMicOn) {
        ConfLog.logInfo(TAG, "setIsMicOn=" + isMicOn);
        this.micOn = isMicOn;
    }

    public boolean isSpeakerOn() {
        return this.speakerOn;
    }

    public void setIsSpeakerOn(boolean isSpeakerOn) {
        ConfLog.logInfo(TAG, "setIsSpeakerON=" + isSpeakerOn);
        this.speakerOn = isSpeakerOn;
    }

    public boolean isMuteAll() {
        return muteAll;
    }

    /**
     * Private: only the chairman handlers and clearConfFlags change it, while muteAll changes it
     * through getInstance().
     */
    private void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }

    public boolean isLocalMuted() {
        return localMuted;
    }

    public void setLocalMuted(boolean localMuted) {
        this.localMuted = localMuted;
    }

    public boolean isVideoPaused() {
        return this.videoPaused;
    }

    public void setVideoPaused(boolean isPaused) {
        videoPaused = isPaused;
    }

    /**
     * Call types 1 and 4 are point-to-point; createSingleCall sends type 1. No call gives type 0,
     * which is neither P2P nor conference.
     */
    public boolean isP2PCall() {
        int confType = getCurrentCallType();
        return confType == 1 || confType == 4;
    }

    public boolean isAway() {
        return this.away;
    }

    public void setAway(boolean away) {
        this.away = away;
    }

    /**
     * Covers the call types sent by the create methods of this class: 2 for group calls, 3 for
     * instant meetings, 5 for terminal joins, 6 for joins by number and 7 for group-conference
     * joins.
     */
    public boolean isConfCallType() {
        int confType = getCurrentCallType();
        return confType == 2 || confType == 6
                || confType == 3 || confType == 5
                || confType == 7;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    /**
     * Moves status 0 to 1 and queues the slow native init on the local conference executor; calls
     * while status is 1 or 2 do nothing, so init runs once per process unless the status is reset
     * elsewhere.
     */
    public void initUcspSdk() {
        ConfLog.logDebug(TAG, "initUcspSdk initUcspSdkStatus:" + initSdkStatus + " isWaitLogin:" + waitingLogin);
        if (initSdkStatus == 0) {
            setInitSdkStatus(1);
            ExecutorUtil.executeConfLocal(this::finishInitUcspSdk);
        }
    }

    /**
     * initSdk runs outside the lock so a concurrent doLogin does not wait on it. Setting status 2
     * and taking the parked login happen inside the same lock that doLogin checks in, so a login
     * either sees status 2 or is parked and replayed here, never lost. login() then requeues the
     * replay on the remote executor.
     */
    private void finishInitUcspSdk() {
        UcspProxy.getInstance().initSdk();

        synchronized (this) {
            setInitSdkStatus(2);

            if (waitingLogin) {
                waitingLogin = false;
                login(pendingLoginInfo);
            }
        }
        // Posted after init completes whether or not a login was waiting.
        EventBus.getDefault().post(new ConfNoticeEvent());
        ConfLog.logDebug(TAG, "initUcspSdk end.");
    }

    /**
     * Builds one CallServerInfo per non-null config. The saved SIP setting (default 1) selects the
     * UDP port when 0 and the TCP port otherwise, and the same value goes into useTcp. Conference
     * port 8088, xcap port 8089 and server id 1 are fixed, and the single configured address is
     * used for the conference, SIP and xcap hosts. A null list does nothing, and SDK failures are
     * only printed.
     */
    public void setCallServerInfo(int type, List<ConfConfig> confConfigList) {
        if (confConfigList == null) {
            return;
        }

        int sipMode = PreferenceUtil.getInt("key_conf_sip_setting", 1);

        ArrayList<CallServerInfo> serverInfoList = new ArrayList<>();
        for (ConfConfig confConfig : confConfigList) {
            int sipPort;
            String serverIp;
            String sipSeriverIp;
            if (confConfig == null) {
                continue;
            }

            sipPort = (sipMode == 0?confConfig.getUdpPort():confConfig.getTcpPort());
            serverIp = confConfig.getAddress();
            sipSeriverIp = confConfig.getAddress();

            CallServerInfo serverInfo = new CallServerInfo();
            serverInfo.confAddress = serverIp;
            serverInfo.confPort = 8088;
            serverInfo.domain = getConfDomain();
            serverInfo.nameCn = "";
            serverInfo.nameEn = "";
            serverInfo.serverId = 1;
            serverInfo.sipAddress = sipSeriverIp;
            serverInfo.sipPort = sipPort;
            serverInfo.useTcp = sipMode;
            serverInfo.xcapAddress = serverIp;
            serverInfo.xcapPort = 8089;

            serverInfoList.add(serverInfo);
        }

        try {
            UcspCallManager.getInstance().setCallServerInfo(serverInfoList, type);
        } catch (SdkException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the locally saved server under both server-info types, 0 and 1, as a one-element
     * list; callServerListChanged calls this after saving a new default.
     */
    public void updateCallServerInfo() {
        List<ConfConfig> confConfigList = Arrays.asList(getInstance().getLocalConfConfig());
        setCallServerInfo(0, confConfigList);
        setCallServerInfo(1, confConfigList);
    }

    /**
     * A null login is ignored; otherwise the work, including any wait for SDK init, moves to the
     * remote conference executor.
     */
    public void login(final ConfLoginInfo loginInfo) {
        if (loginInfo == null) {
            return;
        }

        ExecutorUtil.executeConfRemote(() -> doLogin(loginInfo));
    }

    /**
     * If the SDK is not ready, the login is parked and init is started (doing nothing if init is
     * already running), and this call returns; finishInitUcspSdk later re-enters login with the
     * parked info. Only the most recent parked login is kept.
     */
    private void doLogin(final ConfLoginInfo loginInfo) {
        ConfLog.logInfo(TAG, "login loginInfo:" + loginInfo);

        synchronized (this) {
            if (getInitSdkStatus() != 2) {
                waitingLogin = true;
                pendingLoginInfo = loginInfo;
                initUcspSdk();
                return;
            }
        }

        // The request id is stored before the login call so that it is already in place by the
        // time getLoginReqId is read during the login.
        setLoginReqId(loginInfo.getLoginReqId());
        UcspProxy.getInstance().login(loginInfo.getLoginUri(), true, loginInfo.isServerMediaEncry(), loginInfo.getCallServerInfo());
    }

    /**
     * Joins by dialling a terminal: call type 5 with exactly one member of memberType 3. Flags are
     * cleared first so that mute, connection and sticky events from an earlier call do not leak
     * into this one.
     */
    public void joinConfTerminal(int mediaType, String remoteUri) {
        clearConfFlags();
        setMediaType(mediaType);
        ConfLog.logInfo(TAG, "joinConfTerminal mediaType[" + mediaType + "]remoteUri[" + remoteUri + "]");
        final String callId = StringUtils.getUniqueStrId();
        final CreateCallAPITrans aApiTrans  = new CreateCallAPITrans();
        aApiTrans.theCallType = 5;
        aApiTrans.theMediaType = mediaType;
        aApiTrans.directCallMembers = 1;
        aApiTrans.myName = LoginUtil.getChineseName();
        aApiTrans.myNameEn = LoginUtil.getEnglishName();
        ArrayList<CallONEMemberInfo> memberList = new ArrayList<>();
        CallONEMemberInfo aCallONEMemberInfo = new CallONEMemberInfo();
        aCallONEMemberInfo.memberUri = remoteUri;
        aCallONEMemberInfo.memberType = 3;
        memberList.add(aCallONEMemberInfo);
        aApiTrans.memberList = memberList;
        aApiTrans.memberListCount = memberList.size();

        // Only the SDK call runs on the cached executor; the flags and media type above are
        // already set on the caller's thread when this method returns.
        ExecutorUtil.executeCached(() -> doCreateTerminalCall(callId, aApiTrans));
    }

    private static void doCreateTerminalCall(String callId, CreateCallAPITrans aApiTrans) {
        try {
            UcspCallManager.getInstance().createCall(callId, aApiTrans);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins an existing conference by number as call type 6. An empty number returns before
     * anything is reset. Video starts muted, and the join type is recorded so that
     * isJoinMeetingCall and isBookedMeetingCall can tell how the user arrived.
     */
    public void joinConf(int theMediaType, String confUri, int joinMeetingType, String confName) {
        ConfLog.logInfo(TAG, "joinConf mediaType[" + theMediaType + "]confUri[" + confUri
            + "]joinMeetingType[" + joinMeetingType + "]confName[" + confName + "]");

        if (TextUtils.isEmpty(confUri)) {
            return;
        }

        // The regex removes every whitespace character, so " 800 1 " becomes "8001".
        confUri = confUri.replaceAll("\\s*", "");
        clearConfFlags();
        setMediaType(theMediaType);
        setPrevJoinType(joinMeetingType);
        setVideoMuted(true);

        final String callId = StringUtils.getUniqueStrId();
        final CreateCallAPITrans aApiTrans  = new CreateCallAPITrans();
        aApiTrans.confUri = confUri;
        aApiTrans.theCallType = 6;
        aApiTrans.theMediaType = theMediaType;
        aApiTrans.directCallMembers = 1;
        aApiTrans.myName = LoginUtil.getChineseName();
        aApiTrans.myNameEn = LoginUtil.getEnglishName();
        aApiTrans.joinConfType = joinMeetingType;
        aApiTrans.confName = confName;

        ExecutorUtil.executeCached(() -> doCreateConfCall(callId, aApiTrans));
    }

    private static void doCreateConfCall(String callId, CreateCallAPITrans aApiTrans) {
        try {
            UcspCallManager.getInstance().createCall(callId, aApiTrans);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins a group's running conference as call type 7; no media type is put on the request and
     * the manager's mediaType field is left as it was.
     */
    public void joinGroupConf(String chatRoomUri) {
        ConfLog.logInfo(TAG, "joinGroupConf groupUri[" + chatRoomUri + "]");

        clearConfFlags();
        final String callId = StringUtils.getUniqueStrId();
        final CreateCallAPITrans aApiTrans  = new CreateCallAPITrans();
        aApiTrans.chatRoomUri = chatRoomUri;
        aApiTrans.theCallType = 7;
        aApiTrans.directCallMembers = 1;
        aApiTrans.myName = LoginUtil.getChineseName();
        aApiTrans.myNameEn = LoginUtil.getEnglishName();

        ExecutorUtil.executeCached(() -> doCreateGroupConfCall(callId, aApiTrans));
    }

    private static void doCreateGroupConfCall(String callId, CreateCallAPITrans aApiTrans) {
        try {
            UcspCallManager.getInstance().createCall(callId, aApiTrans);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dials a single user as call type 1. formatUri with type 4 turns "1001" into "sip:1001@" plus
     * the configured domain.
     */
    public void createSingleCall(int mediaType, String remoteUri) {
        clearConfFlags();
        final String confCallNum = formatUri(remoteUri, 4);

        setMediaType(mediaType);

        ConfLog.logInfo(TAG, "createSingleCall mediaType["
            + mediaType + "]confCallNum[" + confCallNum + "]");

        final String callId = StringUtils.getUniqueStrId();
        final CreateCallAPITrans aApiTrans  = new CreateCallAPITrans();
        aApiTrans.remoteUri = confCallNum;
        aApiTrans.theCallType = 1;
        aApiTrans.theMediaType = mediaType;
        aApiTrans.directCallMembers = 1;
        aApiTrans.myName = LoginUtil.getChineseName();
        aApiTrans.myNameEn = LoginUtil.getEnglishName();

        ExecutorUtil.executeCached(() -> doCreateSingleCall(callId, aApiTrans));
    }

    private static void doCreateSingleCall(String callId, CreateCallAPITrans aApiTrans) {
        try {
            UcspCallManager.getInstance().createCall(callId, aApiTrans);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of group call creation, reached from onAddMemberEvent. The current user is
     * skipped in the member list, and the media type comes from the field set earlier by
     * chooseGroupCallMember. An empty or null selection sends nothing.
     */
    public void createGroupCall(String chatRoomUri, ArrayList<String> uriList) {
        if (uriList == null || uriList.isEmpty()) {
            return;
        }

        final String callId = StringUtils.getUniqueStrId();
        final CreateCallAPITrans aApiTrans  = new CreateCallAPITrans();
        ArrayList<CallONEMemberInfo> mMemberList = new ArrayList<>();
        for (String memberUri : uriList) {
            if (memberUri.equals(MainService.getUserUri())) {
                continue;
            }
            CallONEMemberInfo aCallONEMemberInfo = new CallONEMemberInfo();
            aCallONEMemberInfo.memberUri = memberUri;
            mMemberList.add(aCallONEMemberInfo);
        }
        aApiTrans.memberList = mMemberList;
        aApiTrans.memberListCount = mMemberList.size();
        aApiTrans.remoteUri = "";
        aApiTrans.theCallType = 2;
        aApiTrans.theMediaType = getMediaType();
        aApiTrans.chatRoomUri = chatRoomUri;
        aApiTrans.directCallMembers = 1;
        aApiTrans.myName = LoginUtil.getChineseName();
        aApiTrans.myNameEn = LoginUtil.getEnglishName();

        ExecutorUtil.executeCached(() -> doCreateGroupCall(callId, aApiTrans));


        // Logged after the request was only queued, so getCurrentMediaType still reflects whatever
        // CallModel was stored before this call.
        ConfLog.logInfo(TAG, "createGroupCall confType[" + getCurrentMediaType() + "]groupUri["
            + chatRoomUri + "]" + " uriList:" + uriList);
    }

    private static void doCreateGroupCall(String callId, CreateCallAPITrans aApiTrans) {
        try {
            UcspCallManager.getInstance().createCall(callId, aApiTrans);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a meeting with no invited members and no chat room as call type 3, with media type 2.
     * Unlike the other create methods it does not call clearConfFlags, and it sets the static
     * instantMeeting flag before the request is queued.
     */
    public void createInstantMeeting(String confName) {
        UcsLogger.logDebug(TAG, "createInstentMeeting confName:" + confName);
        instantMeeting = true;
        setMediaType(2);

        final String callId = StringUtils.getUniqueStrId();
        final CreateCallAPITrans aApiTrans  = new CreateCallAPITrans();
        aApiTrans.memberList = new ArrayList<>();
        aApiTrans.memberListCount = aApiTrans.memberList.size();
        aApiTrans.remoteUri = "";
        aApiTrans.theCallType = 3;
        aApiTrans.theMediaType = getMediaType();
        aApiTrans.chatRoomUri = "";
        aApiTrans.directCallMembers = 1;
        aApiTrans.myName = LoginUtil.getChineseName();
        aApiTrans.myNameEn = LoginUtil.getEnglishName();
        aApiTrans.confName = confName;

        ExecutorUtil.executeCached(() -> doCreateInstantCall(callId, aApiTrans));


        ConfLog.logInfo(TAG, "createInstentMeeting confType[" + getCurrentMediaType() + "]");
    }

    private static void doCreateInstantCall(String callId, CreateCallAPITrans aApiTrans) {
        try {
            UcspCallManager.getInstance().createCall(callId, aApiTrans);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from notification event 2. It marks the meeting as running, tells the SDK to
     * continue the call, then opens the conference screen in MODE_TWO for callDirection 1 or
     * MODE_ONE for callDirection 2; other directions open nothing. SDK failures are printed and
     * the screen still opens.
     */
    public void callBegin() {
        CallModel callModel = getCallModel();
        ConfLog.logInfo(TAG, "callBegin callModel:" + callModel);
        if (callModel == null) {
            return;
        }

        setIsMeeting(true);

        try {
            UcspCallManager.getInstance().continueCall(callModel.callID, false);
        } catch (SdkException e) {
            e.printStackTrace();
        }

        if (callModel.callDirection == 1) {
            startConfBaseActivity(AudioRouteModes.MODE_TWO);
        } else if (callModel.callDirection == 2) {
            startConfBaseActivity(AudioRouteModes.MODE_ONE);
        }
    }

    /**
     * First step of creating a group call: the picker is started with the "create_conf" tag, which
     * returns in ChoseResultEvent data and routes onAddMemberEvent to createGroupCall.
     */
    public void chooseGroupCallMember(Activity mContext, int theMediaType, String groupUri) {
        ConfLog.logInfo(TAG, "chooseGroupCallMember mediaType[" + theMediaType + "]groupUri["
            + groupUri + "]");
        clearConfFlags();
        setMediaType(theMediaType);

        Intent intent = new Intent(mContext, SelectGroupMemberActivity.class);
        intent.putExtra("ConfSelect", "create_conf");
        intent.putExtra("groupUri", groupUri);
        mContext.startActivity(intent);
    }

    @Subscribe
    public void onAddMemberEvent(ChoseResultEvent aCategoryResultEvent) {
        ConfLog.logInfo(TAG, "onAddMemberEvent " + aCategoryResultEvent);
        if (aCategoryResultEvent == null) {
            return;
        }

        if (aCategoryResultEvent.getType() != 106) {
            return;
        }

        if (TextUtils.isEmpty(aCategoryResultEvent.getData())) {
            return;
        }

        if (aCategoryResultEvent.getData().equals("create_conf")) {
            ArrayList<String> uriList = aCategoryResultEvent.getUriList();
            createGroupCall(aCategoryResultEvent.getSessionUri(), uriList);
        } else if (aCategoryResultEvent.getData().equals("add_member_in_conf")) {
            ArrayList<String> uriList = aCategoryResultEvent.getUriList();
            if (uriList != null && !uriList.isEmpty()) {
                for (String memberUri : uriList) {
                    ConfLog.logInfo(TAG, "onAddMemberEvent addMember() uri[" + memberUri + "]");

                    try {
                        UcspCallManager.getInstance().addMember(getCallId(), memberUri);
                    } catch (SdkException e) {
                        e.printStackTrace();
                    }
                }
            }
            EventBus.getDefault().post(new ConfClickEvent(110023));
        }
    }

    /**
     * Passes the current members' SIP URIs so the picker knows who is already in the call; the
     * "add_member_in_conf" tag comes back through onAddMemberEvent, and request code 2 is returned
     * to onActivityResult.
     */
    public void startAddMember(Activity mContext) {
        Intent intent = new Intent(mContext, SelectGroupMemberActivity.class);
        intent.putExtra("ConfSelect", "add_member_in_conf");
        intent.putExtra("groupUri", getCurrentGroupUri());
        intent.putStringArrayListExtra("conference_member_list", getCurrentMemberUris());
        mContext.startActivityForResult(intent, 2);
    }

    /**
     * confRingAcceptMeeting is set before the SDK call and stays true until clearConfFlags, so the
     * conference screen can keep the ring screen's mic and camera choice even if the accept
     * request fails.
     */
    public void acceptCall(int acceptMediaType) {
        ConfLog.logInfo(TAG, "acceptCall() " + getConfUri() + " mediaType:" + acceptMediaType);
        confRingAcceptMeeting = true;
        try {
            UcspCallManager.getInstance().acceptCall(getCallId(), acceptMediaType);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags are cleared even when the reject request throws.
     */
    public void rejectCall() {
        ConfLog.logInfo(TAG, "rejectCall() " + getConfUri());
        try {
            UcspCallManager.getInstance().rejectCall(getCallId());
        } catch (SdkException e) {
            e.printStackTrace();
        }
        clearConfFlags();
    }

    /**
     * localMuted is set before the request so that event 7 can recognise the switch as
     * self-initiated: it then shows the toast only for P2P calls and clears the flag, while a
     * switch started by the peer shows the by-other toast. The flag is rolled back if the request
     * throws.
     */
    public void changeVideoToAudio() {
        ConfLog.logInfo(TAG, "changeVideoToAudio() " + getConfUri());
        try {
            setLocalMuted(true);
            setVideoPaused(false);
            UcspCallManager.getInstance().video2Audio(getCallId());
        } catch (SdkException e) {
            setLocalMuted(false);
            e.printStackTrace();
        }
    }

    /**
     * videoPaused is set before the request and reset on failure; event 7 clears it once the media
     * type becomes 2.
     */
    public void changeAudioToVideo() {
        ConfLog.logInfo(TAG, "changeAudioToVideo() " + getConfUri());
        try {
            setVideoPaused(true);
            setLocalMuted(false);
            UcspCallManager.getInstance().jniAudio2Video(getCallId());
        } catch (SdkException e) {
            setVideoPaused(false);
            e.printStackTrace();
        }
    }

    /**
     * Ends the call and resets all flags. In async mode the end request is only queued when
     * clearConfFlags runs, but the request still finds the id because clearConfFlags leaves
     * callModel untouched. endCall's second argument is the inverse of isWaitingPeer.
     */
    public void handOff(boolean isWaitingPeer, boolean async) {
        ConfLog.logInfo(TAG, "handOff(), confUri " + getConfUri());
        if (async) {
            ExecutorUtil.executeCached(() -> this.endCallSync(isWaitingPeer));
        } else {
            try {
                UcspCallManager.getInstance().endCall(getCallId(), !isWaitingPeer);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }

        clearConfFlags();
    }

    /**
     * Reads the call id when it runs on the executor, not when handOff queued it.
     */
    private void endCallSync(boolean isWaitingPeer) {
        try {
            UcspCallManager.getInstance().endCall(getCallId(), !isWaitingPeer);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public void backToCall() {
        ConfLog.logInfo(TAG, "backToCall callId:" + getCallId());
        ExecutorUtil.executeCached(this::backToCallAsync);
    }

    /**
     * Sends backToCall with the call id current when the task runs.
     */
    private void backToCallAsync() {
        try {
            UcspCallManager.getInstance().backToCall(getCallId());
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * A telephony interruption is a media-session interruption flagged as phone-caused.
     */
    public void onPhoneInterrupt(boolean interruptBeginOrEnd) {
        mediaSessionInterrupt(interruptBeginOrEnd, true);
    }

    /**
     * The id and media type are read on the executor thread, so they reflect the CallModel at send
     * time.
     */
    public void mediaSessionInterrupt(boolean interruptBeginOrEnd, boolean isPhoneInterrupt) {
        ConfLog.logInfo(TAG, "mediaSessionInterrupt callId:" + getCallId()
            + " interruptBeginOrEnd:" + interruptBeginOrEnd + "isPhoneInterrupt:" + isPhoneInterrupt);
        ExecutorUtil.executeCached(() -> sendMediaSessionInterrupt(interruptBeginOrEnd, isPhoneInterrupt));
    }

    private void sendMediaSessionInterrupt(boolean interruptBeginOrEnd, boolean isPhoneInterrupt) {
        try {
            UcspCallManager.getInstance().onMediaSessionInterruptNotify(getCallId(), getCurrentMediaType(), interruptBeginOrEnd, isPhoneInterrupt);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * A conference joined by its number (join screen, history, details or QR code) rather than
     * one this user created or was invited to.
     */
    public boolean isJoinMeetingCall() {
        // prevJoinType is set by joinConf to the caller's join type and by joinConfFromQr to the
        // configured type or 5, and clearConfFlags resets it to 0.
        return prevJoinType != 0;
    }

    // joined from a booked meeting's details
    public boolean isBookedMeetingCall() {
        return prevJoinType == 4;
    }

    public boolean isConfRingAcceptMeeting() {
        return confRingAcceptMeeting;
    }

    public void setJoinAvatarShown(boolean shown) {
        this.joinAvatarShown = shown;
    }

    // the host's conference controls (mute others, lock, ...) on or off
    public void setControlEnabled(boolean enabled) {
        this.controlEnabled = enabled;
    }

    public boolean isSwitchInProgress() {
        return switchingToVideo;
    }

    public void setSwitchingToVideo(boolean switching) {
        this.switchingToVideo = switching;
    }

    public void setVideoRequested(boolean requested) {
        this.videoRequested = requested;
    }

    // video can only be asked for on a connected call
    public boolean isSwitchVideoBlocked() {
        return !isConnected();
    }

    /**
     * Before joining another conference: a conference still running (its screen closed, e.g. in
     * the floating window) is left first, and true tells the caller to wait before joining.
     */
    public boolean checkAndHandOffConf() {
        // Returns true right after queuing an asynchronous hand-off, before the SDK has ended the
        // call; queryMeetingQrCodeNotify, through checkIsOpenConfBaseActivity, handles the same
        // situation by waiting 1.5 seconds before joining.
        if (!isMeeting()) {
            return false;
        }
        handOff(false, true);
        return true;
    }

    public boolean isConfActivityOpen() {
        return this.confActivityOpen;
    }

    public void setConfActivityOpen(boolean open) {
        this.confActivityOpen = open;
    }

    public boolean isConfActivityFinishing() {
        return this.confActivityFinishing;
    }

    public void setConfActivityFinishing(boolean finishing) {
        this.confActivityFinishing = finishing;
    }

    /**
     * Central dispatcher for call-state notifications. The CallModel is stored first, even when it
     * is null, so getCallId and the other getters inside the switch see the new state. Sticky
     * posts are for screens that may subscribe later, for example a conference screen still being
     * created; clearConfFlags removes every sticky event.
     */
    public void onCallEventNotify(CallEventNotifyPara aPara) {
        ConfLog.logInfo(TAG, "onCallEventNotify para:" + aPara);
        if (aPara == null) {
            return;
        }

        CallModel aCallModel = aPara.theCallModelInfo;
        setCallModel(aCallModel);
        String endReason = "";
        int displayStatus = 0;
        String currentConfChatRoomUri = null;
        if (aCallModel != null) {
            displayStatus = aCallModel.displayStatus;
            currentConfChatRoomUri = aCallModel.chatRoomUri;
        }

        final int notifyEvent = aPara.aNotifyEvent;

        // Each case translates an SDK event number into the ConfStateEvent codes the screens
        // listen for; event numbers not listed are ignored apart from the model having been
        // stored.
        switch (notifyEvent) {
            case 1:
            case 5:
            case 21:
            case 31:
                EventBus.getDefault().post(new ConfStateEvent(getCallId(), aPara.aNotifyEvent));
                break;
            // The screen is opened by callBegin before the sticky state is posted; because it is
            // sticky, the newly created screen still receives it when it registers.
            case 2:
                callBegin();

                ConfStateEvent confStateEvent = new ConfStateEvent(getCallId(), aPara.aNotifyEvent);
                confStateEvent.setStatusDisplayName(getDisplayStatusString(displayStatus));
                EventBus.getDefault().postSticky(confStateEvent);
                EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130011));
                break;
            case 3:
                // A login result code of 403 on this event triggers a fresh login through
                // LoginUtil before the state event is posted.
                if (aCallModel != null && aCallModel.vt100LoginResultCode == 403) {
                    LoginUtil.checkAndReLogin3(true);
                }
                EventBus.getDefault().post(new ConfStateEvent(getCallId(), aPara.aNotifyEvent));
                break;
            case 4:
                ConfStateEvent confStateEvent0 = new ConfStateEvent(getCallId(), aPara.aNotifyEvent);
                confStateEvent0.setStatusDisplayName(getDisplayStatusString(displayStatus));
                EventBus.getDefault().postSticky(confStateEvent0);
                break;
            // Event 6 can repeat for an already connected call. A repeat only reports a media
            // change made by the peer and a return from the away state, then returns early, so the
            // sticky connected state is posted once per call until clearConfFlags resets the
            // connected flag.
            case 6:
                ConfLog.logInfo(TAG, "onCallEventNotify connected!isConnected:" + isConnected() + " isIsAway:" + isAway());

                if (isConnected()) {
                    if (aPara.mediaChanged) {
                        ConfClickEvent confClickEvent = new ConfClickEvent(1100012);
                        confClickEvent.setStrData("from state change");
                        confClickEvent.setToastContent(ToastUtil.getFormattedString(R.string.conf_result_switch_to_voice_by_other));
                        EventBus.getDefault().post(confClickEvent);
                    }

                    if (isAway()) {
                        setAway(false);

                        ConfStateEvent stateEvent =
                                new ConfStateEvent(getCallId(), 130002);
                        stateEvent.setStatusDisplayName(getDisplayStatusString(displayStatus));
                        stateEvent.setFromBack(true);
                        EventBus.getDefault().post(stateEvent);
                    }

                    ConfLog.logInfo(TAG, "onCallEventNotify is already connected! so return.");
                    return;
                }

                // On first connection the flag is set before the events below, so listeners
                // reading isConnected see true.
                setIsConnected(true);

                if (aPara.mediaChanged) {
                    ConfClickEvent confClickEvent = new ConfClickEvent(1100012);
                    confClickEvent.setStrData("from state change");
                    confClickEvent.setToastContent(ToastUtil.getFormattedString(R.string.conf_result_switch_to_voice));
                    EventBus.getDefault().post(confClickEvent);
                }

                EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130002));

                ConfStateEvent confStateEvent1 = new ConfStateEvent(getCallId(), aPara.aNotifyEvent);
                confStateEvent1.setStatusDisplayName(getDisplayStatusString(displayStatus));
                EventBus.getDefault().postSticky(confStateEvent1);
                break;
            // Media type after the change decides the reaction: 2 reports a switch to video and
            // clears the pause set by changeAudioToVideo; 1 reports a switch to audio, using the
            // toast choice explained at changeVideoToAudio.
            case 7:
                if (getCurrentMediaType() == 2) {
                    ConfClickEvent confClickEvent = new ConfClickEvent(1100018);
                    confClickEvent.setStrData("from state change");
                    EventBus.getDefault().post(confClickEvent);
                    if (isVideoPaused()) {
                        setVideoPaused(false);
                    }
                } else if (getCurrentMediaType() == 1) {

                    ConfClickEvent confClickEvent = new ConfClickEvent(1100012);
                    confClickEvent.setStrData("from state change");
                    if (isLocalMuted()) {
                        if (isP2PCall()) {
                            confClickEvent.setToastContent(ToastUtil.getFormattedString(R.string.conf_result_switch_to_voice));
                        }
                        setLocalMuted(false);
                    } else {
                        confClickEvent.setToastContent(ToastUtil.getFormattedString(R.string.conf_result_switch_to_voice_by_other));
                    }

                    EventBus.getDefault().post(confClickEvent);
                }
                break;
            // End reason text is computed while the ending model is still stored, because
            // getEndReasonString asks isP2PCall and isConfCallType. The disconnect event is posted
            // after clearConfFlags on purpose: clearConfFlags removes all sticky events, so
            // posting earlier would wipe this one.
            case 8:
                ConfLog.logInfo(TAG, "onCallEventNotify disconnected!");

                if (aCallModel != null) {
                    endReason = getEndReasonString(aCallModel.endReason, aCallModel.extendEndReason);
                }

                stopLoopMembersTask();
                getInstance().clearConfFlags();

                ConfStateEvent confStateEvent2 = new ConfStateEvent(getCallId(), 130003);
                // Extended reasons 30013 and 30028 mark the conference itself as over rather than
                // only this member leaving.
                if (aCallModel != null && (aCallModel.extendEndReason == 30013
                    || aCallModel.extendEndReason == 30028)) {
                    confStateEvent2.setConfDead(true);
                }
                confStateEvent2.setToastContent(endReason);
                EventBus.getDefault().postSticky(confStateEvent2);
                break;
            case 9:
                // After the model is cleared, getCallId in the event below yields "".
                setCallModel(null);
                EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130010));
                break;
            case 10:
                if (aCallModel != null) {
                    ConfLog.logInfo(TAG, "MEMBER_STATE_MIC_CHANGED selfMic:" + aCallModel.selfMic
                        + " isIsMicOn:" + isMicOn() + " selfMicStatus:" + aPara.selfMicStatus);
                }
                // The mic handling runs before 130001 is posted, so listeners refreshing members
                // see the updated mic state.
                handleMicStatusChanged(aPara);
                EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130001));
                break;
            case 12:
                ConfStateEvent confStateEvent6 =
                        new ConfStateEvent(getCallId(), aPara.aNotifyEvent);
                confStateEvent6.setStatusDisplayName(getDisplayStatusString(displayStatus));
                EventBus.getDefault().postSticky(confStateEvent6);
                break;
            case 13:
                ConfStateEvent secondaryVideoEvent = new ConfStateEvent(getCallId(), 130004);
                // The flag is read from the just-stored model and defaults to false without one.
                secondaryVideoEvent.setHadSecondaryVideo(aCallModel != null ? aCallModel.isHasSecondaryVideo : false);
                EventBus.getDefault().postSticky(secondaryVideoEvent);
                break;
            case 14:
                // A long run of bad received packets gives only a transient toast event and breaks
                // out; other quality drops post the sticky status with the poor-quality text.
                if (aPara.becauseOfNetPacketReceiveLongTimeBad) {
                    ConfStateEvent toastEvent = new ConfStateEvent(getCallId(), 130022);
                    toastEvent.setToastResId(R.string.conf_poor_current_call_quality);
                    EventBus.getDefault().post(toastEvent);
                    break;
                }
                ConfStateEvent confStateEvent3 = new ConfStateEvent(getCallId(), 130005);
                confStateEvent3.setStatusDisplayName(ToastUtil.getFormattedString(R.string.conf_poor_current_call_quality));
                EventBus.getDefault().postSticky(confStateEvent3);
                break;
            case 15:
                ConfStateEvent stateEvent = new ConfStateEvent(getCallId(), 130006);
                stateEvent.setStatusDisplayName("");
                EventBus.getDefault().postSticky(stateEvent);
                break;
            case 16:
                // Marks the call as away; the next event 6 on a connected call clears it and posts
                // 130002 marked as coming back.
                setAway(true);
                ConfStateEvent confStateEvent4 =
                        new ConfStateEvent(getCallId(), 130007);
                EventBus.getDefault().postSticky(confStateEvent4);
                break;
            case 17:
                ConfStateEvent confStateEvent5 =
                        new ConfStateEvent(getCallId(), 130018);
                EventBus.getDefault().postSticky(confStateEvent5);
                break;
            case 18:
                EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130008));
                break;
            case 20:
                // The group URI was captured before the model is cleared below, and getCallId is
                // evaluated here while the model still exists, so the event carries both.
                ConfStateEvent chatRoomEvent = new ConfStateEvent(getCallId(), 130009);
                chatRoomEvent.setGroupUri(currentConfChatRoomUri);
                EventBus.getDefault().post(chatRoomEvent);
                setCallModel(null);
                break;
            case 22:
                ConfLog.logInfo(TAG, "CALL_NOTIFY_EVENT_CALL_BASE_INFO_CHANGED memberStatusChanged:"
                    + aPara.memberStatusChanged + " chairManChanged:" + aPara.chairManChanged);
                handleBaseInfoChanged(aPara);
                break;
            case 23:
                EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130019));
                break;
            case 24:
                ConfStateEvent stateEvent7 =
                        new ConfStateEvent(getCallId(), 130013);
                if (aCallModel != null) {
                    // Applies locally the inverse of the model's selfMic value and reports the
                    // same value in the event; without a model the event carries no mic state.
                    getInstance().openOrCloseMic(!aCallModel.selfMic);
                    stateEvent7.setMicOpen(Boolean.valueOf(!aCallModel.selfMic));
                }
                EventBus.getDefault().post(stateEvent7);
                break;
            case 25:
                int applyResult = aPara.result;
                boolean hadDeal = aPara.hadDeal;
                boolean success = aPara.success;
                // Three outcomes of a request: success and handled gives 130015, success but not
                // yet handled gives 130016, and any failure gives 130017 with the result code.
                if (success && hadDeal) {
                    EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130015));
                } else if (success && !hadDeal) {
                    EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130016));
                } else {
                    ConfStateEvent stateEvent8 = new ConfStateEvent(getCallId(), 130017);
                    stateEvent8.setResultCode(applyResult);
                    EventBus.getDefault().post(stateEvent8);
                }

                break;
            case 27:
                ConfLog.logInfo(TAG, "CALL_NOTIFY_EVENT_MULTI_DEAL_MSG_NOTIFY_RESULT memberStatusChanged:"
                    + aPara.memberStatusChanged + " chairManChanged:" + aPara.chairManChanged);
                // A combined notification can carry several changes at once, so all four handlers
                // run in order, each acting only on the flags it finds set; the mic handler always
                // posts 130012.
                handleMicStatusChanged(aPara);
                handleBaseInfoChanged(aPara);
                handleProlongNotify(aPara);
                handleChairmanApply(aPara);
                break;
            case 29:
                if (aCallModel != null) {
                    ConfLog.logInfo(TAG, "CALL_NOTIFY_EVENT_TALKING_STATUS_CHANGED"
                        + " selfTalkingStatusChanged:" + aPara.selfTalkingStatusChanged
                        + " selfVolume:" + aCallModel.selfVolume);
                }
                // 130020 is posted only when the user's own talking state changed; 130001 follows
                // on every talking notification so member volumes refresh.
                if (aPara.selfTalkingStatusChanged) {
                    ConfStateEvent stateEvent10 = new ConfStateEvent(getCallId(), 130020);
                    EventBus.getDefault().post(stateEvent10);
                }
                EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130001));
                break;
            case 30:
                // Only a failed result is reported; it resets the hand-off and secondary-call
                // flags so those features can be tried again.
                if (!aPara.success) {
                    getInstance().setHandOff(false);
                    getInstance().setSecondaryCall(false);
                    ConfStateEvent stateEvent11 = new ConfStateEvent(getCallId(), 130021);
                    stateEvent11.setResultCode(aPara.result);

                    EventBus.getDefault().post(stateEvent11);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Member changes keep the notification's newly connected and disconnected lists for the
     * getters below. When the chairman changes and this user is now owner, mute-all is reset.
     * 130014 is posted every time, even if neither flag was set.
     */
    private void handleBaseInfoChanged(CallEventNotifyPara aPara) {
        if (aPara.memberStatusChanged) {
            this.newConnectedMembers = aPara.newConnectedMembers;
            this.newDisconnectedMembers = aPara.newDisConnectedMembers;
            EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130001));
        }

        if (aPara.chairManChanged) {
            if (getInstance().isCallOwner()) {
                getInstance().setMuteAll(false);
            }

            EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130016));
        }
        EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130014));
    }

    /**
     * The host reacts only to being muted (status 1) while the model's selfMic is set, and the
     * posted event carries no mic value in that case. Other members get the state in the event,
     * and status 1 also closes the local mic; status 0 only reports the mic as open and leaves the
     * device mic alone.
     */
    private void handleMicStatusChanged(CallEventNotifyPara aPara) {
        ConfStateEvent stateEvent = new ConfStateEvent(getCallId(), 130012);
        if (getInstance().isCallOwner()) {
            // 主持人只处理自己变为静音状态的情况，不处理自己变为非静音状态的情况
            if (aPara.selfMicStatus == 1 && callModel.selfMic) {
                getInstance().openOrCloseMic(false);
            }
        } else {
            if (aPara.selfMicStatus == 0) {
                stateEvent.setMicOpen(Boolean.valueOf(true));
            } else if (aPara.selfMicStatus == 1) {
                stateEvent.setMicOpen(Boolean.valueOf(false));
                getInstance().openOrCloseMic(false);
            }
        }

        EventBus.getDefault().post(stateEvent);
    }

    /**
     * Merges cached group-conference summaries into the map; rooms missing from the cache are not
     * removed. Both maps must be non-null even though only confCallDic is read.
     */
    public void onCallLoadCacheNotify(CallLoadCacheNotifyPara aPara) {
        ConfLog.logInfo(TAG, "onCallLoadCacheNotify para:" + aPara);
        if (aPara == null) {
            return;
        }

        HashMap<String, ConfCallBriefInfo> confCallDic = aPara.confCallDic;
        HashMap<String, String> groupConfCallList = aPara.groupConfCallList;

        if (confCallDic == null || groupConfCallList == null) {
            return;
        }

        Set<Map.Entry<String, ConfCallBriefInfo>> entrys = confCallDic.entrySet();
        for (Map.Entry<String, ConfCallBriefInfo> entry  : entrys ) {
            ConfCallBriefInfo aConfCallBriefInfo = entry.getValue();
            if (aConfCallBriefInfo == null) {
                continue;
            }

            updateConfCallInfo(aConfCallBriefInfo);
        }

        EventBus.getDefault().post(new ConfVideoEvent());
    }

    /**
     * Types 1, 3 and 4 upsert a single summary and type 2 removes one. Type 5 applies create and
     * update lists before the delete list, so a room named in both an update list and the delete
     * list ends up removed. ConfAudioEvent is posted for every notification, including unknown
     * types.
     */
    public void onCallConfInfoMattersNotify(CallConfInfoMattersNotifyPara aPara) {
        ConfLog.logInfo(TAG, "onCallConfInfoMattersNotify para:" + aPara);
        if (aPara == null) {
            return;
        }

        ConfCallBriefInfo updateCall = aPara.correspondingConfCall;
        int notifyType = aPara.aNotifyType;
        switch (notifyType) {
            case 1:
            case 3:
            case 4:
                if (updateCall != null) {
                    updateConfCallInfo(updateCall);
                }
                break;
            case 2:
                if (updateCall != null) {
                    removeConfCallInfo(updateCall.chatRoomUri);
                }
                break;
            case 5:
                ArrayList<ConfCallBriefInfo> createList = aPara.needCreateCallList;
                ArrayList<ConfCallBriefInfo> deleteList = aPara.needDeleteCallList;
                ArrayList<ConfCallBriefInfo> updateAllList = aPara.needUpdateAllCallList;
                ArrayList<ConfCallBriefInfo> updateMembersList = aPara.needUpdateMembersCallList;
                ArrayList<ConfCallBriefInfo> updateBaseInfoList = aPara.needUpdateBaseInfoCallList;

                if (createList != null) {
                    for (ConfCallBriefInfo call : createList) {
                        if (call == null) {
                            continue;
                        }
                        updateConfCallInfo(call);
                    }
                }

                if (updateAllList != null) {
                    for (ConfCallBriefInfo call : updateAllList) {
                        if (call == null) {
                            continue;
                        }
                        updateConfCallInfo(call);
                    }
                }

                if (updateMembersList != null) {
                    for (ConfCallBriefInfo call : updateMembersList) {
                        if (call == null) {
                            continue;
                        }
                        updateConfCallInfo(call);
                    }
                }


                if (updateBaseInfoList != null) {
                    for (ConfCallBriefInfo call : updateBaseInfoList) {
                        if (call == null) {
                            continue;
                        }
                        updateConfCallInfo(call);
                    }
                }


                if (deleteList != null) {
                    for (ConfCallBriefInfo call : deleteList) {
                        if (call == null) {
                            continue;
                        }
                        removeConfCallInfo(call.chatRoomUri);
                    }
                }

                break;
            default:
                break;
        }

        EventBus.getDefault().post(new ConfAudioEvent());
    }

    /**
     * Management notifications are not interpreted here; they are forwarded whole as
     * CallConfManageNotifyEvent.
     */
    public void onCallConfManageNotify(CallConfManageNotifyPara aPara) {
        ConfLog.logInfo(TAG, "onCallConfManageNotify para:" + aPara);
        if (aPara == null) {
            return;
        }

        EventBus.getDefault().post(new CallConfManageNotifyEvent(aPara));
    }

    /**
     * Three paths select the end message. Other end reasons use endReasonResIds, with unknown
     * codes such as 12345 with extended reason 7 giving the generic self-end text followed by
     * "(12345,7)". For 10013, a conference prefers the remote table, then the extra table, then
     * the generic text, and the extended code is appended in parentheses, e.g. 20003 gives the
     * busy text plus "(20003)". 10014 works the same with the self variant, but the code is
     * appended in square brackets and only for P2P calls.
     */
    private String getEndReasonString(int endReason, int extendEndReason) {
        int remoteResourceId;
        int resourceId;
        String endReasonString;
        switch (endReason) {
            default:
                resourceId = endReasonResIds.get(endReason);
                // The same code 10004 is worded per call type: P2P keeps its own message, while
                // conferences use the entry stored under 10008.
                if (endReason == 10004) {
                    if (isP2PCall()) {
                        resourceId = endReasonResIds.get(10004);
                    } else {
                        resourceId = endReasonResIds.get(10008);
                    }
                }

                if (resourceId != 0) {
                    endReasonString = ToastUtil.getFormattedString(resourceId);
                } else {
                    endReasonString = ToastUtil.getFormattedString(R.string.conf_end_reason_auto_end_call_self) + "(" + endReason + "," + extendEndReason + ")";
                }
                break;

            case 10013:
                resourceId = extraEndReasonResIds.get(extendEndReason);
                remoteResourceId = remoteEndReasonResIds.get(extendEndReason);
                if (isConfCallType() && remoteResourceId != 0) {
                    endReasonString = ToastUtil.getFormattedString(remoteResourceId);
                } else {
                    if (resourceId != 0) {
                        endReasonString = ToastUtil.getFormattedString(resourceId);
                    } else {
                        endReasonString = ToastUtil.getFormattedString(R.string.conf_end_reason_auto_end_call);
                    }
                }

                if (!TextUtils.isEmpty(endReasonString)) {
                    endReasonString = endReasonString + "(" + extendEndReason + ")";
                }
                break;
            case 10014:
                resourceId = extraEndReasonResIds.get(extendEndReason);
                remoteResourceId = remoteEndReasonResIds.get(extendEndReason);
                if (isConfCallType() && remoteResourceId != 0) {
                    endReasonString = ToastUtil.getFormattedString(remoteResourceId);
                } else {
                    if (resourceId != 0) {
                        endReasonString = ToastUtil.getFormattedString(resourceId);
                    } else {
                        endReasonString = ToastUtil.getFormattedString(R.string.conf_end_reason_auto_end_call_self);
                    }
                }

                if (!TextUtils.isEmpty(endReasonString) && isP2PCall()) {
                    endReasonString = endReasonString + "[" + extendEndReason + "]";
                }

                break;
        }

        return endReasonString;
    }

    /**
     * Statuses 5, 22, 53, 72, 103 and 203 have side effects: they post toast events (and 130023
     * for 53, 72 and 103) and return null, so the sticky state events built with them carry no
     * display name. Any other status is looked up in displayStatusResIds, and unknown ones return
     * null.
     */
    private String getDisplayStatusString(int displayStatus) {
        switch (displayStatus) {
            case 5:
            case 22:
                ConfStateEvent stateEvent0 = new ConfStateEvent(getCallId(), 130022);
                stateEvent0.setToastResId(R.string.conf_display_status_p2p_connected);
                EventBus.getDefault().post(stateEvent0);
                break;
            case 72:
            case 103:
                ConfStateEvent stateEvent2 = new ConfStateEvent(getCallId(), 130022);
                stateEvent2.setToastResId(R.string.conf_display_status_conf_join_succeed);
                EventBus.getDefault().post(stateEvent2);

                ConfStateEvent stateEvent3 = new ConfStateEvent(getCallId(), 130023);
                EventBus.getDefault().post(stateEvent3);
                break;
            case 53:
                ConfStateEvent stateEvent = new ConfStateEvent(getCallId(), 130022);
                stateEvent.setToastResId(R.string.conf_display_status_conf_connected);
                EventBus.getDefault().post(stateEvent);

                ConfStateEvent stateEvent1 = new ConfStateEvent(getCallId(), 130023);
                EventBus.getDefault().post(stateEvent1);
                break;
            case 203:
                ConfStateEvent stateEvent5 = new ConfStateEvent(getCallId(), 130022);
                stateEvent5.setToastResId(R.string.conf_display_status_conf_back_to_call_succeed);
                EventBus.getDefault().post(stateEvent5);
                break;
            default:
                int resourceId = displayStatusResIds.get(displayStatus);
                if (resourceId != 0) {
                    return ToastUtil.getFormattedString(resourceId);
                }

                break;
        }

        return null;
    }

    /**
     * Ignored while the screen is open or still finishing, so repeated notifications do not stack
     * screens. Falls back to the application context when no activity is current; NEW_TASK is
     * required to start an activity from a non-activity context, and the slide transition is
     * applied only when the context is an Activity.
     */
    public void startConfBaseActivity(int conferenceMode) {
        if (isConfActivityOpen()) {
            ConfLog.logInfo(TAG, "startConfBaseActivity conf activity is open so return.");
            return;
        }

        if (isConfActivityFinishing()) {
            ConfLog.logInfo(TAG, "startConfBaseActivity conf activity is finishing so return.");
            return;
        }

        Context tempContext = GlobalVarManager.getCurrentActivity();
        if (tempContext == null) {
            tempContext = GlobalVarManager.getAppContext();
        }

        ConfLog.logInfo(TAG, "startConfBaseActivity()");

        setConferenceMode(conferenceMode);
        Intent intent = new Intent(tempContext, UcspConferenceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tempContext.startActivity(intent);
        if (tempContext instanceof Activity) {
            ConfLog.logInfo(TAG, "startConfBaseActivity overridePendingTransition tempContext:" + tempContext);
            ((Activity)tempContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    public void startConfRingActivityIfNotOpen() {
        // Reopens the conference screen only when a meeting runs in MODE_ONE and the screen is not
        // currently shown.
        boolean isBackGround = getInstance().isMeeting() && getInstance().getConferenceMode() == AudioRouteModes.MODE_ONE
                && !getInstance().isConfActivityOpen();
        if (isBackGround) {
            ConfLog.logInfo(TAG, "startConfRingActivityIfNotOpen isMeeting:" + getInstance().isMeeting() + " mode:"
                + getInstance().getConferenceMode() + " hasOpen:" + getInstance().isConfActivityOpen());
            getInstance().startConfBaseActivity(AudioRouteModes.MODE_ONE);
        }
    }

    /**
     * 会议在后台且界面未打开时，挂断当前会议
     * */
    public boolean checkIsOpenConfBaseActivity() {
        // Returns true only after queuing an asynchronous hand-off of the background meeting, so
        // callers must not assume the call has ended yet.
        boolean isBackGround = isMeeting() && getConferenceMode() == AudioRouteModes.MODE_ONE && !isConfActivityOpen();
        if (isBackGround) {
            ConfLog.logInfo(TAG, "checkIsOpenConfBaseActivity Execute isMeeting:" + isMeeting() + " mode:"
                + getConferenceMode() + " hasOpen:" + confActivityOpen);
            handOff(false, true);

            ConfLog.logInfo(TAG, "checkIsOpenConfBaseActivity auto hand off conference 2.");
        }

        return isBackGround;
    }

    /**
     * Member operations go through the single executor so they reach the SDK one at a time in
     * submission order.
     */
    public void addMember(@NonNull String memberUri) {
        ConfLog.logInfo(TAG, "addMember uri:" + memberUri);
        if (TextUtils.isEmpty(memberUri)) {
            return;
        }

        ExecutorUtil.executeSingle(() -> doAddMember(memberUri));
    }

    /**
     * The URI is checked again because the task runs later; a failure only shows up as isSuccess
     * false in the log.
     */
    private void doAddMember(String memberUri) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(memberUri)) {
            try {
                isSuccess = UcspCallManager.getInstance().addMember(getCallId(), memberUri);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }

        ConfLog.logInfo(TAG, "addMember uri:" + memberUri + " isSuccess:" + isSuccess);
    }

    /**
     * Queued on the same single executor as the other member operations; isLongProlong is passed
     * through to the SDK unchanged.
     */
    public void callMember(String memberUri, boolean isLongProlong) {
        ConfLog.logInfo(TAG, "callMember uri:" + memberUri + " isAll:" + isLongProlong);
        ExecutorUtil.executeSingle(() -> doCallMember(memberUri, isLongProlong));
    }

    private void doCallMember(String memberUri, boolean isLongProlong) {
        boolean isSuccess = false;

        try {
            isSuccess = UcspCallManager.getInstance().callMember(getCallId(), memberUri, isLongProlong);
        } catch (SdkException e) {
            e.printStackTrace();
        }

        ConfLog.logInfo(TAG, "callMember memberUri:" + memberUri + " isSuccess:" + isSuccess);
    }

    /**
     * Only starts the request; the request id is logged and not returned to the caller.
     */
    public void getMyConfList() {
        final String reqId = StringUtils.getUniqueStrId();
        ExecutorUtil.executeSingle(() -> doGetMyConfList(reqId));
    }

    private static void doGetMyConfList(String reqId) {
        boolean isSuccess = false;

        try {
            isSuccess = UcspCallManager.getInstance().jniGetMyConfList(reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }

        ConfLog.logInfo(TAG, "getMyConfList reqId:" + reqId + " isSuccess:" + isSuccess);
    }

    /**
     * The book's name is logged with a null guard, but the object itself is passed on to the SDK
     * even when null.
     */
    public void bookConference(final CallConferenceBook aConfBook) {
        ConfLog.logInfo(TAG, "bookConference info:" + (aConfBook == null ? null : aConfBook.conferenceName));
        final String reqId = StringUtils.getUniqueStrId();
        ExecutorUtil.executeSingle(() -> doBookConference(aConfBook, reqId));
    }

    private static void doBookConference(final CallConferenceBook aConfBook, String reqId) {
        boolean isSuccess = false;

        try {
            isSuccess = UcspCallManager.getInstance().jniBookConference(aConfBook, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }

        ConfLog.logInfo(TAG, "bookConference reqId:" + reqId + " isSuccess:" + isSuccess);
    }


    /**
     * Queries the native layer directly on the caller's thread.
     */
    public static boolean isReservedConfPwdEnabled() {
        return JniNative.jniGetReservConfPwdEnable();
    }

    /**
     * Synchronous native check of a reserved-meeting password against the server's rules; the
     * result is logged and returned.
     */
    public static boolean queryReservedConfPwdCheckRuleInfo(String password) {
        boolean result = JniNative.jniQueryReservedConfPwdCheckRuleInfo(password);
        SdkLog.i(TAG, "queryReservedConfPwdCheckRuleInfo result[" + result + "]");
        return result;
    }


    /**
     * A null booking is ignored; otherwise the modification is queued on the single executor with
     * a fresh request id.
     */
    public void modifyReservedConference(final CallConferenceBook aConfBook) {
        ConfLog.logInfo(TAG, "modifyReservedConference info:" + aConfBook);
        if (aConfBook == null) {
            return;
        }

        final String reqId = StringUtils.getUniqueStrId();
        ExecutorUtil.executeSingle(() -> doModifyReservedConference(aConfBook, reqId));
    }

    private static void doModifyReservedConference(final CallConferenceBook aConfBook, String reqId) {
        boolean isSuccess = false;

        try {
            isSuccess = UcspCallManager.getInstance().jniModifyReservedConference(aConfBook, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }

        ConfLog.logInfo(TAG, "modifyReservedConference reqId:" + reqId + " isSuccess:" + isSuccess);
    }

    /**
     * Same pattern as modifyReservedConference: a null booking is ignored, otherwise the cancel
     * request is queued.
     */
    public void cancelReservedConference(final CallConferenceBook aConfBook) {
        ConfLog.logInfo(TAG, "cancelReservedConference info:" + aConfBook);
        if (aConfBook == null) {
            return;
        }

        final String reqId = StringUtils.getUniqueStrId();
        ExecutorUtil.executeSingle(() -> doCancelReservedConference(aConfBook, reqId));
    }

    private static void doCancelReservedConference(final CallConferenceBook aConfBook, String reqId) {
        boolean isSuccess = false;

        try {
            isSuccess = UcspCallManager.getInstance().jniCancelReservedConference(aConfBook, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }

        ConfLog.logInfo(TAG, "cancelReservedConference reqId:" + reqId + " isSuccess:" + isSuccess);
    }

    /**
     * Returns the request id before the request is even sent, letting the caller match the later
     * reply; returns null and sends nothing for a null booking.
     */
    public String getConfDetail(final CallConferenceBook aConfBook) {
        ConfLog.logInfo(TAG, "getConfDetail info:" + aConfBook);
        if (aConfBook == null) {
            return null;
        }

        final String reqId = StringUtils.getUniqueStrId();
        ExecutorUtil.executeSingle(() -> doGetConfDetail(aConfBook, reqId));
        return reqId;
    }

    private static void doGetConfDetail(final CallConferenceBook aConfBook, String reqId) {
        boolean isSuccess = false;

        try {
            isSuccess = UcspCallManager.getInstance().jniGetConfDetail(aConfBook, reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }

        ConfLog.logInfo(TAG, "getConfDetail reqId:" + reqId + " isSuccess:" + isSuccess);
    }

    /**
     * The URI is read from the member on the caller's thread; isDeleteFromConf is passed through
     * to endCallMember.
     */
    public void endMember(@NonNull ConfMember confMember, boolean isDeleteFromConf) {
        ConfLog.logInfo(TAG, "endMember confMember:" + confMember + " directDelete:" + isDeleteFromConf);
        if (confMember == null) {
            return;
        }

        final String memberUri = confMember.getUserUri();
        ExecutorUtil.executeSingle(() -> doEndMember(memberUri, isDeleteFromConf));
    }

    private void doEndMember(String memberUri, boolean isDeleteFromConf) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(memberUri)) {
            try {
                isSuccess = UcspCallManager.getInstance().endCallMember(getCallId(), memberUri, isDeleteFromConf);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }

        ConfLog.logInfo(TAG, "endMember uri:" + memberUri + " isSuccess:" + isSuccess);
    }

    /**
     * Toggles rather than sets: the request is the opposite of the member's current isMute(), so a
     * muted member is unmuted and vice versa.
     */
    public void muteMember(@NonNull ConfMember confMember) {
        ConfLog.logInfo(TAG, "muteMember confMember:" + confMember);
        if (confMember == null) {
            return;
        }

        final String memberUri = confMember.getUserUri();
        final boolean isMute = !confMember.isMute();
        ExecutorUtil.executeSingle(() -> doMuteMember(isMute, memberUri));
    }

    /**
     * The last argument false targets the single member given by memberUri.
     */
    private void doMuteMember(boolean isMute, String memberUri) {
        boolean isSuccess = false;
        if (isMute) {
            try {
                // 静音
                isSuccess = UcspCallManager.getInstance().muteMember(getCallId(), memberUri, false);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // 取消静音
                isSuccess = UcspCallManager.getInstance().unMuteMember(getCallId(), memberUri, false);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }

        ConfLog.logInfo(TAG, "muteMember uri:" + memberUri + " isSuccess:" + isSuccess);
    }

    /**
     * The local flag changes before the request is queued, so the UI reflects the choice at once;
     * it is not rolled back if the request fails.
     */
    public void muteAll(boolean isMuteAll) {
        ConfLog.logInfo(TAG, "muteAll isMute:" + isMuteAll);
        getInstance().setMuteAll(isMuteAll);

        ExecutorUtil.executeSingle(() -> doMuteAll(isMuteAll));
    }

    /**
     * An empty member URI together with true as the last argument addresses the whole conference.
     */
    private void doMuteAll(boolean isMuteAll) {
        boolean isSuccess = false;
        if (isMuteAll) {
            try {
                // 静音
                isSuccess = UcspCallManager.getInstance().muteMember(getCallId(), "", true);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // 取消静音
                isSuccess = UcspCallManager.getInstance().unMuteMember(getCallId(), "", true);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }

        ConfLog.logInfo(TAG, "muteAll isMute:" + isMuteAll + "isSuccess:" + isSuccess);
    }

    public String formatUri(@NonNull String uri, int confAddrType) {
        if (TextUtils.isEmpty(uri)) {
            ConfLog.logError(TAG, "formatUri error uri!!!!" + uri + ")");
            return null;
        }

        uri = GroupNameUtil.extractName(uri);
        uri = uri.replace("vt100A", "");

        String confUri = null;
        switch (confAddrType) {
            case 1:
                confUri = "sip:" + uri + "vt100A@" + getConfDomain();
                break;
            case 2:
                confUri = uri + "vt100A";
                break;
            case 3:
                confUri = uri + "vt100A@" + getConfDomain();
                break;
            case 4:
                confUri = "sip:" + uri + "@" + getConfDomain();
                break;
            default:
                confUri = uri;
                break;
        }

        return confUri;
    }

    /**
     * Polls member status immediately and then every 5 seconds on the computation scheduler. A
     * running subscription is reused, so repeated calls never start a second poll;
     * stopLoopMembersTask and clearConfFlags end it.
     */
    public void loopMembersTask() {
        ConfLog.logInfo(TAG, "loopMembersTask loopToRefreshMember:" + membersRefreshDisposable);

        if (membersRefreshDisposable == null || membersRefreshDisposable.isDisposed()) {
            membersRefreshDisposable = Observable.interval(0L, 5L, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(this::refreshMemberStatus);
        }
    }

    /**
     * Each poll sends a fresh request id and the call id current at that tick; SDK failures are
     * printed and the poll keeps running.
     */
    private void refreshMemberStatus(Long times) throws Exception {
        String reqId = StringUtils.getUniqueStrId();
        try {
            UcspCallManager.getInstance().getMemberStatus(reqId, getCallId());
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the field after disposing so loopMembersTask can start a new poll.
     */
    public void stopLoopMembersTask() {
        if (membersRefreshDisposable != null && !membersRefreshDisposable.isDisposed()) {
            ConfLog.logInfo(TAG, "stopLoopMembersTask loopToRefreshMember:" + membersRefreshDisposable);

            membersRefreshDisposable.dispose();
            membersRefreshDisposable = null;
        }
    }

    /**
     * One-shot version of the periodic poll, run on the caller's thread.
     */
    public void requestMemberStatus() {
        try {
            String reqId = StringUtils.getUniqueStrId();
            UcspCallManager.getInstance().getMemberStatus(reqId, getCallId());
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates over copies of the member list and info map, so changes the SDK makes to the model
     * during the loop do not disturb it. Members with status 4 or 5, or without info, are left
     * out, and each kept URI is returned in SIP form.
     */
    public ArrayList<String> getCurrentMemberUris() {
        ArrayList<String> memberList = new ArrayList<>();
        if (callModel == null || callModel.curMemberList == null) {
            return memberList;
        }

        ArrayList<String> curMemberList = new ArrayList<>();
        curMemberList.addAll(callModel.curMemberList);
        HashMap<String, CallConfMemberInfo> memberInfoHashMap = new HashMap<>();
        memberInfoHashMap.putAll(callModel.memberInfo);

        for(String memberUri : curMemberList) {
            CallConfMemberInfo memberInfo = memberInfoHashMap.get(memberUri);
            if (memberInfo != null && memberInfo.memberStatus != 4
                && memberInfo.memberStatus != 5)
            {
                memberList.add(SipDeviceUtil.buildSipUri(memberInfo.memberUri));
            }
        }

        return memberList;
    }

    /**
     * Uses memberListManager rather than curMemberList and returns display "name and id" strings
     * only for members with status 3, skipping the user's own account number.
     */
    public List<String> getOtherConnectedMemberNames() {
        List<String> selectedMemberUris = new ArrayList<>();
        if (callModel == null) {
            return selectedMemberUris;
        }

        ArrayList<String> curMemberList = new ArrayList<>();
        curMemberList.addAll(callModel.memberListManager);
        HashMap<String, CallConfMemberInfo> memberInfoHashMap = new HashMap<>();
        memberInfoHashMap.putAll(callModel.memberInfo);

        for (int i = 0; i < curMemberList.size(); i++) {
            String userUri = curMemberList.get(i);
            if (TextUtils.isEmpty(userUri)) {
                continue;
            }

            CallConfMemberInfo confMemberInfo = memberInfoHashMap.get(userUri);
            if (confMemberInfo == null) {
                continue;
            }

            if (userUri.equals(MainService.getAccountNumber())) {
                continue;
            } else if (confMemberInfo.memberStatus != 3) {
                continue;
            }

            String nameAndNumber = confMemberInfo.getDisplayNameAndId(0);
            selectedMemberUris.add(nameAndNumber);
        }

        return selectedMemberUris;
    }

    /**
     * Returns every member that has info and a non-blank URI, whatever its status, with mute,
     * volume, end reason, names and the host mark copied from the SDK's member info.
     */
    public List<ConfMember> getConfMembers() {
        List<ConfMember>  aApiMemberList = new ArrayList<>();
        if (callModel == null || callModel.curMemberList == null) {
            return aApiMemberList;
        }

        ArrayList<String> curMemberList = new ArrayList<>();
        curMemberList.addAll(callModel.curMemberList);
        HashMap<String, CallConfMemberInfo> memberInfoHashMap = new HashMap<>();
        memberInfoHashMap.putAll(callModel.memberInfo);

        for(String memberUri : curMemberList) {
            CallConfMemberInfo memberInfo = memberInfoHashMap.get(memberUri);
            if (memberInfo == null) {
                continue;
            }

            if( StringUtil2.isBlank(memberInfo.memberUri)){
                continue;
            }

            ConfMember aApiMember = new ConfMember();
            aApiMember.setUserUri( memberInfo.memberUri);
            aApiMember.setMute(memberInfo.isMuted);
            aApiMember.setSelfMute( memberInfo.localMute);
            aApiMember.setStatus( memberInfo.memberStatus);
            aApiMember.setEndBySelf( memberInfo.endBySelf);
            aApiMember.setEndReason( memberInfo.endReason);
            aApiMember.setExtendEndReason( memberInfo.extendEndReason);
            aApiMember.setDisplayMemberID( memberInfo.displayMemberID);
            aApiMember.setName( memberInfo.getDisplayName(0));
            aApiMember.setNameAndId( memberInfo.getDisplayNameAndId(0));
            aApiMember.setEnNameAndId( memberInfo.getDisplayNameAndId(2));
            // 与会人员的音量
            aApiMember.setVolume(memberInfo.volume);
            if (memberInfo.owner) {
                // 主持人标识
                aApiMember.setSponsor(true);
            }
            aApiMemberList.add(aApiMember);
        }

        return aApiMemberList;
    }

    /**
     * Looks the member up by extracted name in the current call. Unknown members fall back to the
     * group display name: empty name returns the URI, a name containing the URI or contained in it
     * returns the URI, otherwise name and URI are joined, e.g. name "Lab" and URI "8001" give
     * "Lab8001".
     */
    public String getMemberDisplayNameAndId(String userUri, int type){
        if(userUri.isEmpty()){
            return "";
        }
        if(callModel == null || callModel.curMemberList == null) {
            return "";
        }
        userUri = GroupNameUtil.extractName(userUri);
        if(TextUtils.isEmpty(userUri)){
            return "";
        }
        HashMap<String, CallConfMemberInfo> memberInfoHashMap = new HashMap<>();
        memberInfoHashMap.putAll(callModel.memberInfo);
        CallConfMemberInfo memberInfo = memberInfoHashMap.get(userUri);
        if(memberInfo == null){
            String name = GroupNameUtil.getDisplayName(userUri);
            if(TextUtils.isEmpty(name)){
                return userUri;
            } else if (!TextUtils.isEmpty(name) && (name.contains(userUri) || userUri.contains(name))) {
                return userUri;
            } else {
                return name+userUri;
            }
        }else{
            return memberInfo.getDisplayNameAndId(type);
        }
    }

    // 获取状态为 3 的成员
    public List<ConfMember> getConnectedMembers() {
        List<ConfMember>  aApiMemberList = new ArrayList<>();
        if (callModel == null || callModel.curMemberList == null) {
            return aApiMemberList;
        }

        ArrayList<String> curMemberList = new ArrayList<>();
        curMemberList.addAll(callModel.curMemberList);
        HashMap<String, CallConfMemberInfo> memberInfoHashMap = new HashMap<>();
        memberInfoHashMap.putAll(callModel.memberInfo);

        for(String memberUri : curMemberList) {
            CallConfMemberInfo memberInfo = memberInfoHashMap.get(memberUri);
            if (memberInfo == null) {
                continue;
            }

            if( StringUtil2.isBlank(memberInfo.memberUri)){
                continue;
            }

            ConfMember aApiMember = new ConfMember();
            aApiMember.setUserUri( memberInfo.memberUri);
            aApiMember.setMute(memberInfo.isMuted);
            aApiMember.setSelfMute( memberInfo.localMute);
            aApiMember.setStatus( memberInfo.memberStatus);
            aApiMember.setEndBySelf( memberInfo.endBySelf);
            aApiMember.setEndReason( memberInfo.endReason);
            aApiMember.setExtendEndReason( memberInfo.extendEndReason);
            aApiMember.setDisplayMemberID( memberInfo.displayMemberID);
            aApiMember.setName( memberInfo.getDisplayName(0));
            aApiMember.setNameAndId( memberInfo.getDisplayNameAndId(0));
            aApiMember.setEnNameAndId( memberInfo.getDisplayNameAndId(2));
            // 与会人员的音量
            aApiMember.setVolume(memberInfo.volume);
            if (memberInfo.owner) {
                // 主持人标识
                aApiMember.setSponsor(true);
            }

            if (memberInfo.memberStatus != 3){
                continue;
            }
            aApiMemberList.add(aApiMember);
        }

        return aApiMemberList;
    }

    /**
     * Builds the audio grid from memberListTalking using lastMemberStatus. Connected, unmuted
     * members are shown in two-per-row items and everyone else follows as hidden items. With an
     * odd shown count the first shown member becomes a full-row item: three shown members a, b, c
     * give One(a), Two(b), Two(c), then the hidden items.
     */
    public List<ConfGroupAudioItem> getGroupAudioItems() {
        List<ConfGroupAudioItem> selectedMemberUris = new ArrayList<>();
        if (callModel == null) {
            return selectedMemberUris;
        }

        ArrayList<String> curMemberList = new ArrayList<>();
        curMemberList.addAll(callModel.memberListTalking);
        HashMap<String, CallConfMemberInfo> memberInfoHashMap = new HashMap<>();
        memberInfoHashMap.putAll(callModel.memberInfo);
        List<ConfGroupAudioItem> showMembersList = new ArrayList<>();
        List<ConfGroupAudioItem> hiddenMemberList = new ArrayList<>();

        for(String memberUri : curMemberList) {
            CallConfMemberInfo memberInfo = memberInfoHashMap.get(memberUri);
            if (memberInfo == null) {
                continue;
            }

            if( StringUtil2.isBlank(memberInfo.memberUri)){
                continue;
            }

            ConfMember aApiMember = new ConfMember();
            aApiMember.setUserUri( memberInfo.memberUri);
            aApiMember.setMute(memberInfo.isMuted);
            aApiMember.setSelfMute( memberInfo.localMute);
            aApiMember.setStatus( memberInfo.lastMemberStatus);
            aApiMember.setEndBySelf( memberInfo.endBySelf);
            aApiMember.setEndReason( memberInfo.endReason);
            aApiMember.setExtendEndReason( memberInfo.extendEndReason);
            aApiMember.setDisplayMemberID( memberInfo.displayMemberID);
            // 与会人员的音量
            aApiMember.setVolume(memberInfo.volume);

            aApiMember.setName( memberInfo.getDisplayName(0));
            aApiMember.setNameAndId( memberInfo.getDisplayNameAndId(0));
            aApiMember.setEnNameAndId( memberInfo.getDisplayNameAndId(2));
            if (memberInfo.owner) {
                // 主持人标识
                aApiMember.setSponsor(true);
            }

            if (aApiMember.getStatus() == 3 && !aApiMember.isMuteOrselfMute()) {
                showMembersList.add(new ConfGroupAudioItemTwo(aApiMember));
            } else {
                hiddenMemberList.add(new ConfGroupAudioItemSix(aApiMember));
            }
        }

        selectedMemberUris.addAll(showMembersList);
        // 人数为奇数时，第一个成员单独占一行
        if (showMembersList.size() > 0 && (showMembersList.size() & 1) != 0) {
            ConfMember lastMember = ((ConfGroupAudioItemTwo)showMembersList.get(0)).getItem();
            selectedMemberUris.remove(0);
            selectedMemberUris.add(0, new ConfGroupAudioItemOne(lastMember));
        }
        selectedMemberUris.addAll(hiddenMemberList);

        return selectedMemberUris;
    }

    /**
     * Builds the member list for the management screen from memberListManager. A non-empty key
     * keeps members whose Chinese or English display string contains it, compared in upper case.
     * isShowOnlineMember true drops members not in status 3. The result is a header and connected
     * members, then a header and the remaining members, with empty sections omitted.
     */
    public List<ConfMemberItem> getConfMemberItems(String key, boolean isShowOnlineMember) {
        List<ConfMemberItem> selectedMemberUris = new ArrayList<>();
        if (callModel == null) {
            return selectedMemberUris;
        }

        ArrayList<String> curMemberList = new ArrayList<>();
        curMemberList.addAll(callModel.memberListManager);
        HashMap<String, CallConfMemberInfo> memberInfoHashMap = new HashMap<>();
        memberInfoHashMap.putAll(callModel.memberInfo);
        List<ConfMemberItem> showMembersList = new ArrayList<>();
        List<ConfMemberItem> hiddenMemberList = new ArrayList<>();

        for(String memberUri : curMemberList) {
            CallConfMemberInfo memberInfo = memberInfoHashMap.get(memberUri);
            if (memberInfo == null) {
                continue;
            }

            if( StringUtil2.isBlank(memberInfo.memberUri)){
                continue;
            }

            String displayName =  memberInfo.getDisplayNameAndId(0);
            String enDisplayName =  memberInfo.getDisplayNameAndId(2);
            ConfMember aApiMember = new ConfMember();
            aApiMember.setUserUri( memberInfo.memberUri);
            aApiMember.setMute(memberInfo.isMuted);
            aApiMember.setSelfMute( memberInfo.localMute);
            aApiMember.setStatus( memberInfo.memberStatus);
            aApiMember.setEndBySelf( memberInfo.endBySelf);
            aApiMember.setEndReason( memberInfo.endReason);
            aApiMember.setExtendEndReason( memberInfo.extendEndReason);
            aApiMember.setDisplayMemberID( memberInfo.displayMemberID);
            aApiMember.setName( memberInfo.getDisplayName(0));
            aApiMember.setNameAndId( displayName);
            aApiMember.setEnNameAndId( enDisplayName);
            // 与会人员的音量
            aApiMember.setVolume(memberInfo.volume);
            aApiMember.setUiShowLine(true);
            if (memberInfo.owner) {
                // 主持人标识
                aApiMember.setSponsor(true);
            }


            boolean isHandleShow = true;
            if (!TextUtils.isEmpty(key)) {
                String displayNameUpper = (displayName == null)? "":displayName.toUpperCase();
                String enDisplayNameUpper = (enDisplayName == null)? "":enDisplayName.toUpperCase();
                String keyUpper = key.toUpperCase();

                if ((TextUtils.isEmpty(displayNameUpper) || !displayNameUpper.contains(keyUpper))
                        && (TextUtils.isEmpty(enDisplayNameUpper) || !enDisplayNameUpper.contains(keyUpper))) {
                    isHandleShow = false;
                }
            }

            if (memberInfo.memberStatus != 3) {
                if (!isShowOnlineMember && isHandleShow) {
                    hiddenMemberList.add(new ConfMemberInfoNew(aApiMember));
                }
            } else {
                if (isHandleShow) {
                    showMembersList.add(new ConfMemberInfoNew(aApiMember));
                }
            }
        }

        // When a second section follows, the last connected member's separator line is hidden by
        // rebuilding its item with uiShowLine false, because the next section's header already
        // separates them.
        if (showMembersList.size() > 0) {
            selectedMemberUris.add(new ConfMemberCategory(new GroupMemberCategory(true, showMembersList.size())));
            selectedMemberUris.addAll(showMembersList);
            if (hiddenMemberList.size() > 0) {
                // The last element here is always one of showMembersList's ConfMemberInfoNew
                // items, because the header was added before them, so its item is a ConfMember.
                ConfMember lastConfMember = (ConfMember) selectedMemberUris.get(selectedMemberUris.size() - 1).getItem();
                if (lastConfMember != null) {
                    lastConfMember.setUiShowLine(false);
                    selectedMemberUris.remove(selectedMemberUris.size() - 1);
                    selectedMemberUris.add(new ConfMemberInfoNew(lastConfMember));
                }
            }
        }
        if (hiddenMemberList.size() > 0) {
            selectedMemberUris.add(new ConfMemberCategory(new GroupMemberCategory(false, hiddenMemberList.size())));
            selectedMemberUris.addAll(hiddenMemberList);
        }

        return selectedMemberUris;
    }

    /**
     * Returns the manager to the idle state between calls. It removes every sticky event on the
     * default bus, not only those posted here, and stops the member poll. callModel,
     * conferenceMode, joinConfType, the camera flags and the screen-open flags are not reset.
     */
    public void clearConfFlags() {
        ConfLog.logInfo(TAG, "clearConfFlags");
        EventBus.getDefault().removeAllStickyEvents();
        setIsMeeting(false);
        getInstance().setMuteAll(false);
        getInstance().setLocalMuted(false);
        setIsMicOn(true);
        setIsSpeakerOn(false);
        setIsConnected(false);
        setAway(false);
        setSecondaryVideoOn(false);
        setSecondaryCall(false);
        setHandOff(false);
        setLocalMuted(false);
        setVideoPaused(false);
        setScreenShareOpen(false);
        setSpeakerEnabled(false);
        setPrevJoinType(0);
        setVideoMuted(false);
        setVideoConf(false);
        setConfId(null);
        setCallListener(null);
        setLoggedIn(false);
        instantMeeting = false;
        confRingAcceptMeeting = false;
        switchingToVideo = false;
        videoRequested = false;
        confMembers.clear();

        stopLoopMembersTask();
    }

    /**
     * Synchronized with setLocalSurface so surface swaps from the UI and the release task do not
     * interleave; the source is used only for logging.
     */
    public synchronized void setRemoteSurface(Surface remoteSurface, int source) {
        ConfLog.logInfo(TAG, "setRemoteSurface source:" + source + " remoteSurface:" + this.remoteSurface + " surface:" + remoteSurface);
        long startTime = System.nanoTime();
        this.remoteSurface = remoteSurface;
        VideoPlayer.setSurface(remoteSurface);
        ConfLog.logTimed(TAG, "setRemoteSurface", startTime);
    }


    /**
     * Stops the preview while the camera is open before the holder changes, because the grabber
     * then switches to the new holder. Any exception is printed and the timing log still runs.
     */
    public synchronized void setLocalSurface(Context context, SurfaceHolder surfaceHolder, int source) {
        ConfLog.logInfo(TAG, "setLocalSurface source:" + source + " localHolder:" + localSurfaceHolder + " holder:" + surfaceHolder);
        long startTime = System.nanoTime();

        try {
            if (CameraGrabber.mCamera != null && cameraOpen) {
                CameraGrabber.mCamera.stopPreview();
            }

            localSurfaceHolder = surfaceHolder;
            CameraGrabber.shareInstance(context).setSurfaceHolder(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConfLog.logTimed(TAG, "setLocalSurface", startTime);
    }

    /**
     * Runs on the local conference executor, the same one the camera work uses.
     */
    public void releaseSurfaces(Context context) {
        ExecutorUtil.executeConfLocal(() -> doReleaseSurfaces(context));
    }

    /**
     * The remote reference is only cleared here; a set local holder goes through setLocalSurface
     * with a null holder and source 4 so the grabber also lets go of it.
     */
    private void doReleaseSurfaces(Context context) {
        if (remoteSurface != null) {
            remoteSurface = null;
        }

        if (localSurfaceHolder != null) {
            setLocalSurface(context, null, 4);
        }
    }

    public boolean isCameraOpen() {
        return this.cameraOpen;
    }

    public void setUserClosedCamera(boolean userClosedCamera) {
        this.userClosedCamera = userClosedCamera;
    }

    public boolean isUserClosedCamera() {
        return this.userClosedCamera;
    }

    public boolean isSpeakerEnabled() {
        return this.speakerEnabled;
    }

    public void setSpeakerEnabled(boolean enabled) {
        this.speakerEnabled = enabled;
    }

    /**
     * Runs on the caller's thread; openOrCloseMicReq uses it for conference calls, passing the
     * inverse of the wanted mic state.
     */
    public void setMuteStatus(boolean isMute) {
        ConfLog.logDebug(TAG, "setMuteStatus isMute:" + isMute);

        try {
            UcspCallManager.getInstance().setMuteStatus(getCallId(), isMute);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera operations have to be perform in another thread.
     *
     * @param openMode Open mode,0 -- close, 1 -- open, 2 and 3 -- reopen
     */
    public void openOrCloseCamera(int openMode) {
        // Camera work is queued on the local conference executor, so cameraOpen is still the old
        // value right after this returns.
        ConfLog.logDebug(TAG, "openOrCloseCamera openMode:" + openMode + " isCameraOpen:"
            + cameraOpen + " confType:" + getCurrentMediaType() + " isUserClosedCamera:" + userClosedCamera);
        ExecutorUtil.executeConfLocal(() -> {
            doOpenOrCloseCamera(openMode);
        });
    }

    /**
     * Mode 1 opens only a closed camera that the user has not turned off. Mode 0 closes only an
     * open camera and ignores userClosedCamera. Mode 2 stops and closes before reopening. Mode 3
     * closes and reopens without stopping first. Modes 2 and 3 act even when the camera was
     * closed, and every mode that acts posts ConfOpenCameraEvent with the new state. Capture is
     * capped at 1280 x 720 at 15 frames per second.
     */
    private void doOpenOrCloseCamera(int openMode) {
        if (openMode == 1 && !cameraOpen && !userClosedCamera) {
            int maxGrabberWidth = 1280;
            int maxGrabberHeight = 720;

            CameraGrabber.openCamera(maxGrabberWidth, maxGrabberHeight, 15);
            CameraGrabber.setGabberByMagicCamera(false);
            CameraGrabber.startCamera(1);
            cameraOpen = true;
            EventBus.getDefault().post(new ConfOpenCameraEvent(cameraOpen));
        } else if (openMode == 0 && cameraOpen) {
            CameraGrabber.stopCamera();
            CameraGrabber.closeCamera(1);
            cameraOpen = false;
            EventBus.getDefault().post(new ConfOpenCameraEvent(cameraOpen));
        } else if (openMode == 2 && !userClosedCamera) {
            CameraGrabber.stopCamera();
            CameraGrabber.closeCamera(1);
            CameraGrabber.openCamera(1280, 720, 15);
            CameraGrabber.setGabberByMagicCamera(false);
            CameraGrabber.startCamera(1);
            cameraOpen = true;
            EventBus.getDefault().post(new ConfOpenCameraEvent(cameraOpen));
        } else if (openMode == 3 && !userClosedCamera) {
            CameraGrabber.closeCamera(1);
            CameraGrabber.openCamera(1280, 720, 15);
            CameraGrabber.setGabberByMagicCamera(false);
            CameraGrabber.startCamera(1);
            cameraOpen = true;
            EventBus.getDefault().post(new ConfOpenCameraEvent(cameraOpen));
        }
    }

    /**
     * Maps the screen orientation to a preview rotation a quarter turn ahead: 0 to 90, 90 to 180,
     * 180 to 270 and 270 to 0. Any other value leaves both the stored orientation and the camera
     * untouched.
     */
    public void setCameraGrabberPreviewRotation(int currentOrientation) {
        ConfLog.logInfo(TAG, "setCameraGrabberPriviewRotation currentOrientation:"
            + cameraOrientation + " orientation:" + currentOrientation);
        int priviewRotation = -1;
        switch(currentOrientation){
            case 0:
                priviewRotation = 90;
                break;
            case 90:
                priviewRotation = 180;
                break;
            case 180:
                priviewRotation = 270;
                break;
            case 270:
                priviewRotation = 0;
                break;
        }

        if (priviewRotation != -1) {
            cameraOrientation = currentOrientation;
            final int finalPriviewRotation = priviewRotation;
            ExecutorUtil.executeConfLocal(() -> setPreviewRotation(finalPriviewRotation));
        }
    }

    private static void setPreviewRotation(int priviewRotation) {
        CameraGrabber.setPriviewRotation(priviewRotation);
    }

    /**
     * Reads the system auto-rotate setting; a missing setting counts as off.
     */
    public boolean isAutoRotateEnabled(Context context) {
        int gravity = 0;
        try {
            gravity = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if(gravity == 1){
            return true;
        }
        return false;
    }

    public void stopCapture() {
        CameraGrabber.stopCapture();
        CameraGrabber.stopSecCapture();
    }

    /**
     * Converts the dp sizes to pixels with truncation, e.g. 100 dp at density 2.75 gives 275 px,
     * and replaces the view's width and height.
     */
    public void resetViewLayoutParams(View anchorView, int width, int height) {
        ConfLog.logInfo(TAG, "resetViewLayoutParams view:" + anchorView
            + " width:" + width + " height:" + height);
        ViewGroup.LayoutParams layoutParams = anchorView.getLayoutParams();

        DisplayMetrics metrics = anchorView.getResources().getDisplayMetrics();
        int newWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                metrics);
        int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                metrics);
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        anchorView.setLayoutParams(layoutParams);
    }

    /**
     * The view's layout params must be FrameLayout.LayoutParams or the cast throws. It sets the
     * left margin to 0 and the bottom margin to 129 dp converted to pixels.
     */
    public void resetViewMargins(View anchorView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)anchorView.getLayoutParams();

        DisplayMetrics metrics = anchorView.getResources().getDisplayMetrics();
        int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics);
        int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 129, metrics);

        layoutParams.leftMargin = leftMargin;
        layoutParams.bottomMargin = bottomMargin;

        anchorView.setLayoutParams(layoutParams);
    }

    /**
     * speakerOn is true only for mode 1 and is set before the route change runs on the executor.
     * Mode 2 uses the receiver, mode 3 uses Bluetooth SCO when an A2DP device is connected and the
     * receiver otherwise, mode 4 forces SCO, and other modes change nothing.
     */
    public void openOrCloseLoudSpeaker(int openMode) {
        setIsSpeakerOn(openMode == 1);
        ExecutorUtil.executeConfLocal(() -> doOpenOrCloseLoudSpeaker(openMode));
    }

    private static void doOpenOrCloseLoudSpeaker(int openMode) {
        boolean isBluetoothHeadsetConnected = AudioUtils.isBluetoothA2dpConnected();
        ConfLog.logInfo(TAG, "openOrCloseLoudSpeaker openMode:" + openMode
            + " isBluetoothHeadsetConnected:" + isBluetoothHeadsetConnected);
        if (openMode == 1) {
            AudioUtils.switchToSpeaker();
        } else if (openMode == 2){
            AudioUtils.switchToReceiver();
        } else if (openMode == 3){
            if (isBluetoothHeadsetConnected) {
                AudioUtils.switchToBluetoothSco();
            } else {
                AudioUtils.switchToReceiver();
            }
        } else if (openMode == 4) {
                AudioUtils.switchToBluetoothSco();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the user must pick join or the
     * left button.
     */
    public void showJoinGroupConfDialog(Context context, String groupUri) {
        CommonDialog mCommondialog = new CommonDialog(context, true, true);
        mCommondialog.setTitleText(context.getString(R.string.conf_net_dialog_title));
        mCommondialog.setTitleBold();
        float textSize = 16;
        mCommondialog.setTitleTextSize(textSize);
        mCommondialog.setContentText(context.getString(R.string.ucsp_is_join_conf));
        mCommondialog.setContentTextSize(textSize);
        mCommondialog.setRightButtonText(context.getString(R.string.ucsp_join));
        mCommondialog.setCanceledOnTouchOutside(false);
        mCommondialog.setCancelable(false);
        mCommondialog.setRightButtonListener(v -> joinConfFromDialog(mCommondialog, groupUri, v));
        mCommondialog.setLeftButtonListener(v -> dismissDialog(mCommondialog, v));
        mCommondialog.show();
    }

    /**
     * Dismisses before joining, so the dialog is gone even if the join fails.
     */
    private static void joinConfFromDialog(CommonDialog mCommondialog, String groupUri, View view) {
        mCommondialog.dismiss();
        UcspManager.getInstance().joinGroupConf(groupUri);
    }

    private static void dismissDialog(CommonDialog mCommondialog, View view) {
        mCommondialog.dismiss();
    }

    /**
     * When the extracted name differs from the group display name, both are joined with the
     * optional postfix between them, e.g. display "Lab", postfix "_" and name "8001" give
     * "Lab_8001". Otherwise the given displayName is kept, or replaced by the name when empty.
     */
    public String getDisplayName(String number, String displayName, String confAddrPostfix) {
        String name = GroupNameUtil.extractName(number);
        String groupDisplayName = GroupNameUtil.getDisplayName(number);

        if (!TextUtils.isEmpty(name) && !name.equals(groupDisplayName)) {
            if (TextUtils.isEmpty(confAddrPostfix)) {
                displayName = groupDisplayName + name;
            } else {
                displayName = groupDisplayName + confAddrPostfix + name;
            }
        } else if (TextUtils.isEmpty(displayName)) {
            displayName = name;
        }

        return displayName;
    }

    /**
     * Uses the user's URI for the name lookup, the account number as the fallback display name and
     * "_" as the separator.
     */
    public String getSelfDisplayName() {
        String userUri = MainService.getUserUri();
        String userAccount = MainService.getAccountNumber();
        return getDisplayName(userUri, userAccount, "_");
    }

    /**
     * Conference calls change the mute status through the SDK; other calls switch the device mic
     * directly and update micOn.
     */
    public void openOrCloseMicReq(boolean isMicOn) {
        ConfLog.logDebug(TAG, "openOrCloseMicReq isOpen:" + isMicOn);

        if (isConfCallType()) {
            setMuteStatus(!isMicOn);
        } else {
            openOrCloseMic(isMicOn);
        }
    }

    public void openOrCloseMic(boolean isMicOn) {
        ConfLog.logDebug(TAG, "openOrCloseMic isOpen:" + isMicOn);
        switchMic(isMicOn, true);
    }

    /**
     * The device mic change runs on the local executor; isRemoveMuteState false changes the device
     * mic but leaves the micOn flag as it was.
     */
    public void switchMic(boolean isMicOn, boolean isRemoveMuteState) {
        ConfLog.logInfo(TAG, "openOrCloseMic isOpen:" + isMicOn
            + " updateFlag:" + isRemoveMuteState);
        ExecutorUtil.executeConfLocal(() -> setMicEnabled(isMicOn));

        if (isRemoveMuteState) {
            setIsMicOn(isMicOn);
        }
    }

    private static void setMicEnabled(boolean isOpen) {
        MediaControlAgentNative.setMicEnabled(isOpen);
    }

    /**
     * Native failures are logged rather than thrown, so network callbacks never throw from here.
     */
    public void onNetworkChangedNotify(String deviceAddr, boolean isConnected, String physicalNic) {
        ConfLog.logInfo(TAG, "onNetworkChangedNotify callID:" + deviceAddr
            + " exist:" + isConnected + " localIp:" + physicalNic);

        try {
            JniNative.jniOnNetworkChangedNotify(deviceAddr, isConnected, physicalNic);
        } catch (Exception e) {
            ConfLog.logInfo(TAG, "onNetworkChangedNotify Exception:" + e);
        }
    }

    /**
     * A fresh request id is used each time and the call id is the current one; SDK failures are
     * only printed.
     */
    public void transferConferenceChairman(String memberUri) {
        ConfLog.logInfo(TAG, "transferConferenceChairman newHostId:" + memberUri);
        try {
            String reqId = StringUtils.getUniqueStrId();
            UcspCallManager.getInstance().transferConferenceChairman(reqId, getCallId(), memberUri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from the current call and the user's own names and department, replacing
     * every null with "" before sending.
     */
    public void applyConferenceChairman() {
        CallConferenceBook callConferenceBook = new CallConferenceBook();
        try {
            String callId = getCallId();
            callConferenceBook.callID = (callId == null)?"":callId;

            String confId = getConfId();
            callConferenceBook.confID = (confId == null)?"":confId;

            String confUri = getConfUri();
            callConferenceBook.confUri = (confUri == null)?"":confUri;

            String chairManName = LoginUtil.getChineseName();
            callConferenceBook.chairManName = (chairManName == null)?"":chairManName;

            String chairManNameEn = LoginUtil.getEnglishName();
            callConferenceBook.chairManNameEn = (chairManNameEn == null)?"":chairManNameEn;

            String chairManDeptName = LoginUtil.getDeptName();
            callConferenceBook.chairManDeptName = (chairManDeptName == null)?"":chairManDeptName;

            String chairManDeptNameEn = LoginUtil.getDeptNameEn();
            callConferenceBook.chairManDeptNameEn = (chairManDeptNameEn == null)?"":chairManDeptNameEn;

            String requestId = StringUtils.getUniqueStrId();
            UcspCallManager.getInstance().applyToBeChairman(requestId, callConferenceBook);
        } catch (SdkException e) {
            e.printStackTrace();
        }

        ConfLog.logInfo(TAG, "ApplyConferenceChairman callConferenceBook:" + callConferenceBook);
    }

    /**
     * Opening only checks whether a second video stream is available, on the local executor, and
     * posts a ConfScreenShareEvent when it is not; closing goes straight to
     * screenSharedOpenOrClosed.
     */
    public void screenShareOpenOrClose(Context context, boolean isScreenOpen) {
        if (isScreenOpen) {
            ExecutorUtil.executeConfLocal(this::checkSecondaryAsync);
        } else {
            screenSharedOpenOrClosed(false, context);
        }
    }

    private void checkSecondaryAsync() {
        if (!checkSecondaryAvailable()) {
            return;
        }
    }

    /**
     * Closing acts only when sharing is marked open: it leaves sharing mode, stops
     * ScreenSharedService and releases the second video stream. Opening only switches the proxy
     * into sharing mode.
     */
    public void screenSharedOpenOrClosed(boolean shareScreen, Context context) {
        ConfLog.logInfo(TAG, "screenSharedOpenOrClosed isOpen:" + shareScreen
            + " isScreenShareOpen:" + isScreenShareOpen());
        if (shareScreen) {
            UcspProxy.getInstance().setSharingMode(true);
        } else {
            if (isScreenShareOpen()) {
                UcspProxy.getInstance().setSharingMode(false);
                context.stopService(new Intent(context, ScreenSharedService.class));

                releaseSecondaryVideo();
            }
        }
    }

    /**
     * Results 0 to 3 are kept as the screen code and anything else becomes 4; any non-zero result
     * posts ConfScreenShareEvent carrying both the code and the raw result, and only 0 counts as
     * available.
     */
    private boolean checkSecondaryAvailable() {
        int result = UcspProxy.getInstance().requestDbFlowVideo();
        ConfLog.logInfo(TAG, "checkSecondaryAvailable result = " + result);
        int screenCode;

        switch (result) {
            case 0:
                screenCode = 0;
                break;
            case 1:
                screenCode = 1;
                break;
            case 2:
                screenCode = 2;
                break;
            case 3:
                screenCode = 3;
                break;
            default:
                screenCode = 4;
                break;
        }

        if (screenCode != 0) {
            ConfScreenShareEvent staticsManagerEvent = new ConfScreenShareEvent(screenCode);
            staticsManagerEvent.setResultCode(result);
            EventBus.getDefault().post(staticsManagerEvent);
        }

        return result == 0;
    }

    public void releaseSecondaryVideo() {
        UcspProxy.getInstance().releaseDbFlowVideo();
    }

    /**
     * Copies a conference summary into the booking bean, with meetingType fixed to 2. A time parse
     * failure leaves display times and members unset but still returns the bean. The creator id is
     * passed as the chairman id, so the creator is flagged as chairman among the members.
     */
    public AppointMeetingBean toAppointMeetingBean(ConfCallBriefInfo confCallBrief) {
        if (confCallBrief == null) {
            return null;
        }

        AppointMeetingBean confBean = new AppointMeetingBean();
        confBean.callID = confCallBrief.callID;
        confBean.confID = confCallBrief.confID;
        confBean.confUri = confCallBrief.confUri;
        confBean.meetingType = 2;
        confBean.meetingRemindTime = confCallBrief.notifyTime;
        confBean.meetingPassword = confCallBrief.confPassword;
        confBean.meetingTheme = confCallBrief.confName;
        confBean.createrID = confCallBrief.createrUri;
        confBean.createrName = confCallBrief.createrName.senderName;
        confBean.createrNameEn = confCallBrief.createrName.senderNameEn;
        confBean.createrDeptName = confCallBrief.createrDeptName.senderName;
        confBean.createrDeptNameEn = confCallBrief.createrDeptName.senderNameEn;

        try {
            confBean.setShowOnUITime(TimeUtil.convertGMTTime(confCallBrief.creatTime), TimeUtil.convertGMTTime(confCallBrief.endTime));
            confBean.setShowOnUIRemidTime(confCallBrief.notifyTime);
            confBean.setMembers(toBookMeetingMembers(confBean.createrID, confCallBrief.memberInfoList));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return confBean;
    }

    /**
     * Duration is whole minutes between the bean's millisecond start and end: 09:00 to 10:30 gives
     * 5,400,000 ms, which is 90. A null bean gives an empty booking, and the change flags become 1
     * or 0.
     */
    public CallConferenceBook toConferenceBook(AppointMeetingBean conferenceBean) {
        if (conferenceBean == null) {
            return new CallConferenceBook();
        }

        UcsLogger.logDebug("dbg", "bean.meetingType:" + conferenceBean.meetingType);

        CallConferenceBook conferenceBook = new CallConferenceBook();
        conferenceBook.conferenceName = conferenceBean.meetingTheme;
        conferenceBook.mediaType = conferenceBean.meetingType;
        conferenceBook.conferencePassword = conferenceBean.meetingPassword;
        conferenceBook.startTime = TimeUtil.getGmtStr(conferenceBean.meetingStartTime);
        conferenceBook.endTime = TimeUtil.getGmtStr(conferenceBean.meetingEndTime);
        conferenceBook.duration = (int) ((conferenceBean.meetingEndTime - conferenceBean.meetingStartTime) / 1000 / 60);
        conferenceBook.notifyTime = conferenceBean.meetingRemindTime;
        conferenceBook.memberCount = conferenceBean.members == null? 0:conferenceBean.members.size();
        conferenceBook.memberList = toCallMembers(conferenceBean.members);

        conferenceBook.callID = conferenceBean.callID;
        conferenceBook.confID = conferenceBean.confID;
        conferenceBook.confUri = conferenceBean.confUri;

        conferenceBook.chairManID = conferenceBean.chairManID;
        conferenceBook.chairManName = conferenceBean.chairManName;
        conferenceBook.chairManNameEn = conferenceBean.chairManNameEn;
        conferenceBook.createrID = conferenceBean.createrID;
        conferenceBook.createrName = conferenceBean.createrName;
        conferenceBook.createrNameEn = conferenceBean.createrNameEn;
        conferenceBook.createrDeptName = conferenceBean.createrDeptName;
        conferenceBook.createrDeptNameEn = conferenceBean.createrDeptNameEn;
        conferenceBook.startTimeChange = conferenceBean.isStartTimeChange()? 1:0;
        conferenceBook.memberChange = conferenceBean.isMemberChange()? 1:0;
        return conferenceBook;
    }

    /**
     * The display name is the member's show name followed by its user id, while separate name
     * fields are sent to the server; a null list gives an empty list.
     */
    public ArrayList<CallONEMemberInfo> toCallMembers(List<BookMeetingMember> mBookMeetingMemberList) {
        if (mBookMeetingMemberList == null) {
            return new ArrayList<>();
        }

        ArrayList<CallONEMemberInfo> callMemberList = new ArrayList<>();
        for (BookMeetingMember bookMeetingMember : mBookMeetingMemberList) {
            CallONEMemberInfo oneMember = new CallONEMemberInfo();
            oneMember.memberName = bookMeetingMember.getShowName() + bookMeetingMember.userId;

            oneMember.memberNameToServer = bookMeetingMember.userName;
            oneMember.memberNameEnToServer = bookMeetingMember.userNameEn;
            oneMember.memberDeptName = bookMeetingMember.deptFullNameCn;
            oneMember.memberDeptNameEn = bookMeetingMember.deptFullNameEn;

            oneMember.memberUri = bookMeetingMember.userId;
            callMemberList.add(oneMember);
        }

        return callMemberList;
    }

    /**
     * Marks a member as chairman when its message id equals chairManId; a null list gives an empty
     * list.
     */
    public List<BookMeetingMember> toBookMeetingMembers(String chairManId, ArrayList<ConfCallMemberBriefInfo> memberInfoList) {
        if (memberInfoList == null) {
            return new ArrayList<>();
        }

        List<BookMeetingMember> bookMeetingMemberList = new ArrayList<>();
        for (ConfCallMemberBriefInfo memberInfo : memberInfoList) {
            BookMeetingMember bookMeetingMember = new BookMeetingMember(
                    memberInfo.memberIdMsg,
                    memberInfo.memberName.senderName,
                    memberInfo.memberName.senderNameEn,
                    memberInfo.memberDeptName.senderName,
                    memberInfo.memberDeptName.senderNameEn);

            if (memberInfo.memberIdMsg.equals(chairManId)) {
                bookMeetingMember.memberRole = true;
            }

            bookMeetingMemberList.add(bookMeetingMember);
        }

        return bookMeetingMemberList;
    }

    /**
     * Fails fast with SdkException on an empty conference number or id before anything reaches the
     * native layer; a null call id becomes "". The request type and data type are fixed at 3 and
     * 1.
     */
    public void getMeetingQRCode(String callId, String serviceID, String confId) throws SdkException {
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "getMeetingQRCode reqId[" + reqId + "]"
            + " callId[" + callId + "]"
            + " confNum[" + serviceID + "]"
            + " confId[" + confId + "]");
        if (callId == null) {
            callId = "";
        }

        if (TextUtils.isEmpty(serviceID)) {
            throw new SdkException("confNum is empty");
        }

        if (TextUtils.isEmpty(confId)) {
            throw new SdkException("confId is empty");
        }

        int qrdata_type = 1;
        JniNative.jniGetQRCode(reqId, "", 3, callId, serviceID, confId, qrdata_type);
    }

    /**
     * Forwards the QR file path and result code as a MeetingQrCodeEvent; null results are logged
     * and dropped.
     */
    public void onMeetingQrCodeNotify(QRCodeResult result) {
        ConfLog.logDebug(TAG, "onMeetingQrCodeNotify result[" + result + "]");
        if (result == null) {
            ConfLog.logError(TAG, "onMeetingQrCodeNotify result is null return");
            return;
        }

        EventBus.getDefault().post(new MeetingQrCodeEvent(result.filePath, result.resultCode));
    }

    /**
     * Joins the meeting encoded in a scanned QR code. Scans without a conference number are
     * ignored. A meeting whose screen is open is kept and a toast is shown. A background meeting
     * is handed off first and the join is delayed on the cached executor; otherwise the join
     * happens at once.
     */
    public void queryMeetingQrCodeNotify(MeetingQr qr) {
        ConfLog.logInfo(TAG, "queryMeetingQrCodeNotify qr:" + qr);
        if (qr == null) {
            return;
        }

        MeetingQrInfo actionInfo = qr.getActionInfo();
        if (actionInfo == null) {
            return;
        }

        String confNum = actionInfo.getConfNum();
        String callID = actionInfo.getCallID();
        if (TextUtils.isEmpty(confNum)) {
            return;
        }

        if ((isMeeting() && getInstance().isConfActivityOpen())) {
            ToastUtil.postLongToastRes(R.string.conf_join_meeting_toast);
            return;
        }

        if (getInstance().checkIsOpenConfBaseActivity()) {
            ExecutorUtil.executeCached(() -> joinConfDelayed(confNum, callID));
        } else {
            joinConfFromQr(confNum, callID);
        }
    }

    /**
     * Waits 1.5 seconds so the hand-off queued by checkIsOpenConfBaseActivity can run before the
     * join; an interrupt cancels the join.
     */
    private void joinConfDelayed(String confNum, String callID) {
        try {
            Thread.sleep(1500);
            joinConfFromQr(confNum, callID);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a local CallModel of call type 6 and media type 2 with the scanned number as
     * confUri, then opens the conference screen in MODE_TWO; no SDK call is made here. The join
     * type is read before clearConfFlags, and 0 is replaced by 5.
     */
    private void joinConfFromQr(String confNum, String callID) {
        setIsMeeting(true);
        int joinType = getJoinConfType();
        joinType = (joinType == 0) ? 5 : joinType;
        clearConfFlags();
        setPrevJoinType(joinType);
        setVideoMuted(true);
        CallModel aCallModel = new CallModel();
        aCallModel.mediaType = 2;
        aCallModel.confUri = confNum;
        aCallModel.callType = 6;
        aCallModel.callID = callID;
        setCallModel(aCallModel);
        setVideoConf(true);
        setConfId(confId);
        startConfBaseActivity(AudioRouteModes.MODE_TWO);
    }

    /**
     * Wraps the conference summary as a JSON forward message; subContent stays empty when the
     * conversion yields null. Message types 35 and 37 and the contact-picker tag are passed as
     * they are.
     */
    public void forwardConfMessage(ConfCallBriefInfo item) {
        ImMessage aImMessage = new ImMessage();
        String subContent = "";
        ConfMsgContent confMsgContent = ConfMsgContent.changeToForwardConfMsgContent(item);
        if (confMsgContent != null) {
            subContent = new Gson().toJson(confMsgContent);
            UcsLogger.logDebug(TAG, "forwardMessage content:" + confMsgContent);
        }
        aImMessage.messageType = 35;
        aImMessage.sdkMsgType = 37;
        aImMessage.subContent = subContent;
        aImMessage.messageId = StringUtils.getUniqueStrId();
        ArrayList<ImMessage> imMessageList = new ArrayList<>();
        imMessageList.add(aImMessage);
        MessageHelper.forwardMessagesToContact("chose_contact_type_share_conf", imMessageList);
    }

    /**
     * A result for the user's own chairman request resets mute-all and posts 130016, the same code
     * as a chairman change.
     */
    private void handleChairmanApply(CallEventNotifyPara aPara){
        UcsLogger.logDebug(TAG, "notifyHadSelfApplyToBeChairManResultNotify=" + aPara.hadSelfApplyToBeChairManResultNotify);
        if (aPara.hadSelfApplyToBeChairManResultNotify) {
            getInstance().setMuteAll(false);
            EventBus.getDefault().post(new ConfStateEvent(getCallId(), 130016));
        }
    }

    /**
     * Each flag posts its own code: 14000 when the call is about to end, 14001 when it is
     * extended, with the operator kept for the getters below, and 14002 for the user's own extend
     * request.
     */
    private void handleProlongNotify(CallEventNotifyPara aPara){
        if(aPara.hadCallWillEndNotify){
            EventBus.getDefault().post(new ConfStateEvent(getCallId(), 14000));
        }
        if(aPara.hadCallProlongNotify){
            this.prolongOperator = aPara.prolongConfOpeartor;
            this.prolongOperatorName = aPara.prolongConfOpeartorName;
            EventBus.getDefault().post(new ConfStateEvent(getCallId(), 14001));
        }
        if(aPara.hadSelfProlongResultNotify){
            EventBus.getDefault().post(new ConfStateEvent(getCallId(), 14002));
        }
    }

    public String getProlongOperator(){
        return  this.prolongOperator;
    }
    public CmdSenderName getProlongOperatorName(){return this.prolongOperatorName;}
    public ArrayList<String> getNewConnectedMembers (){return this.newConnectedMembers;}
    public ArrayList<String> getNewDisconnectedMembers (){return this.newDisconnectedMembers;}
    /**
     * Empties the lists in place; these are the list objects last received in
     * handleBaseInfoChanged.
     */
    public void clearMemberChanges(){
        if(newConnectedMembers != null) newConnectedMembers.clear();
        if(newDisconnectedMembers != null) newDisconnectedMembers.clear();
    }

    /**
     * A fresh request id per call; the booking passed in is sent unchanged.
     */
    public void prolongTime(CallConferenceBook callConferenceBook) {
        ConfLog.logInfo(TAG, "prolongTime() " + getConfUri());
        try {
            String reqId = StringUtils.getUniqueStrId();
            UcspCallManager.getInstance().jniProlongConf(callConferenceBook,reqId);
        } catch (SdkException e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats "no call" as true, which makes isInstantMeeting report false without a call.
     */
    public boolean isNeedToCloudMeetingServerOrNoCall(){
        CallModel callModel = getCallModel();
        if(callModel == null) return true;

        return callModel.isNeedToCloudMeetingServer;
    }

    /**
     * Same as above except that no call gives false.
     */
    public boolean isNeedToCloudMeetingServer(){
        CallModel callModel = getCallModel();
        if(callModel == null) return false;

        return callModel.isNeedToCloudMeetingServer;
    }

    public String getCallEndTime(){
        CallModel callModel = getCallModel();
        if(callModel == null) return "";

        return callModel.endTime;
    }

    public String getCallStartTime(){
        CallModel callModel = getCallModel();
        if(callModel == null) return "";

        return callModel.startTime;
    }

    /**
     * True only when exactly one member is connected and that member's URI equals the user's own
     * URI.
     */
    public boolean isOnlySelfInConf(){
        List<ConfMember> confMembers = getConnectedMembers();
        if(confMembers != null && confMembers.size()==1){
            String usrUri = confMembers.get(0).getUserUri();
            if(TextUtils.isEmpty(usrUri)) return false;
            return usrUri.equals(MainService.getUserUri());
        }
        return false;
    }

    public String getCurrentConfName(){
        String confName = "";
        confName = callModel == null?"":callModel.confName;
        ConfLog.logInfo(TAG, "getCurrentGroupUri currentGroupUri:" + confName);
        return confName;
    }

    /**
     * The saved server address, or the built-in default address when nothing is saved, with empty
     * display names.
     */
    public ConfConfig getLocalConfConfig() {
        String address = PreferenceUtil.getString("key_conf_address_setting",
                CommonUtils.getProperty2("confNetSettingIpCtyun"));
        return new ConfConfig(address, "", "");
    }

    /**
     * Saves the SIP mode and address, then makes the native layer use the address. SIP mode 1
     * selects algorithm 1, mode 0 selects 50, and any other mode leaves the algorithm unchanged.
     */
    public void saveConfConfig(ConfConfig confConfig) {
        if (confConfig == null) {
            return;
        }

        PreferenceUtil.setInt("key_conf_sip_setting", confConfig.getSipMode());
        PreferenceUtil.setString("key_conf_address_setting", confConfig.getAddress());
        JniNative.jniSetSelectedCallServerAddress(confConfig.getAddress());
        int sipModel = confConfig.getSipMode();
        if (sipModel == 1) {
            JniNative.jniSetCallServerAlgorithm(1);
        } else if(sipModel == 0) {
            JniNative.jniSetCallServerAlgorithm(50);
        }
    }

    /**
     * Lazy and not locked: two threads reaching it first may each build an equal config, and the
     * last write wins.
     */
    public ConfConfig getDefaultConfConfig() {
        if (defaultConfConfig == null) {
            defaultConfConfig = new ConfConfig(CommonUtils.getProperty2("confNetSettingIpCtyun"), CommonUtils.getProperty2("confNetSettingName"), CommonUtils.getProperty2("confNetSettingNameEn"));
        }

        return defaultConfConfig;
    }

    /**
     * Parses the native JSON list; Gson returns null for null or empty JSON, and this method then
     * returns null.
     */
    public List<ConfConfig> getCallServerList() {
        String json = JniNative.jniGetCallServerListInfo();
        ConfConfigList confConfigList = new Gson().fromJson(json, ConfConfigList.class);

        return confConfigList == null? null:confConfigList.getList();
    }

    /**
     * Keeps the saved server while it is still in the new list; otherwise the first entry becomes
     * the saved server and is pushed to the SDK for both server-info types. A null or empty list
     * changes nothing.
     */
    public void callServerListChanged() {
        ConfLog.logInfo(TAG, "callServerListChanged");

        ConfConfig localConfig = getLocalConfConfig();
        List<ConfConfig> confConfigList = getCallServerList();
        if (confConfigList == null || confConfigList.isEmpty()) {
            ConfLog.logInfo(TAG, "callServerListChanged configList is null or empty");
            return;
        }

        boolean isMember = false;
        for (ConfConfig config : confConfigList) {
            if (config == null) {
                continue;
            }

            String sa = config.getAddress();
            if (!TextUtils.isEmpty(sa) && sa.equals(localConfig.getAddress())) {
                isMember = true;
                break;
            }
        }

        if (!isMember) {
            ConfLog.logInfo(TAG, "callServerListChanged is not exist LocalConfig so reset new config:" + confConfigList.get(0));
            saveConfConfig(confConfigList.get(0));
            updateCallServerInfo();
        }
    }

    /**
     * Fixed domain used by formatUri and setCallServerInfo.
     */
    public String getConfDomain(){
        return "conf.example";
    }
}
