/*
 * Carries the outcome of a message-box request or notification: success flag, request id, notify
 * type, result code, a single box, boxes keyed by box id and the list of boxes to delete.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgBoxMattersNotifyPara
{
    public boolean success;
    public String reqId;
    public int notifyType;
    public int resultCode;
    public MsgBox msgBox;
    //是一个hashMap，key为boxid，value为msgBox数据
    public HashMap<String, MsgBox> msgBoxInfos;

    //需要被删除的消息盒子
    public ArrayList<String> theNeedDelMsgBoxList;

    /**
     * notifyType is printed inside quotes although it is an int; nested boxes print through
     * MsgBox.toString.
     */
    @Override
    public String toString()
    {
        return "MsgBoxMattersNotifyPara{" +
            "reqId='" + reqId + '\'' +
            ", notifyType='" + notifyType + '\'' +
            ", success=" + success +
            ", resultCode=" + resultCode +
            ", msgBox=" + msgBox +
            ", msgBoxInfos=" + msgBoxInfos +
            ", theNeedDelMsgBoxList=" + theNeedDelMsgBoxList +
            '}';
    }
}
