package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.List;

/**
 * The messages of a chat room that mention the user were found.
 */
public class QueryAtMeMsgsFinishedEvent extends BaseMsgEvent
{
    private List<ImMessage> msgList;

    public QueryAtMeMsgsFinishedEvent(String sessionUri, List<ImMessage> msgList)
    {
        super(sessionUri);
        this.msgList = msgList;
    }

    public List<ImMessage> getMsgList()
    {
        return msgList;
    }
}
