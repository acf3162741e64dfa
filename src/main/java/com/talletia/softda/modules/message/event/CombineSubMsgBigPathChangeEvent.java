/*
 * Event listing merged-forward sub-messages whose large attachments finished downloading, for
 * their paths to be updated.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.List;

/**
 * 合并转发的子消息大附件下载完成更改事件
 *
 */
public class CombineSubMsgBigPathChangeEvent
{
    private List<ImMessage> msgList;
    
    public CombineSubMsgBigPathChangeEvent(List<ImMessage> msgList)
    {
        this.msgList = msgList;
    }
    
    public List<ImMessage> getMsgList()
    {
        return msgList;
    }
}
