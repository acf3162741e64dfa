/*
 * Holds the full mutable state of one call as public fields, covering the UCSDK side, the VT100
 * side, the conference roster and the display status, with no logic beyond a debug string. Callers
 * create an instance and assign fields directly. With no constructor, ints start at 0, booleans at
 * false, and references, including the member collections, at null until some caller sets them.
 * Name fields use CmdSenderName, so the shown language can be picked later through its
 * getShowName. toString joins every field in declaration order for logging.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class: 呼叫模型
 */
public class CallModel {
    //呼叫基本信息
    public String callID;                       //呼叫唯一标识（呼叫中透传）
    /**
     * Stored as a bare int that nothing here checks against the named constants; an unset value
     * stays 0.
     */
    public int callMode;                        //CallMode.UCSP_CALL or CallMode.VT100_CALL
    public int callDirection;                   //呼入（CallDirection.CALL_DIRECTION_CALL_IN）、呼出（CallDirection.CALL_DIRECTION_CALL_OUT）
    /**
     * A free int with no range check in this class; moving it from one stage to the next is left
     * to whoever assigns it.
     */
    public int callStep;                        //呼叫阶段
    public int callType;                        //呼叫类型（点呼点、点呼多、多呼多；对应枚举UCSPCallType）
    /**
     * Kept apart from originalMediaType, so the media type VT100 gave at the start is still
     * available after this field changes.
     */
    public int mediaType;                       //媒体类型（音频、普通视频、1:1加密视频；对应枚举CallMediaType）
    public String caller;                       //主叫
    public String callerVT100;                  //主叫从VT100侧获取到显示名
    public String callee;                       //被叫
    public String calleeVT100;                  //被叫从VT100侧获取到显示名
    public String confUri;                      //会议ID
    public String chatRoomUri;                  //聊天室ID
    /**
     * Read together with vt100LoginResultCode, which stays 0 unless the login status update fills
     * it.
     */
    public boolean vt100LoginResult;            //VT100侧登录结果
    public int vt100LoginResultCode;            //在更新召开终端登录状态的时候，才会从VT100接口返回
    public boolean isUICoutinue;                //UCSDK是否通知继续呼叫
    public boolean isUserAccept;                //呼入/呼出是否接续成功(呼叫建立成功)
    /**
     * endReason and extendEndReason are separate ints that this class never combines, so a reader
     * must check both.
     */
    public int endReason;                       //呼叫终止原因组件（上报UCSK接口中的原因信息）
    public int extendEndReason;                 //终止原因扩展信息
    public boolean endBySelf;                   //挂断/拒绝/打断是否是NE上报(不是UCSDK主动)
    public boolean needClearVT100SDK;           //VT100侧-掉话后是否需要同步VT100进行退会
    public boolean needNotifyPeer;              //UCSDK侧-VT100异常退出时候是否下发取消会议
    /**
     * Null until assigned, and only the String key type is fixed here; nothing in this class keeps
     * this map and curMemberList in step.
     */
    public HashMap<String, CallConfMemberInfo> memberInfo;      //UCSDK侧-点呼多/多呼多-记录会议成员完整的信息
    /**
     * A list kept apart from memberInfo, so removing a member from one does not touch the other.
     */
    public ArrayList<String> curMemberList;                     //UCSDK侧-点呼多/多呼多-当前记录成员数量列表
    public int vt100CallStatus;                                 //Vt100侧-点呼多/多呼多-呼叫状态
    public int displayStatus;                                   //界面显示窗口状态-ViewShowStatus
    public boolean isHasSecondaryVideo;                         //Vt100侧-点呼多/多呼多-是否存在辅流
    public boolean hadPauseCall;                                //Vt100侧-是否存在被暂停掉话
    public boolean canResumeCall;                               //Vt100侧-被暂停掉话是否可恢复
    public boolean isCallOwner;                                 //Vt100侧-点呼多/多呼多-本地终端是否为Owner
    /**
     * Times are kept as Strings, so their format comes from whatever source assigns them and is
     * never parsed here; endTime below follows the same rule.
     */
    public String startTime;                                    //Vt100侧-通话开始时间
    public boolean selfMic;                                     //Vt100侧-本地Mic状态
    public int selfVolume;                                      //Vt100侧-本地音量状态
    public boolean videoAudioChanging;                          //Vt100侧-是否正在变更听视频状态
    public int originalMediaType;                               //临时记录下一进来Vt100返回的媒体类型
    public String inviterVt100Uri;                              //Vt100侧-邀请人Vt100唯一id
    /**
     * Inviter, creator and owner are each stored three ways: a VT100 id, a CmdSenderName and a
     * UCSDK uri. The uri may be null while the other two are set, so code must not assume all
     * three are present.
     */
    public CmdSenderName inviterName;                           //Vt100侧-邀请人姓名（中英文对象：中英文可设置，根据本地语言显示）
    public String inviterUri;                                   //UCSDK侧-邀请人Uri（第三方入会input=true有值）
    public int memberCountWhenInvite;                           //UCSDK侧-邀请人邀请时成员数量（第三方入会input=true有值）
    public String createrVt100Uri;                              //Vt100侧-创建人Vt100唯一id
    public CmdSenderName createrName;                           //Vt100侧-创建人姓名（中英文对象：中英文可设置，根据本地语言显示）
    public String createrUri;                                   //UCSDK侧-创建人Uri（第三方入会input=true有值）
    public String ownerVt100Uri;                                //Vt100侧-会议主席Vt100唯一id
    public CmdSenderName ownerName;                             //Vt100侧-会议主席姓名（中英文对象：中英文可设置，根据本地语言显示）
    public String ownerUri;                                     //UCSDK侧-会议主席Uri（第三方入会input=true有值）
    /**
     * The three talking counts below are stored apart from this list; nothing here makes
     * canTalkNumTalking plus canNotTalkNumTalking plus connectingNumTalking equal its size.
     */
    public ArrayList<String> memberListTalking;                 //Vt100侧-谈话成员-显示名
    public int canTalkNumTalking;                               //Vt100侧-谈话成员-能谈话成员数量
    public int canNotTalkNumTalking;                            //Vt100侧-谈话成员-不能谈话成员数量
    public int connectingNumTalking;                            //Vt100侧-谈话成员-邀请中成员数量
    /**
     * Same pattern as the talking group: the three manager counts are separate ints and are not
     * derived from this list.
     */
    public ArrayList<String> memberListManager;                 //Vt100侧-管理成员-显示名
    public int canTalkNumManager;                               //Vt100侧-管理成员-能谈话成员数量
    public int canNotTalkNumManager;                            //Vt100侧-管理成员-不能谈话成员数量
    public int notInConferenceManager;                          //Vt100侧-管理成员-不在会中成员数量
    public boolean isNeedToCloudMeetingServer;                  // 是否需要调用云会议服务 UCSDK侧使用
    public String endTime;                                      // 通话停止时间，点到多时使用 UCSDK侧使用
    public String thisCallStreamingNo;                          // 通话服务端流水号 UCSDK侧使用
    public String serverCallId;                                 // 通话序列号 UCSDK侧使用
    public String confName;                                     //会议名称

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and other values are printed bare, so a null String
        // shows as caller='null' while a null object shows as inviterName=null. Collections and
        // CmdSenderName fields print through their own toString. For example, a CmdSenderName with
        // names A and B appears as CmdSenderName{senderName='A', senderNameEn='B'}. Any new field
        // has to be added here as well.
        return "CallModel{" +
                "callID='" + callID + '\'' +
                ", callMode=" + callMode +
                ", callDirection=" + callDirection +
                ", callStep=" + callStep +
                ", callType=" + callType +
                ", mediaType=" + mediaType +
                ", caller='" + caller + '\'' +
                ", callerVT100='" + callerVT100 + '\'' +
                ", callee='" + callee + '\'' +
                ", calleeVT100='" + calleeVT100 + '\'' +
                ", confUri='" + confUri + '\'' +
                ", chatRoomUri='" + chatRoomUri + '\'' +
                ", vt100LoginResult=" + vt100LoginResult +
                ", vt100LoginResultCode=" + vt100LoginResultCode +
                ", isUICoutinue=" + isUICoutinue +
                ", isUserAccept=" + isUserAccept +
                ", endReason=" + endReason +
                ", extendEndReason=" + extendEndReason +
                ", endBySelf=" + endBySelf +
                ", needClearVT100SDK=" + needClearVT100SDK +
                ", needNotifyPeer=" + needNotifyPeer +
                ", memberInfo=" + memberInfo +
                ", curMemberList=" + curMemberList +
                ", vt100CallStatus=" + vt100CallStatus +
                ", displayStatus=" + displayStatus +
                ", isHasSecondaryVideo=" + isHasSecondaryVideo +
                ", hadPauseCall=" + hadPauseCall +
                ", canResumeCall=" + canResumeCall +
                ", isCallOwner=" + isCallOwner +
                ", startTime='" + startTime + '\'' +
                ", selfMic=" + selfMic +
                ", selfVolume=" + selfVolume +
                ", videoAudioChanging=" + videoAudioChanging +
                ", originalMediaType=" + originalMediaType +
                ", inviterVt100Uri='" + inviterVt100Uri + '\'' +
                ", inviterName=" + inviterName +
                ", inviterUri='" + inviterUri + '\'' +
                ", memberCountWhenInvite=" + memberCountWhenInvite +
                ", createrVt100Uri='" + createrVt100Uri + '\'' +
                ", createrName=" + createrName +
                ", createrUri='" + createrUri + '\'' +
                ", ownerVt100Uri='" + ownerVt100Uri + '\'' +
                ", ownerName=" + ownerName +
                ", ownerUri='" + ownerUri + '\'' +
                ", memberListTalking=" + memberListTalking +
                ", canTalkNumTalking=" + canTalkNumTalking +
                ", canNotTalkNumTalking=" + canNotTalkNumTalking +
                ", connectingNumTalking=" + connectingNumTalking +
                ", memberListManager=" + memberListManager +
                ", canTalkNumManager=" + canTalkNumManager +
                ", canNotTalkNumManager=" + canNotTalkNumManager +
                ", notInConferenceManager=" + notInConferenceManager +
                ", isNeedToCloudMeetingServer=" + isNeedToCloudMeetingServer +
                ", endTime='" + endTime + '\'' +
                ", thisCallStreamingNo='" + thisCallStreamingNo + '\'' +
                ", serverCallId='" + serverCallId + '\'' +
                ", confName='" + confName + '\'' +
                '}';
    }
}
