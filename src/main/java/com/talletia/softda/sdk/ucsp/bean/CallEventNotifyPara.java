/*
 * Describes one call event. aNotifyEvent names the event, and theCallModelInfo is the call it
 * concerns. The boolean flags tell a receiver which parts of the call changed and which follow-up
 * notice the event carries. success, result and reqId tie the event to the request that led to it.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.ArrayList;

/**
 * 会议事件回调
 */
public class CallEventNotifyPara {

    public int aNotifyEvent;// 事件类型
    public CallModel theCallModelInfo;// 对应的语音/多媒体会议
    /**
     * Each change flag is an independent boolean, so one event can report several changes at once.
     * All of them default to false when unset.
     */
    public boolean mediaChanged;// 会议媒体类型属性是否有变化
    public boolean memberStatusChanged;// 会议成员状态属性是否有变化
    public boolean callBaseInfoChanged;// 会议基本属性是否有变化
    public int selfMicStatus;// 自己的麦克风状态
    public boolean chairManChanged;// 会议主持人属性是否有变化
    public int result; // 错误码(自定的)
    public boolean success;// 操作结果
    public boolean hadDeal;// 处理结果
    public String reqId;
    public boolean selfTalkingStatusChanged;// 自己的成员发言属性是否有变化
    /**
     * These two cause flags can be read alongside the change flags, and both default to false when
     * unset.
     */
    public boolean becauseOfLoginSuccess;// 通知是否因为重新登录成功导致的
    public boolean becauseOfNetPacketReceiveLongTimeBad;// 通知是否因为网络长时间不好导致的
    /**
     * The had-prefixed flags mark which follow-up notices this event carries. Each defaults to
     * false.
     */
    public boolean hadCallWillEndNotify;// 是否通知将要结束会议（邀请结束会议通过它）
    public boolean hadCallProlongNotify;// 是否通知续会
    public boolean hadSelfProlongResultNotify;// 是否通知自己发起会议延长的结果
    public boolean hadSelfApplyToBeChairManResultNotify;// 是否通知自己的查看模式申请成为主持人的结果
    /**
     * Both member lists hold URIs and stay null when not filled. In that case toString prints null
     * for them.
     */
    public ArrayList<String> newConnectedMembers;//  新增的会议成员uri
    public ArrayList<String> newDisConnectedMembers;// 停止通话的会议成员uri
    public String prolongConfOpeartor;// 会议延长操作者ID
    public CmdSenderName prolongConfOpeartorName;// 会议延长操作者信息

    /**
     * Prints every field, including the nested call model, both member lists and the operator name
     * object.
     */
    @Override
    public String toString() {
        return "CallEventNotifyPara{" +
                "aNotifyEvent=" + aNotifyEvent +
                ", theCallModelInfo=" + theCallModelInfo +
                ", mediaChanged=" + mediaChanged +
                ", memberStatusChanged=" + memberStatusChanged +
                ", callBaseInfoChanged=" + callBaseInfoChanged +
                ", selfMicStatus=" + selfMicStatus +
                ", chairManChanged=" + chairManChanged +
                ", result=" + result +
                ", success=" + success +
                ", hadDeal=" + hadDeal +
                ", reqId='" + reqId + '\'' +
                ", selfTalkingStatusChanged=" + selfTalkingStatusChanged +
                ", becauseOfLoginSuccess=" + becauseOfLoginSuccess +
                ", becauseOfNetPacketReceiveLongTimeBad=" + becauseOfNetPacketReceiveLongTimeBad +
                ", hadCallWillEndNotify=" + hadCallWillEndNotify +
                ", hadCallProlongNotify=" + hadCallProlongNotify +
                ", hadSelfProlongResultNotify=" + hadSelfProlongResultNotify +
                ", hadSelfApplyToBeChairManResultNotify=" + hadSelfApplyToBeChairManResultNotify +
                ", newConnectedMembers="+newConnectedMembers +
                ", newDisConnectedMembers="+newDisConnectedMembers +
                ", prolongConfOpeartor='"+prolongConfOpeartor +'\''+
                ", prolongConfOpeartorName="+prolongConfOpeartorName+
                '}';
    }
}
