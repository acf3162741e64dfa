/*
 * Holds the update's errorCode and the kind of change in chatRoomUpdateType, both set once in the
 * constructor, while BaseMsgEvent keeps the uri of the chat room concerned.
 */
package com.talletia.softda.modules.message.event;

/**
 * The chat room's info was updated; chatRoomUpdateType is the operation done.
 */
public class UpdateChatRoomInfoEvent extends BaseMsgEvent
{
    private int errorCode;
    private int chatRoomUpdateType;

    public UpdateChatRoomInfoEvent(int errorCode, int chatRoomUpdateType, String sessionUri)
    {
        super(sessionUri);
        this.errorCode = errorCode;
        this.chatRoomUpdateType = chatRoomUpdateType;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public int getChatRoomUpdateType()
    {
        return chatRoomUpdateType;
    }
}
