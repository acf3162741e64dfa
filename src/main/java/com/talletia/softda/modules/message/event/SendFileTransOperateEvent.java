package com.talletia.softda.modules.message.event;

/**
 * An operation on the file transfer of the message at position: 1 resumes, 3 cancels.
 */
public class SendFileTransOperateEvent extends BaseMsgEvent
{
    private int position;
    private int operate;

    public SendFileTransOperateEvent(String sessionUri, int position, int operate)
    {
        super(sessionUri);
        this.position = position;
        this.operate = operate;
    }

    public int getPosition()
    {
        return position;
    }

    public int getOperate()
    {
        return operate;
    }
}
