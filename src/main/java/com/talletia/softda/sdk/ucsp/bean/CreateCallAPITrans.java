/*
 * Carries a call or conference request from the data layer to the SDK layer: call and media type,
 * target uris, the member list and the caller's own names.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.ArrayList;

/**
 * Class: 电话接口-请求类（数据层 -> sdk层）
 */
public class CreateCallAPITrans {
    public int theCallType;                         //呼叫类型
    public int theMediaType;                        //媒体类型
    public String remoteUri;                        //被叫/会议/加密聊天对外号码
    public String confUri;                          //会议Id（UCSDK内部使用）
    public String chatRoomUri;                      //群组聊天
    /**
     * memberListCount is a separate int that nothing here derives from memberList, so a caller
     * filling in 3 members sets it to 3 itself.
     */
    public ArrayList<CallONEMemberInfo> memberList; //成员列表
    public int memberListCount;                     //成员个数
    public int directCallMembers;                   //成员进行直呼
    /**
     * myName and myNameEn mirror the senderName and senderNameEn pair of CmdSenderName.
     */
    public String myName;                           //主叫自身名称（中文）
    public String myNameEn;                         //主叫自身名称（英文）
    public int joinConfType;                        //入会类型（普通、电子大屏2或电子白板3）
    public String confName;                         //普通会议：多呼多-会议主题

    @Override
    public String toString() {
        // memberList prints inside list brackets, with each CallONEMemberInfo printed through its
        // own toString.
        return "CreateCallAPITrans{" +
                "theCallType=" + theCallType +
                ", theMediaType=" + theMediaType +
                ", remoteUri='" + remoteUri + '\'' +
                ", confUri='" + confUri + '\'' +
                ", chatRoomUri='" + chatRoomUri + '\'' +
                ", memberList=" + memberList +
                ", memberListCount=" + memberListCount +
                ", directCallMembers=" + directCallMembers +
                ", myName='" + myName + '\'' +
                ", myNameEn='" + myNameEn + '\'' +
                ", joinConfType=" + joinConfType +
                ", confName='" + confName + '\'' +
                '}';
    }
}
