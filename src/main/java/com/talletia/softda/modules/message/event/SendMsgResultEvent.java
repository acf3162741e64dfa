package com.talletia.softda.modules.message.event;

/**
 * Result of sending a message in the chat sessionUri.
 */
public class SendMsgResultEvent extends BaseMsgEvent
{
    /**
     * Both the flag and the code are kept: success gives the plain outcome, resultCode the detail,
     * and BaseMsgEvent holds the session uri of the chat.
     */
    private boolean success;
    private int resultCode;

    public SendMsgResultEvent(boolean success, String sessionUri, int resultCode)
    {
        super(sessionUri);
        this.success = success;
        this.resultCode = resultCode;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public int getResultCode()
    {
        return resultCode;
    }
}
