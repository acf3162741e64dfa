package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.List;

/**
 * The messages of one group member in a chat room were found.
 */
public class QueryGroupMemberMsgsFinishedEvent extends BaseMsgEvent
{
    private List<ImMessage> msgList;

    public QueryGroupMemberMsgsFinishedEvent(String sessionUri, List<ImMessage> msgList)
    {
        super(sessionUri);
        this.msgList = msgList;
    }

    public List<ImMessage> getMsgList()
    {
        return msgList;
    }
}
