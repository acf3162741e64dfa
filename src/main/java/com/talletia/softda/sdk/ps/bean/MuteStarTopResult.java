/*
 * Holds the reply to a chat configuration request: a notify type, request id, result code and
 * success flag, one result type per setting, the affected chat uri or uri map, and a
 * personal-config bitmap.
 */
package com.talletia.softda.sdk.ps.bean;

import java.util.HashMap;

public class MuteStarTopResult implements Cloneable
{
    /**
     * 类型见RosterInfo 具体看SetResultType
     */
    public int notifyType = -1;

    /**
     * 操作成功返回的reqId
     */
    public String reqId;

    /**
     * 操作返回错误码
     */
    public int resultCode;

    /**
     * 操作响应
     */
    public boolean success;

    /**
     * 配置
     */
    public int muteResultType = -1;
    /**
     * These result types start at -1 like muteResultType, while setAutoTranslateType has no
     * initializer and starts at 0.
     */
    public int concernGroupResultType = -1;
    public int setTopResultType = -1;
    public int setAutoTranslateType;

    public String chatUri;
    public HashMap<String, String> chatUriMap;

    /**
     * 数据缓存表PERSONAL_CONFIG_TYPE，已废弃
     */
    @Deprecated
    public int audioToTextNotifyType;

    /**
     * 实时语音消息转换
     */
    @Deprecated
    public boolean autoConvertToTxt;

    /**
     * 与cm和hx交互的个人配置修改类型bitmap
     */
    public int personalConfigType;

    public String sBody;

    /**
     * Object.clone copies fields shallowly, so the clone and the original share one chatUriMap
     * instance. Put a new map in the clone before changing it on its own.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return (MuteStarTopResult) super.clone();
    }

    /**
     * The deprecated fields, personalConfigType and sBody are left out of this text.
     */
    @Override
    public String toString()
    {
        return "MuteStarTopResult{" + "notifyType=" + notifyType + ", reqId='" + reqId + '\''
            + ", resultCode=" + resultCode + ", success=" + success + ", muteResultType=" + muteResultType + ", concernGroupResultType="
            + concernGroupResultType + ", setTopResultType=" + setTopResultType + ", setAutoTranslateType=" + setAutoTranslateType + ", chatUri='" + chatUri + "', chatUriMap='" + chatUriMap + '\'' + '}';
    }
}
