/*
 * Keeps each chat room's pinned top messages in memory, in one static concurrent map keyed by room
 * URI. putChatTopMsgs and removeChatTopMsgs edit entries directly. updateChatTopMsgs rebuilds a
 * room's list from a SessionInfo, and getChatTopMsg returns the list's first element.
 */
package com.talletia.softda.modules.message;

import com.talletia.softda.sdk.message.bean.ChatTopMsg;
import com.talletia.softda.sdk.message.bean.SessionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ChatTopMsgCache {

    /**
     * ConcurrentHashMap rejects null keys and values, so a null room URI, or a null list passed to
     * put, throws NullPointerException.
     */
    public static ConcurrentHashMap<String, List<ChatTopMsg>> chatTopMsgsMap =
        new ConcurrentHashMap<>();

    /**
     * 获取聊天室置顶消息
     *
     * @param chatRoomUri 聊天室ID
     * @return chatTopMsg  聊天室置顶信息
     */
    public static ChatTopMsg getChatTopMsg(String chatRoomUri) {
        if (!chatTopMsgsMap.containsKey(chatRoomUri)) {
            return null;
        }
        List<ChatTopMsg> chatTopMsgList = chatTopMsgsMap.get(chatRoomUri);
        if (chatTopMsgList == null || chatTopMsgList.isEmpty()) {
            return null;
        }
        return chatTopMsgList.get(0);
    }

    /**
     * 保存加载下来的聊天室的置顶消息
     *
     * @param chatRoomUri 聊天室id
     * @param tempTopMsgs 置顶信息列表
     */
    public static void putChatTopMsgs(String chatRoomUri, List<ChatTopMsg> tempTopMsgs) {
        chatTopMsgsMap.put(chatRoomUri, tempTopMsgs);
    }

    /**
     * 删除内存中的置顶消息
     *
     * @param chatRoomUri 聊天室ID
     */
    public static void removeChatTopMsgs(String chatRoomUri) {
        if (chatTopMsgsMap.containsKey(chatRoomUri)) {
            chatTopMsgsMap.remove(chatRoomUri);
        }
    }

    /**
     * 更新内存中该聊天室的置顶消息
     * @param sessionInfo 会话信息
     */
    public static void updateChatTopMsgs(SessionInfo sessionInfo) {
        // An empty valid-ID list drops the room's entry; an empty message map with a non-empty ID
        // list leaves the cache unchanged.
        if (sessionInfo.validTopMsgList == null || sessionInfo.validTopMsgList.isEmpty()) {
            removeChatTopMsgs(sessionInfo.chatRoomUri);
            return;
        }
        if (sessionInfo.chatTopMsgMap == null || sessionInfo.chatTopMsgMap.isEmpty()) {
            return;
        }
        List<ChatTopMsg> localChatTopMsgs = chatTopMsgsMap.get(sessionInfo.chatRoomUri);
        // An existing list is cleared and refilled in place, so anyone holding that list instance
        // sees the new contents.
        if (localChatTopMsgs == null) {
            localChatTopMsgs = new ArrayList<>();
        } else {
            localChatTopMsgs.clear();
        }

        // Order follows validTopMsgList, and IDs absent from chatTopMsgMap are skipped: IDs [m2,
        // m1, m9] with only m1 and m2 in the map give [m2, m1], so getChatTopMsg returns m2.
        for(String topMsgId: sessionInfo.validTopMsgList) {
            ChatTopMsg topMsg = sessionInfo.chatTopMsgMap.get(topMsgId);
            if (topMsg != null) {
                localChatTopMsgs.add(topMsg);
            }
        }

        putChatTopMsgs(sessionInfo.chatRoomUri,localChatTopMsgs);
    }
}
