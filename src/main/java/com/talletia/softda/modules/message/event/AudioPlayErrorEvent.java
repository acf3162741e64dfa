/*
 * Event reporting an audio playback error code with an untyped payload and post tag. A static map
 * shared by all callers holds messages by string key.
 */
package com.talletia.softda.modules.message.event;

import androidx.collection.SimpleArrayMap;

import com.talletia.softda.im.bean.ImMessage;

public class AudioPlayErrorEvent
{
    private int errorCode;
    
    private Object object;
    
    private String postTag;
    
    /**
     * One map for the whole class, not per event. SimpleArrayMap has no locking, so access from
     * several threads needs outside sync.
     */
    private static SimpleArrayMap<String, ImMessage> rePairMsgMap = new SimpleArrayMap<>();
    
    public AudioPlayErrorEvent(int errorCode, Object object, String postTag)
    {
        this.errorCode = errorCode;
        this.object = object;
        this.postTag = postTag;
    }
    
    public String getPostTag()
    {
        return postTag;
    }
    
    public int getErrorCode()
    {
        return errorCode;
    }
    
    public Object getObject()
    {
        return object;
    }
    
    /**
     * A second put under the same key replaces the earlier message.
     */
    public static void putRePairMsg(String key, ImMessage rePairMsg)
    {
        rePairMsgMap.put(key, rePairMsg);
    }
    
    /**
     * Returns null when nothing is stored under the key.
     */
    public static ImMessage getRePairMsg(String key)
    {
        return rePairMsgMap.get(key);
    }
    
    public static void removeRepairMsgMap(String key)
    {
        rePairMsgMap.remove(key);
    }
    
    @Override
    public String toString()
    {
        return "AudioPlayErrorEvent{" + "errorCode=" + errorCode + ", object=" + object + ", postTag='" + postTag + '\'' + '}';
    }
}
