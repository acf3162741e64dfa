// Stand-in for the meeting and call half of the phone's native IM engine (behind sdk/jni/JniNative, whose natives
// ShadowJniNative hands here): no build of it can be had. Meetings are kept in memory (booked with their theme, time,
// host and members, or held in data/meetings.json as colleagues' bookings; listed to their members, detailed,
// changed, cancelled; an instant one or a group's started) and one call runs at a time: a one-to-one call, a group's
// meeting, a meeting joined by its number, or a meeting that calls in its signed-in member at its start (ringing until
// answered or declined); members called into a meeting (invited from its member list) answer after a moment, and its
// host may hand it to one of them, who is then its chairman for everyone; a member who leaves it is ended (for leaving)
// for those in it and whoever joins it later. As the
// engine does, it answers on its own thread through JniCallback, has the app run the media side through
// onCallCapabilityReq (the conference engine's stand-in, ShadowConfEngine, then reports the call's status back through
// jniOnVT100CallStatusNotify), and at login puts the user's own roster, with the capabilities of the account (join
// call, mobile call, audio call), in the roster cache. No media flows.
package device;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talletia.softda.sdk.jni.JniCallback;
import com.talletia.softda.sdk.ps.bean.QRCodeResult;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk.ps.bean.RosterCacheNotifyResult;
import com.talletia.softda.sdk.ucsp.bean.CallCapabilityReqPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfMemberInfo;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk.ucsp.bean.CallEventNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallModel;
import com.talletia.softda.sdk.ucsp.bean.CallONEMemberInfo;
import com.talletia.softda.sdk.ucsp.bean.CmdSenderName;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.ucsp.bean.ConfCallMemberBriefInfo;
import com.talletia.softda.sdk.ucsp.bean.CreateCallAPITrans;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_ucsp.util.UcspManager;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import server.Store;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class MeetingEngine {

    /** The account's capabilities in its roster: mobile call 0x2, audio call 0x8, join call 0x8000. */
    static final int CAPABILITIES = 0x2 | 0x8 | 0x8000;

    private static final Map<String, ConfCallBriefInfo> meetings = new LinkedHashMap<>();
    /** Who left each meeting (by its number): so the members in it, and whoever joins it later, find them. */
    private static final Map<String, Set<String>> left = new HashMap<>();
    private static int nextNumber = 98765432;
    private static String account = "";
    private static String userId = "";
    private static String domain = "";
    private static CallModel call;
    private static boolean held;
    /** The engine's clock: a meeting's members are called in when it begins. */
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();

    private MeetingEngine() {
    }

    /** A new run (ShadowJniNative's reset): no meetings, no call. */
    static synchronized void reset() {
        meetings.clear();
        left.clear();
        call = null;
        held = false;
    }

    /** The login of "sip:<user>@<domain>": the user's own roster, with the account's capabilities. */
    static synchronized void login(String loginAccount, RosterCacheNotifyResult result) {
        account = loginAccount;
        userId = loginAccount.substring(4, loginAccount.indexOf('@'));
        domain = loginAccount.substring(loginAccount.indexOf('@'));
        Roster own = new Roster();
        own.uri = account;
        own.name = name(userId).senderName;
        own.enName = name(userId).senderNameEn;
        own.userCapability = CAPABILITIES;
        result.rosterList.add(own);
        if (!held) {
            held = true;
            for (JsonObject row : Store.table("meetings")) {
                hold(row);
            }
        }
    }

    /** A colleague's booking held among the stand-in's data (data/meetings.json) under its number, its start in minutes from now. */
    private static void hold(JsonObject row) {
        long start = System.currentTimeMillis() + Long.parseLong(Store.text(row, "startMinutes")) * 60_000L;
        ConfCallBriefInfo info = newMeeting(Store.text(row, "number"), Store.text(row, "host"),
                Store.text(row, "theme"), start, start + Long.parseLong(Store.text(row, "minutes")) * 60_000L);
        info.mediaType = row.get("mediaType").getAsInt();
        for (JsonElement member : row.getAsJsonArray("members")) {
            info.memberInfoList.add(member(member.getAsString(), false));
        }
        callInAtStart(info, start);
    }

    private static boolean isMember(ConfCallBriefInfo info) {
        for (ConfCallMemberBriefInfo member : info.memberInfoList) {
            if (userId.equals(member.memberIdMsg)) {
                return true;
            }
        }
        return false;
    }

    /** A meeting still to begin: at its start, its members who are signed in are called in. */
    private static void callInAtStart(ConfCallBriefInfo info, long start) {
        long now = System.currentTimeMillis();
        if (start > now) {
            clock.schedule(() -> ShadowJniNative.answer(() -> callIn(info)), start - now, TimeUnit.MILLISECONDS);
        }
    }

    /** The meeting begins: the signed-in member's phone rings with it (a call coming in, direction 2) unless a call runs. */
    static synchronized void callIn(ConfCallBriefInfo info) {
        refreshStatus(info);
        if (meetings.get(info.confUri) != info || call != null || !ShadowJniNative.loggedIn || !isMember(info)
                || !"2".equals(info.reservStatus)) {
            return;
        }
        call = new CallModel();
        call.callID = "in-" + info.confUri + "-" + System.currentTimeMillis();
        call.callType = 6;
        call.callMode = 1;
        call.mediaType = info.mediaType;
        call.originalMediaType = info.mediaType;
        call.callDirection = 2;
        call.callStep = 2;
        call.caller = "sip:" + info.ownerUri + domain;
        call.inviterUri = call.caller;
        call.memberCountWhenInvite = info.memberInfoList.size();
        call.memberInfo = new HashMap<>();
        call.curMemberList = new ArrayList<>();
        call.memberListTalking = new ArrayList<>();
        call.memberListManager = new ArrayList<>();
        call.confUri = info.confUri;
        call.confName = info.confName;
        call.createrUri = info.createrUri;
        call.createrName = info.createrName;
        call.ownerUri = call.caller;
        call.ownerName = info.ownerName;
        call.isCallOwner = userId.equals(info.ownerUri);
        call.displayStatus = 71;
        for (ConfCallMemberBriefInfo member : info.memberInfoList) {
            addCallMember(callMember(member.memberIdMsg, member.owner, 2));
        }
        notifyEvent(2);
    }

    /** The ring answered: the call goes on as one placed, the media side joining the meeting. */
    static synchronized boolean acceptCall(String callID, int mediaType) {
        if (call == null || !call.callID.equals(callID)) {
            return false;
        }
        call.isUserAccept = true;
        return continueCall(callID, false);
    }

    /** The ring declined: the call ends for this member. */
    static synchronized boolean rejectCall(String callID) {
        if (call == null || !call.callID.equals(callID)) {
            return false;
        }
        call.endBySelf = true;
        call.callStep = 5;
        call.endReason = 10012;
        notifyEvent(8);
        call = null;
        return true;
    }

    private static CmdSenderName name(String id) {
        JsonObject user = Store.find("users", "userId", id);
        CmdSenderName name = new CmdSenderName();
        name.senderName = user == null ? id : Store.text(user, "nameZn");
        name.senderNameEn = user == null ? id : Store.text(user, "nameEn");
        return name;
    }

    private static CmdSenderName dept(String id) {
        JsonObject user = Store.find("users", "userId", id);
        CmdSenderName name = new CmdSenderName();
        name.senderName = user == null ? "" : Store.text(user, "departmentZh");
        name.senderNameEn = user == null ? "" : Store.text(user, "departmentEn");
        return name;
    }

    private static String id(String uri) {
        String id = uri.startsWith("sip:") ? uri.substring(4) : uri;
        return id.contains("@") ? id.substring(0, id.indexOf('@')) : id;
    }

    private static CallConfManageNotifyPara manageAnswer(String reqId, int type, boolean success, ConfCallBriefInfo info) {
        CallConfManageNotifyPara para = new CallConfManageNotifyPara();
        para.streamingNO = reqId;
        para.aNotifyType = type;
        para.success = success;
        para.result = success ? 200 : 404;
        para.confInfoList = new ArrayList<>();
        if (info != null) {
            para.confInfoList.add(info);
        }
        return para;
    }

    private static void manage(CallConfManageNotifyPara para) {
        ShadowJniNative.answer(() -> JniCallback.onCallConfManageNotify(para));
    }

    /** 1 not started (its host may change or cancel it), 2 begun, 3 cancelled, 4 ended. */
    private static void refreshStatus(ConfCallBriefInfo info) {
        if ("3".equals(info.reservStatus)) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            long start = TimeUtil.convertGMTTime(info.creatTime);
            long end = TimeUtil.convertGMTTime(info.endTime);
            info.reservStatus = now >= end ? "4" : now >= start ? "2" : "1";
        } catch (ParseException e) {
            info.reservStatus = "2";
        }
    }

    private static ConfCallMemberBriefInfo member(String id, boolean owner) {
        ConfCallMemberBriefInfo member = new ConfCallMemberBriefInfo();
        member.memberIdMsg = id;
        member.memberIdVt100 = id;
        member.memberName = name(id);
        member.memberDeptName = dept(id);
        member.owner = owner;
        member.memberStatus = 2;
        return member;
    }

    /** A new meeting held by the user, under the next free number. */
    private static ConfCallBriefInfo newMeeting(String theme, long start, long end) {
        return newMeeting(String.valueOf(nextNumber++), userId, theme, start, end);
    }

    private static ConfCallBriefInfo newMeeting(String number, String host, String theme, long start, long end) {
        ConfCallBriefInfo info = new ConfCallBriefInfo();
        info.callID = number;
        info.confID = number;
        info.confUri = number;
        info.confName = theme;
        info.confSubject = theme;
        info.mediaType = 2;
        info.createrUri = host;
        info.createrVt100Uri = host;
        info.createrName = name(host);
        info.createrDeptName = dept(host);
        info.ownerUri = host;
        info.ownerVt100Uri = host;
        info.ownerName = info.createrName;
        info.creatTime = TimeUtil.getGMT0(start);
        info.endTime = TimeUtil.getGMT0(end);
        info.updateTime = TimeUtil.getGMT0();
        info.bookDuration = (int) ((end - start) / 60000);
        info.allowModify = "1";
        info.confPassword = "";
        info.memberInfoList = new ArrayList<>();
        info.memberInfoList.add(member(host, true));
        meetings.put(number, info);
        return info;
    }

    private static ConfCallBriefInfo find(String confID, String confUri) {
        ConfCallBriefInfo info = meetings.get(confUri == null ? "" : confUri);
        if (info == null) {
            info = meetings.get(confID == null ? "" : confID);
        }
        if (info != null) {
            refreshStatus(info);
        }
        return info;
    }

    static synchronized boolean getMyConfList(String reqId) {
        CallConfManageNotifyPara para = manageAnswer(reqId, 5, true, null);
        for (ConfCallBriefInfo info : meetings.values()) {
            refreshStatus(info);
            if (("1".equals(info.reservStatus) || "2".equals(info.reservStatus)) && isMember(info)) {
                para.confInfoList.add(info);
            }
        }
        manage(para);
        return true;
    }

    static synchronized boolean bookConference(CallConferenceBook book, String reqId) {
        long start;
        long end;
        try {
            start = TimeUtil.convertGMTTime(book.startTime);
            end = TimeUtil.convertGMTTime(book.endTime);
        } catch (ParseException e) {
            manage(manageAnswer(reqId, 1, false, null));
            return true;
        }
        ConfCallBriefInfo info = newMeeting(book.conferenceName, start, end);
        info.mediaType = book.mediaType;
        info.notifyTime = book.notifyTime;
        info.confPassword = book.conferencePassword == null ? "" : book.conferencePassword;
        if (book.memberList != null) {
            for (CallONEMemberInfo one : book.memberList) {
                if (one.memberUri != null && !userId.equals(id(one.memberUri))) {
                    info.memberInfoList.add(member(id(one.memberUri), false));
                }
            }
        }
        refreshStatus(info);
        callInAtStart(info, start);
        manage(manageAnswer(reqId, 1, true, info));
        return true;
    }

    /** A booked meeting changed by its host: its theme, time, reminder, password and (when changed) members as sent. */
    static synchronized boolean modifyReservedConference(CallConferenceBook book, String reqId) {
        ConfCallBriefInfo info = find(book.confID, book.confUri);
        if (info == null) {
            manage(manageAnswer(reqId, 3, false, null));
            return true;
        }
        try {
            long start = TimeUtil.convertGMTTime(book.startTime);
            long end = TimeUtil.convertGMTTime(book.endTime);
            info.creatTime = TimeUtil.getGMT0(start);
            info.endTime = TimeUtil.getGMT0(end);
            info.bookDuration = (int) ((end - start) / 60000);
        } catch (ParseException e) {
            manage(manageAnswer(reqId, 3, false, null));
            return true;
        }
        info.confName = book.conferenceName;
        info.confSubject = book.conferenceName;
        info.notifyTime = book.notifyTime;
        info.confPassword = book.conferencePassword == null ? "" : book.conferencePassword;
        info.updateTime = TimeUtil.getGMT0();
        if (book.memberChange != 0 && book.memberList != null) {
            info.memberInfoList = new ArrayList<>();
            info.memberInfoList.add(member(userId, true));
            for (CallONEMemberInfo one : book.memberList) {
                if (one.memberUri != null && !userId.equals(id(one.memberUri))) {
                    info.memberInfoList.add(member(id(one.memberUri), false));
                }
            }
        }
        refreshStatus(info);
        manage(manageAnswer(reqId, 3, true, info));
        return true;
    }

    static synchronized boolean cancelReservedConference(CallConferenceBook book, String reqId) {
        ConfCallBriefInfo info = find(book.confID, book.confUri);
        if (info != null) {
            info.reservStatus = "3";
        }
        manage(manageAnswer(reqId, 2, info != null, info));
        return true;
    }

    static synchronized boolean getConfDetail(CallConferenceBook book, String reqId) {
        ConfCallBriefInfo info = find(book.confID, book.confUri);
        manage(manageAnswer(reqId, 4, info != null, info));
        return true;
    }

    /** A meeting's QR code (its number and id), drawn into a picture in the app's cache. */
    static boolean getMeetingQRCode(String reqId, String callId, String confNum, String confId) {
        QRCodeResult result = new QRCodeResult();
        result.reqId = reqId;
        result.notifyType = 0;
        result.isMeetingQRCode = 1;
        result.callID = callId;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("callID", callId);
        info.put("confNum", confNum);
        info.put("confID", confId);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("actionName", "joinMeeting");
        content.put("actionInfo", info);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(new Gson().toJson(content), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meeting-" + confNum + ".png");
            ImageIO.write(image, "png", file);
            result.filePath = file.getAbsolutePath();
            result.resultCode = 200;
        } catch (Exception e) {
            result.resultCode = 500;
        }
        ShadowJniNative.answer(() -> JniCallback.onQRCodeNotify(result));
        return true;
    }

    private static CallConfMemberInfo callMember(String id, boolean owner, int status) {
        CallConfMemberInfo member = new CallConfMemberInfo();
        member.memberUri = id;
        member.vt100Uri = id;
        member.displayMemberID = id;
        member.memberNameNew = name(id);
        member.memberName = member.memberNameNew.getShowName();
        member.owner = owner;
        member.memberStatus = status;
        return member;
    }

    /** A member who left the call's meeting (and was not called back) is ended, for leaving (10007). */
    private static void addCallMember(CallConfMemberInfo member) {
        if (member.memberStatus == 2 && left.getOrDefault(call.confUri, new HashSet<>()).contains(member.memberUri)) {
            member.memberStatus = 4;
            member.endReason = 10007;
        }
        call.memberInfo.put(member.memberUri, member);
        call.curMemberList.add(member.memberUri);
        call.memberListTalking.add(member.memberUri);
        call.memberListManager.add(member.memberUri);
    }

    private static void notifyEvent(int event) {
        notifyEvent(event, false);
    }

    /** With afterScreen, as a network's answer comes: once the conference screen that placed the call is up. */
    private static void notifyEvent(int event, boolean afterScreen) {
        CallEventNotifyPara para = new CallEventNotifyPara();
        para.aNotifyEvent = event;
        para.theCallModelInfo = call;
        para.success = true;
        ShadowJniNative.answer(() -> {
            if (afterScreen) {
                awaitScreen();
            }
            JniCallback.onCallEventNotify(para);
        });
    }

    /** On the engine's thread: the phone shows the conference screen (its creation done), or five seconds pass. */
    private static void awaitScreen() {
        try {
            for (int i = 0; i < 250 && !UcspManager.getInstance().isConfActivityOpen(); i++) {
                Thread.sleep(20);
            }
            CountDownLatch created = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(created::countDown);
            created.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A call: 1 one-to-one, 2 a group's meeting, 3 an instant meeting, 6 a meeting joined by its number. The app is
     * told it begins (2), continues it, and the media side then reports it ringing, connected and ended; a number that
     * is no meeting's is refused once the app continues it.
     */
    static synchronized boolean createCall(String reqId, CreateCallAPITrans trans) {
        if (call != null) {
            return false;
        }
        call = new CallModel();
        call.callID = reqId;
        call.callType = trans.theCallType;
        call.mediaType = trans.theMediaType;
        call.originalMediaType = trans.theMediaType;
        call.callDirection = 1;
        call.callStep = 1;
        call.caller = account;
        call.selfMic = true;
        call.memberInfo = new HashMap<>();
        call.curMemberList = new ArrayList<>();
        call.memberListTalking = new ArrayList<>();
        call.memberListManager = new ArrayList<>();
        call.chatRoomUri = trans.chatRoomUri;
        if (trans.theCallType == 1) {
            call.callee = trans.remoteUri;
            call.isCallOwner = true;
            call.displayStatus = 1;
            addCallMember(callMember(userId, true, 1));
            addCallMember(callMember(id(trans.remoteUri), false, 1));
        } else {
            ConfCallBriefInfo info;
            if (trans.theCallType == 2 || trans.theCallType == 3) {
                long now = System.currentTimeMillis();
                info = newMeeting(trans.confName, now, now + 60 * 60 * 1000L);
                info.reservStatus = "2";
                for (CallONEMemberInfo one : trans.theCallType == 2 ? trans.memberList : new ArrayList<CallONEMemberInfo>()) {
                    info.memberInfoList.add(member(id(one.memberUri), false));
                }
            } else {
                String number = trans.confUri == null ? "" : trans.confUri;
                info = find("", number.contains("*") ? number.substring(0, number.indexOf('*')) : number);
            }
            if (info == null || "3".equals(info.reservStatus) || "4".equals(info.reservStatus)) {
                // the screen opens to join, and is told the number is no meeting's
                call.confUri = trans.confUri;
                call.displayStatus = 71;
                call.endReason = 10013;
                call.extendEndReason = info == null ? 30053 : 79;
                notifyEvent(2);
                return true;
            }
            call.confUri = info.confUri;
            call.confName = info.confName;
            call.createrUri = info.createrUri;
            call.createrName = info.createrName;
            call.ownerUri = info.ownerUri;
            call.ownerName = info.ownerName;
            call.isCallOwner = userId.equals(info.ownerUri);
            call.displayStatus = trans.theCallType == 6 ? 71 : 52;
            for (ConfCallMemberBriefInfo member : info.memberInfoList) {
                addCallMember(callMember(member.memberIdMsg, member.owner, userId.equals(member.memberIdMsg) ? 1 : 2));
            }
            if (!call.memberInfo.containsKey(userId)) {
                addCallMember(callMember(userId, false, 1));
            }
        }
        notifyEvent(2);
        return true;
    }

    /** The app goes on with the call it was told begins: the media side is asked to place it. */
    static synchronized boolean continueCall(String callID, boolean isCancel) {
        if (call == null || !call.callID.equals(callID)) {
            return false;
        }
        if (isCancel) {
            return endCall(callID, true);
        }
        if (call.endReason == 10013) {
            notifyEvent(8, true);
            call = null;
            return true;
        }
        call.isUICoutinue = true;
        if (call.callDirection == 2 && !call.isUserAccept) {
            return true;
        }
        CallCapabilityReqPara para = new CallCapabilityReqPara();
        para.callID = callID;
        para.mediaType = call.mediaType;
        para.myName = name(userId).getShowName();
        para.reqId = callID;
        if (call.callType == 1) {
            para.aReqType = 2;
            para.remoteNumber = id(call.callee);
        } else if (call.callType == 2 || call.callType == 3) {
            para.aReqType = 4;
            para.memberList = new ArrayList<>();
            para.chatRoomUri = call.confUri;
            para.confName = call.confName;
        } else {
            para.aReqType = 3;
            para.confUri = call.confUri;
        }
        ShadowJniNative.answer(() -> JniCallback.onCallCapabilityReq(para));
        return true;
    }

    /** Hanging up or leaving: the media side is asked to end the call, and reports it ended. */
    static synchronized boolean endCall(String callID, boolean isLeave) {
        if (call == null || !call.callID.equals(callID)) {
            return false;
        }
        call.endBySelf = true;
        CallCapabilityReqPara para = new CallCapabilityReqPara();
        para.aReqType = 7;
        para.callID = callID;
        para.isEndCall = false;
        para.remoteNumber = call.callType == 1 ? id(call.callee) : call.confUri;
        ShadowJniNative.answer(() -> JniCallback.onCallCapabilityReq(para));
        return true;
    }

    /** The media side's report of the call (ShadowConfEngine's statuses): ringing, connected or ended. */
    static synchronized boolean onMediaCallStatus(String callId, int status) {
        if (call == null || (callId != null && !callId.isEmpty() && !call.callID.equals(callId))) {
            return false;
        }
        if (status == ShadowConfEngine.RINGING) {
            call.callStep = 2;
            call.displayStatus = call.callType == 1 ? 4 : call.displayStatus;
            notifyEvent(4, true);
        } else if (status == ShadowConfEngine.CONNECTED) {
            call.callStep = 4;
            call.isUserAccept = true;
            call.startTime = TimeUtil.getGMT0();
            call.displayStatus = call.callType == 1 ? 5 : call.callType == 6 ? 72 : 53;
            call.memberInfo.get(userId).memberStatus = 3;
            left.getOrDefault(call.confUri, new HashSet<>()).remove(userId);
            if (call.callType == 1) {
                call.memberInfo.get(id(call.callee)).memberStatus = 3;
            }
            notifyEvent(6, true);
        } else if (status == ShadowConfEngine.ENDED) {
            call.callStep = 5;
            call.endTime = TimeUtil.getGMT0();
            call.endReason = call.callType == 1 ? 10004 : 10008;
            if (call.callType != 1 && call.memberInfo.get(userId).memberStatus == 3) {
                left.computeIfAbsent(call.confUri, number -> new HashSet<>()).add(userId);
            }
            for (CallConfMemberInfo member : call.memberInfo.values()) {
                member.memberStatus = 2;
            }
            notifyEvent(8, true);
            call = null;
        }
        return true;
    }

    /** The app asks to go on in audio or in video: the media side is asked to drop or take up the video (by the call's media now), and reports it done. */
    static synchronized boolean changeMedia(String callID) {
        if (call == null || !call.callID.equals(callID)) {
            return false;
        }
        CallCapabilityReqPara para = new CallCapabilityReqPara();
        para.aReqType = 13;
        para.callID = callID;
        para.mediaType = call.mediaType;
        ShadowJniNative.answer(() -> JniCallback.onCallCapabilityReq(para));
        return true;
    }

    /** The media side's report that the call changed its media: an audio call goes on in video, any other in audio. */
    static synchronized boolean onMediaChanged() {
        if (call == null) {
            return false;
        }
        call.mediaType = call.mediaType == 1 ? 2 : 1;
        notifyEvent(7);
        return true;
    }

    /**
     * Members called into the running meeting (one invited, or, with no uri, all not in it): each rings and, signed in
     * on no phone here, answers after a moment, as a person called does; the app is told who joined.
     */
    static synchronized boolean callMember(String callID, String memberUri) {
        if (call == null || !call.callID.equals(callID) || call.callType == 1) {
            return false;
        }
        ArrayList<String> called = new ArrayList<>();
        for (CallConfMemberInfo member : call.memberInfo.values()) {
            if (member.memberStatus != 3 && (memberUri.isEmpty() || member.memberUri.equals(id(memberUri)))) {
                member.memberStatus = 1;
                called.add(member.memberUri);
            }
        }
        if (!memberUri.isEmpty() && !call.memberInfo.containsKey(id(memberUri))) {
            addCallMember(callMember(id(memberUri), false, 1));
            called.add(id(memberUri));
        }
        clock.schedule(() -> answered(callID, called), ShadowConfEngine.ANSWER_MS, TimeUnit.MILLISECONDS);
        return true;
    }

    private static synchronized void answered(String callID, ArrayList<String> called) {
        if (call == null || !call.callID.equals(callID)) {
            return;
        }
        for (String id : called) {
            call.memberInfo.get(id).memberStatus = 3;
        }
        left.getOrDefault(call.confUri, new HashSet<>()).removeAll(called);
        CallEventNotifyPara para = new CallEventNotifyPara();
        para.aNotifyEvent = 22;
        para.theCallModelInfo = call;
        para.success = true;
        para.memberStatusChanged = true;
        para.newConnectedMembers = called;
        ShadowJniNative.answer(() -> JniCallback.onCallEventNotify(para));
    }

    /**
     * The host hands the running meeting to a member in it (the engine's answer, on its own thread): that member becomes
     * its chairman, in the call and in the meeting (whoever joins it later finds that host), and the app is told the
     * call's chairman changed (22); a member not in the call, or a user who is not the host, is refused (25's failure).
     */
    static synchronized boolean transferChairman(String callID, String memberUri) {
        if (call == null || !call.callID.equals(callID) || call.callType == 1) {
            return false;
        }
        ShadowJniNative.answer(() -> transferred(callID, id(memberUri)));
        return true;
    }

    private static void transferred(String callID, String id) {
        CallEventNotifyPara para = new CallEventNotifyPara();
        synchronized (MeetingEngine.class) {
            if (call == null || !call.callID.equals(callID)) {
                return;
            }
            CallConfMemberInfo host = call.memberInfo.get(id);
            para.theCallModelInfo = call;
            if (!call.isCallOwner || host == null || host.memberStatus != 3) {
                para.aNotifyEvent = 25;
                para.result = 403;
            } else {
                for (CallConfMemberInfo member : call.memberInfo.values()) {
                    member.owner = member == host;
                }
                call.ownerUri = id;
                call.ownerVt100Uri = id;
                call.ownerName = name(id);
                call.isCallOwner = false;
                ConfCallBriefInfo info = meetings.get(call.confUri == null ? "" : call.confUri);
                if (info != null) {
                    info.ownerUri = id;
                    info.ownerVt100Uri = id;
                    info.ownerName = call.ownerName;
                    for (ConfCallMemberBriefInfo member : info.memberInfoList) {
                        member.owner = id.equals(member.memberIdMsg);
                    }
                }
                para.aNotifyEvent = 22;
                para.success = true;
                para.chairManChanged = true;
            }
        }
        JniCallback.onCallEventNotify(para);
    }
}
