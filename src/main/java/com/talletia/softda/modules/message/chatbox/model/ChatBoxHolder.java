/*
 * Static, process-wide slots for the single or group chat the user selected, read and written by
 * screens such as the chat box settings.
 */
package com.talletia.softda.modules.message.chatbox.model;

import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.sdk.message.bean.MsgBox;

/**
 * 存储用户选择的单聊或群聊
 *
 */
public class ChatBoxHolder
{

    private static MsgBox currentMsgBox;

    public static int msgBoxCount;

    public static int msgBoxType;
    public static int msgBoxUnread;
    public static String currentSessionUri = "";

    public static SessionSnapShot currentSnapShot;
    
    /**
     * Returns null until setCurrentMsgBox has stored a box; callers check for null.
     */
    public static MsgBox getCurrentMsgBox()
    {
        return currentMsgBox;
    }
    
    public static void setCurrentMsgBox(MsgBox newValue)
    {
        ChatBoxHolder.currentMsgBox = newValue;
    }

}
