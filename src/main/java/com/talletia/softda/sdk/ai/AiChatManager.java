/*
 * Gives one lazily created entry point for AI chat calls into the native layer. sendMsgNew checks
 * a BaseMessage, replaces a null msgTime with an empty string, and returns the Msg built by
 * JniNative. didEnterItRobotChatRoom reports entering the chat room whose URI comes from
 * AiMsgUtil. The class keeps no state besides its single instance.
 */
package com.talletia.softda.sdk.ai;

import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;

public class AiChatManager {

    private static final String TAG = "AiChatManager";

    /**
     * 单例实例
     */
    private static volatile AiChatManager instance;

    private AiChatManager() {
    }

    /**
     * Same double-checked locking as in SdkManager: the volatile field and the second null test
     * inside the lock ensure only one instance is ever published.
     */
    public static AiChatManager getInstance() {
        if (instance == null) {
            synchronized (AiChatManager.class) {
                if (instance == null) {
                    instance = new AiChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发送消息
     *
     * @param reqId
     * @param baseMessage
     */
    public Msg sendMsgNew(String reqId, BaseMessage baseMessage) throws SdkException {
        // reqId is only logged here and is not checked, unlike in didEnterItRobotChatRoom.
        SdkLog.i(TAG, "sendMsgNew reqId[" + reqId + "]");

        if (baseMessage == null) {
            throw new SdkException("msg is null");
        }

        if (StringUtils.isEmpty(baseMessage.chatRoomUri)) {
            throw new SdkException("chatRoomUri is empty");
        }

        // Writes the empty string back into the caller's BaseMessage, so the object is changed
        // even if the native send fails.
        if (baseMessage.msgTime == null) {
            baseMessage.msgTime = "";
        }


        Msg retMsg = JniNative.jniSendMsgNew(reqId, baseMessage);
        SdkLog.i(TAG, "sendMsgNew retMsg[" + retMsg + "]");
        return retMsg;
    }

    public void didEnterItRobotChatRoom(String reqId, String entity) throws SdkException {

        SdkLog.i(TAG, "didEnterItRobotChatRoom reqId[" + reqId + "]");
        if (StringUtils.isEmpty(reqId)) {
            throw new SdkException("reqId is empty");
        }

        // The chat room URI always comes from AiMsgUtil, not from the caller.
        String chatRoomUri = AiMsgUtil.getItRobotChatUri();

        // entity is passed without any check; the four trailing ints are fixed literals for every
        // call.
        JniNative.jniDidEnterChatRoom(reqId, chatRoomUri, entity, 5, 0, 18, 0);
    }
}
