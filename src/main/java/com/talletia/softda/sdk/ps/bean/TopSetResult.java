package com.talletia.softda.sdk.ps.bean;

import java.util.HashMap;

/**
 * The reply to pinning or unpinning a chat, or to switching its auto-translate: chatUriMap is the engine's
 * list after the change.
 */
public class TopSetResult
{
    /** MuteStarTopResult's muteResultType */
    public int callbackType = -1;

    public String chatUri;

    public int resultCode;

    public boolean success;

    public HashMap<String, String> chatUriMap;

    @Override
    public String toString()
    {
        return "TopSetResult{" + "callbackType=" + callbackType + ", chatUri='" + chatUri + '\'' + ", resultCode=" + resultCode
                + ", success=" + success + ", chatUriMap=" + chatUriMap + '}';
    }
}
