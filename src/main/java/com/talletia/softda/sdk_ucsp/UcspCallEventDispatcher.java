/*
 * Receives call callbacks from the UCSP SDK as a process-wide singleton and passes them on.
 * Notification callbacks are forwarded unchanged to UcspManager. Capability requests are decoded
 * by their aReqType: type 15 is answered synchronously with a value from UcspProxy. Every other
 * type runs on a cached executor through dispatchCapabilityReq, which maps it to a login, call,
 * conference, member or media action on UcspProxy, UcspManager or the native conference agent.
 */
package com.talletia.softda.sdk_ucsp;

import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.ucsp.UcspCallManager;
import com.talletia.softda.sdk.ucsp.bean.CallCapabilityReqPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfInfoMattersNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallEventNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallLoadCacheNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallServerInfo;
import com.talletia.softda.sdk.ucsp.bean.UcspCallConfMemberInfo;
import com.talletia.softda.sdk.ucsp.observer.UcspCallObserver;
import com.talletia.softda.sdk_ucsp.bean.ConfLoginInfo;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.UcspProxy;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.ucsp.vtcoresdk.jni.ConferenceAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.conference.ParticipantStatusBase;

import java.util.ArrayList;
import java.util.List;

public class UcspCallEventDispatcher implements UcspCallObserver {
    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads, and the second null check inside the lock keeps two racing callers from creating
     * two instances.
     */
    private static volatile UcspCallEventDispatcher instance;
    public static UcspCallEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (UcspCallEventDispatcher.class) {
                if (instance == null) {
                    instance = new UcspCallEventDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCallEventNotify(CallEventNotifyPara callEventNotifyPara) {
        UcspManager.getInstance().onCallEventNotify(callEventNotifyPara);
    }

    @Override
    public long onCallCapabilityReq(CallCapabilityReqPara para) {
        ConfLog.logInfo("UcspModuleController","onCallCapabilityReq para:" + para);
        if(para == null) {
            return -1;
        }
        if(para.aReqType == 15){
            return UcspProxy.getInstance().getAudioPacketReceiveTimes();
        }
        else{
            //使用新的线程处理,不阻塞上位机线程
            ExecutorUtil.executeCached(() -> handleCapabilityReqAsync(para));
            return -1;
        }
    }

    private void handleCapabilityReqAsync(CallCapabilityReqPara para) {
        dispatchCapabilityReq(para);
    }

    @Override
    public void onCallLoadCacheNotify(CallLoadCacheNotifyPara callLoadCacheNotifyPara) {
        UcspManager.getInstance().onCallLoadCacheNotify(callLoadCacheNotifyPara);
    }

    @Override
    public void onCallConfInfoMattersNotify(CallConfInfoMattersNotifyPara callConfInfoMattersNotifyPara) {
        UcspManager.getInstance().onCallConfInfoMattersNotify(callConfInfoMattersNotifyPara);
    }

    @Override
    public void onCallConfManageNotify(CallConfManageNotifyPara para) {
        UcspManager.getInstance().onCallConfManageNotify(para);
    }

    /**
     * All fields are read up front and each case uses only the ones it needs. An aReqType without
     * a case does nothing.
     */
    private void dispatchCapabilityReq(CallCapabilityReqPara para){
        int mediaType = para.mediaType;
        String remoteNumber = para.remoteNumber;
        String confUri = para.confUri;
        String myName = para.myName;
        String confName = para.confName;
        boolean isEndCall = para.isEndCall;
        boolean isAll = para.isAll;
        String reqId = para.reqId;
        String loginUri = para.loginUri;
        boolean isServerMediaEncry = para.isServerMediaEncry;
        ArrayList<String> memberList = para.memberList;
        CallServerInfo callServerInfo = para.callServerInfo;
        String chatRoomUri = para.chatRoomUri;

        switch (para.aReqType) {
            // Case 1 packs the request id, login URI, media encryption flag and server info into a
            // ConfLoginInfo for UcspManager.login.
            case 1:
                ConfLoginInfo info = new ConfLoginInfo();
                info.setLoginReqId(reqId);
                info.setLoginUri(loginUri);
                info.setServerMediaEncry(isServerMediaEncry);
                info.setCallServerInfo(callServerInfo);
                UcspManager.getInstance().login(info);
                break;
            case 2:
                // Cases 2 and 3 both call createCall: case 2 with 2 and remoteNumber, case 3 with
                // 1 and confUri, while mediaType and myName pass through.
                UcspProxy.getInstance().createCall(2, mediaType, remoteNumber, myName);
                break;
            case 3:
                UcspProxy.getInstance().createCall(1, mediaType, confUri, myName);
                break;
            case 4://创建临时多方
                String inviteUris = "";
                if (memberList != null && memberList.isEmpty() == false) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Members are concatenated as given and the last comma is then removed, so
                    // entries carry their own separators: a, and b, become a,b. A null or empty
                    // list leaves inviteUris empty.
                    for (String member : memberList) {
                        stringBuilder.append(member);
                    }
                    int index = stringBuilder.lastIndexOf(",");
                    stringBuilder.replace(index,index + 1,"");
                    inviteUris = stringBuilder.toString();
                    ConfLog.logInfo("UcspModuleController","onCallCapabilityReq CREATE_CONF inviteUris:" + inviteUris);
                }
                UcspProxy.getInstance().createConference(inviteUris, mediaType, chatRoomUri, myName, confName);
                break;
            case 5:
                UcspProxy.getInstance().rejectCall(remoteNumber);
                break;
            case 6:
                UcspProxy.getInstance().acceptCall(remoteNumber, mediaType);
                break;
            case 7:
                UcspProxy.getInstance().endCall(isEndCall, remoteNumber);
                break;
            case 8:
                UcspProxy.getInstance().addMember(remoteNumber);
                break;
            case 9:
                UcspProxy.getInstance().deleteParticipant(remoteNumber);
                break;
            case 10:
                UcspProxy.getInstance().muteMember(isAll, remoteNumber);
                break;
            case 11:
                UcspProxy.getInstance().unMuteMember(isAll, remoteNumber);
                break;
            case 12:
                // Case 12 reads the current terminal list from the native agent and reports each
                // terminal's number, its mute state as 1 or 0, and its status. A null list sends
                // no notification.
                List<ParticipantStatusBase> statusBaseList = ConferenceAgentNative.getTerminalList();
                if (statusBaseList != null) {
                    ArrayList<UcspCallConfMemberInfo> memberStatusList = new ArrayList<>();
                    for (ParticipantStatusBase item : statusBaseList) {
                        UcspCallConfMemberInfo treeNode = new UcspCallConfMemberInfo();
                        treeNode.vt100Uri = item.getTerminalNumber();
                        treeNode.isMuted = item.getParticipantIsMute() ? 1 : 0;
                        treeNode.status = item.getParticipantStatus();
                        memberStatusList.add(treeNode);
                    }
                    try {
                        // The first argument is an empty string and the count equals the list
                        // size. An SdkException from this call is printed and otherwise ignored.
                        UcspCallManager.getInstance().onGetMemberStatusNotify("", memberStatusList, memberStatusList.size());
                    } catch (SdkException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 13:
                // mediaType 1 switches the call from audio to video; any other value switches from
                // video to audio.
                if (mediaType == 1) {
                    UcspProxy.getInstance().audioToVideo();
                } else {
                    UcspProxy.getInstance().video2Audio();
                }
                break;
            case 14:
                // Case 14 has no break and falls into default, which only breaks, so the outcome
                // is the same.
                UcspProxy.getInstance().logout3();
            default:
                break;
        }
    }

}
