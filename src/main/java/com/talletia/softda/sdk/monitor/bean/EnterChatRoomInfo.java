/*
 * Records entering a chat room, with the chat type, the target uri and two timing values, all kept
 * as Strings. The fields start null, so toString prints null for any that were not set.
 */
package com.talletia.softda.sdk.monitor.bean;

public class EnterChatRoomInfo extends BaseInfo
{
    public String chatType ;
    public String uri;//群号/用戶號
    public String decImgTime;
    public String restTime;

    @Override
    public String toString() {
        return "EnterChatRoomInfo{" +
                "chatType='" + chatType + '\'' +
                ", uri='" + uri + '\'' +
                ", decImgTime='" + decImgTime + '\'' +
                ", restTime='" + restTime + '\'' +
                '}';
    }
}
