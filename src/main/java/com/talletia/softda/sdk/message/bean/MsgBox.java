/*
 * Describes one message box, with its id, name, logo, mute flag, etag and the chat rooms it holds,
 * keyed in chatList; toString prints them all, the chat rooms through their own toString.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.HashMap;

public class MsgBox
{
    public String boxId;
    public String boxName;
    public String boxLogo;
    //是否免打扰
    public String isMute;
    public String etag;
    public HashMap<String, MsgBoxChatRoomInfo> chatList;

    public MsgBox(){

    }

    @Override
    public String toString()
    {
        return "MsgBox{" +
            "boxId='" + boxId + '\'' +
            ", boxName='" + boxName + '\'' +
            ", boxLogo='" + boxLogo + '\'' +
            ", isMute='" + isMute + '\'' +
            ", etag='" + etag + '\'' +
            ", chatList=" + chatList +
            '}';
    }
}
