/*
 * Event for one merged-forward sub-message finished decrypting, keyed by its parent message id.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

/**
 * 合并转发的子消息解密完成事件
 *
 */
public class CombineSubMsgDecryptFinishedEvent
{
    private String parentMsgId;
    private ImMessage msg;
    
    public CombineSubMsgDecryptFinishedEvent(String parentMsgId, ImMessage msg)
    {
        this.parentMsgId = parentMsgId;
        this.msg = msg;
    }
    
    public String getParentMsgId()
    {
        return parentMsgId;
    }
    
    /**
     * Returns the decrypted sub-message given at construction.
     */
    public ImMessage getSubMsg()
    {
        return msg;
    }
    
    @Override
    public String toString()
    {
        return "CombineSubMsgDecryptFinishedEvent{" + "parentMsgId='" + parentMsgId + '\'' + ", msg=" + msg + '}';
    }
}
