/*
 * Carries a cache-load notification for a user, where notifyType tells failure from success. The
 * session, mute, star and map fields hold the loaded data for a success, per the field comments.
 * clone gives a copy whose session list can be changed on its own, while the other lists and maps
 * stay shared with the original.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatLoadCacheNotifyResult implements Cloneable
{
    public String reqId;
    
    /**
     * 通知类型，区分是更新缓存失败通还是更新缓存成功通知，通知客户端的类型见枚举值NotifyType 0 – 通知更新缓存失败 1 – 通知更新缓存成功
     */
    public int notifyType;
    
    /**
     * 用户URI
     */
    public String userUri;
    
    /**
     * notifyType= 1时，以下数据有效 返回的会话列表
     */
    public ArrayList<SessionInfo> sessionList;
    
    /**
     * notifyType= 1时，以下数据有效 返回的会话静音列表
     */
    public ArrayList<String> muteList;
    
    /**
     * notifyType= 1时，以下数据有效 返回的置顶会话列表
     */
    public ArrayList<String> starList;

    /**
     * 群聊会话的会话置顶顺序列表(key:chatRoomUri,value:sttTimeStamp)
     */
    public HashMap<String, String> setTopHashMap;

    /**
     * 群聊会话的自动翻译列表信息(key:chatRoomUri,value:目的语言)
     */
    public HashMap<String, String> autoTransHashMap;

    /**
     * 群聊天开启音频转文字相关信息(key:chatRoomUri,value:开启音频转文字时间戳)
     */
    public HashMap<String, String> audioToTextMap;

    /**
     * 该字段有值时说明已申请升级客户端
     */
    public ArrayList<SessionInfo> upgradeSesssionList;

    /**
     * 消息集合已读未读数信息
     */
    public HashMap<String, MsgBox> msgBoxInfos;

    
    @Override
    public Object clone() throws CloneNotSupportedException {
    	// This is a shallow copy first. Every field, including muteList, starList, the three maps,
    	// upgradeSesssionList and msgBoxInfos, still points to the same objects as the source.
    	ChatLoadCacheNotifyResult result = (ChatLoadCacheNotifyResult)super.clone();
    	
    	// A null sessionList stays null in the copy. Otherwise a fresh list is built, so adding or
    	// removing sessions in one object does not affect the other.
    	if(null != sessionList){
    		result.sessionList = new ArrayList<>();
    		for(SessionInfo session: sessionList){
    			// Each element is copied through SessionInfo.clone, so the new list holds the
    			// objects that call returns rather than the source's references.
    			result.sessionList.add((SessionInfo)session.clone());
    		}
    	}
    	
    	return result;
    }
    
    @Override
    public String toString()
    {
        // Prints every field, with each collection shown through its own toString.
        return "ChatLoadCacheNotifyResult{"
            + "reqId='" + reqId + '\''
            + ", notifyType=" + notifyType
            + ", userUri='" + userUri + '\''
            + ", sessionList=" + sessionList
            + ", muteList=" + muteList
            + ", starList=" + starList
            + ", setTopHashMap=" + setTopHashMap
            + ", autoTransHashMap=" + autoTransHashMap
            + ", audioToTextMap=" + audioToTextMap
            + ", upgradeSesssionList=" + upgradeSesssionList
            + ", msgBoxInfos=" + msgBoxInfos
            + '}';
    }
}
