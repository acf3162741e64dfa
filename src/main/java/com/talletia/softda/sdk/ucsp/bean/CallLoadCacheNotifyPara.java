/*
 * Reports that cached call data for a user has finished loading. Two string-keyed maps give the
 * account's conferences and the conferences created from groups. toString prints all five fields.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.HashMap;

/**
 * 缓存加载完毕
 */
public class CallLoadCacheNotifyPara {

    public String streamingNO;
    public int aNotifyType;// 通知消息类型
    public String aUserURI;// 当前用户Uri
    public HashMap<String, ConfCallBriefInfo> confCallDic;// 该帐号下的语音/多媒体会议缓存信息
    public HashMap<String, String> groupConfCallList;// 该帐号下由群创建的会议

    @Override
    public String toString() {
        return "CallLoadCacheNotifyPara{" +
                "streamingNO=" + streamingNO +
                "aNotifyType=" + aNotifyType +
                ", aUserURI='" + aUserURI + '\'' +
                ", confCallDic=" + confCallDic +
                ", groupConfCallList=" + groupConfCallList +
                '}';
    }
}
