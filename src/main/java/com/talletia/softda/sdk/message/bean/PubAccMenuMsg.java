package com.talletia.softda.sdk.message.bean;

/**
 * A public account menu's action sent to the account (MsgManager.sendPubMenuMsg): the menu item's
 * id and content, the message type (7: a click) and the account's id.
 */
public class PubAccMenuMsg
{
    public String menuId;

    public int msgType;

    public String content;

    public String pubAccId;

    @Override
    public String toString()
    {
        return "PubAccMenuMsg{" + "menuId='" + menuId + '\'' + ", msgType=" + msgType + ", content='" + content + '\''
                + ", pubAccId='" + pubAccId + '\'' + '}';
    }
}
