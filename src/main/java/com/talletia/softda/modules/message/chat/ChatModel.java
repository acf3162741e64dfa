/*
 * Empty chat model that carries only the ChatModelTag marker and a fixed log tag.
 */
package com.talletia.softda.modules.message.chat;

/**
 * com.talletia.softda.modules.message.chat.ChatModel
 *
 * */
public final class ChatModel implements ChatContract.ChatModelTag
{
    private final String tag = "ChatModel";
    public ChatModel()
    {
    }
}
