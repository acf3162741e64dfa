package com.talletia.softda.sdk.ps.bean;

/**
 * The reply to starring or unstarring a chat (PSObserver.onStarSetCallback/onStarCancelCallback).
 */
public class StarSetResult
{
    /** MuteStarTopResult's muteResultType */
    public int callbackType = -1;

    public String chatUri;

    public int resultCode;

    public boolean success;

    @Override
    public String toString()
    {
        return "StarSetResult{" + "callbackType=" + callbackType + ", chatUri='" + chatUri + '\'' + ", resultCode=" + resultCode
                + ", success=" + success + '}';
    }
}
