/*
 * Reports the result of a conference-management operation: success flag and result code,
 * notification type, the conferences involved and the password-check rules when returned. toString
 * prints every field.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.ArrayList;

/**
 * 会议管理通知
 */
public class CallConfManageNotifyPara {

    public String streamingNO;
    public boolean success;
    public int result;
    public int aNotifyType;// 通知消息类型
    public ArrayList<ConfCallBriefInfo> confInfoList;
    public PwdCheckRuleInfo pwdCheckRuleInfo;// 密码检查规则信息

    @Override
    public String toString() {
        return "CallConfManageNotifyPara{" +
                "streamingNO='" + streamingNO + '\'' +
                ", success=" + success +
                ", result=" + result +
                ", aNotifyType=" + aNotifyType +
                ", confInfoList=" + confInfoList +
                ", pwdCheckRuleInfo=" + pwdCheckRuleInfo +
                '}';
    }

}
