/*
 * Bundles the arguments of one call or conference request, with the request kind given by
 * aReqType. The fields are plain public values, and this class applies no checks of its own.
 * toString prints every field for logging.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.ArrayList;

public class CallCapabilityReqPara {
    public int aReqType;// 请求类型
    public String callID;// 语音/多媒体会议的CallID
    public String loginUri; //loginURI
    public boolean isServerMediaEncry;//开启服务器媒体加密
    public String remoteNumber;// 呼叫对方号码
    public int mediaType; //CALL_MEDIA_TYPE
    public int memberType; //0-group 1-contact（创建/更新同时会议的时候必填）
    public String confUri; //聊天室URI或者联系人列表串（用逗号隔开）
    /**
     * memberList is a separate field from confUri. This class does not derive either one from the
     * other, so a caller filling both must keep them consistent.
     */
    public ArrayList<String> memberList;
    public boolean isEndCall; //判断会议是否是主动挂会还是否
    public boolean isAll; //是否是全员静音
    public String reqId; //请求id
    public CallServerInfo callServerInfo; //使用已经存在的会议，用于重连
    /**
     * chatRoomUri, myName and confName have no defaults or checks here and stay null unless set.
     */
    public String chatRoomUri;
    public String myName;
    public String confName;

    @Override
    public String toString() {
        return "CallCapabilityReqPara{" +
                "aReqType=" + aReqType +
                ", callID='" + callID + '\'' +
                ", loginUri='" + loginUri + '\'' +
                ", isServerMediaEncry='" + isServerMediaEncry + '\'' +
                ", remoteNumber='" + remoteNumber + '\'' +
                ", mediaType=" + mediaType +
                ", memberType=" + memberType +
                ", confUri='" + confUri + '\'' +
                ", memberList=" + memberList +
                ", isEndCall=" + isEndCall +
                ", isAll=" + isAll +
                ", reqId='" + reqId + '\'' +
                ", callServerInfo=" + callServerInfo +
                ", chatRoomUri=" + chatRoomUri +
                ", myName=" + myName +
                ", confName=" + confName +
                '}';
    }
}
