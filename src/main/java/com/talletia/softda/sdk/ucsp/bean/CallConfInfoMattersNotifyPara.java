/*
 * Describes a conference-information notification. aNotifyType names the event, and the five lists
 * sort the affected conferences by action: creation, base-info update, member update, full update
 * and deletion.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.ArrayList;

/**
 * 会议信息事件回调
 */
public class CallConfInfoMattersNotifyPara {

    public String streamingNO;
    public int aNotifyType;// 通知消息类型
    public ConfCallBriefInfo correspondingConfCall;// 对应的会议数据
    public boolean isGroupConf;// 是否是群组会议
    public ArrayList<ConfCallBriefInfo> needCreateCallList;// 新增会议列表
    public ArrayList<ConfCallBriefInfo> needUpdateBaseInfoCallList;// 更新会议基本信息列表
    public ArrayList<ConfCallBriefInfo> needUpdateMembersCallList;// 更新会议成员列表
    public ArrayList<ConfCallBriefInfo> needUpdateAllCallList;// 更新会议详情
    public ArrayList<ConfCallBriefInfo> needDeleteCallList;// 删除会议

    /**
     * Prints only the first four fields. The five conference lists are left out of the log output.
     */
    @Override
    public String toString() {
        return "CallConfInfoMattersNotifyPara{" +
                "streamingNO='" + streamingNO + '\'' +
                ", aNotifyType=" + aNotifyType +
                ", correspondingConfCall=" + correspondingConfCall +
                ", isGroupConf=" + isGroupConf +
                '}';
    }
}
