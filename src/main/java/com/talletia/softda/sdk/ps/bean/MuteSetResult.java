package com.talletia.softda.sdk.ps.bean;

/**
 * The reply to setting or cancelling a chat's do-not-disturb (PSObserver.onMuteSetCallback/onMuteCancelCallback).
 */
public class MuteSetResult
{
    /** MuteStarTopResult's muteResultType */
    public int callbackType = -1;

    public String chatUri;

    public int resultCode;

    public boolean success;

    @Override
    public String toString()
    {
        return "MuteSetResult{" + "callbackType=" + callbackType + ", chatUri='" + chatUri + '\'' + ", resultCode=" + resultCode
                + ", success=" + success + '}';
    }
}
