/*
 * Wraps android.os.Message creation for the group module. Each helper fills what, arg1, arg2, obj
 * or data on a pooled Message from Message.obtain() and passes it to ImUiCallbackInterfaceImpl,
 * either for every receiver or for one named receiver. sendMessageToHandler sends to
 * MainService.mainHandler instead. postSessionInfoUpdate skips messages and posts a
 * SessionInfoUpdateEvent on the default EventBus.
 */
package com.talletia.softda.sdk_groupmodule.contact;

import android.os.Bundle;
import android.os.Message;

import com.talletia.softda.MainService;
import com.talletia.softda.modules.message.event.SessionInfoUpdateEvent;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于群组模块下消息和信号的分发
 */

public class GroupMessageSender {

    public static void dispatchMessage(Message message) {
        ImUiCallbackInterfaceImpl.sendMessageToAll(message);
    }
    public static void dispatchMessage(String receiverName, Message message) {
        ImUiCallbackInterfaceImpl.sendMessage(receiverName, message);
    }

    public static void sendStringMessage(String message) {
        Message sendMessage = Message.obtain();
        // Uses the same what code as sendSignal but carries the string in obj.
        sendMessage.what = 12;
        sendMessage.obj = message;
        dispatchMessage(sendMessage);
    }

    /**
     * 发送 what 为 12 且不带数据的信号
     */
    public static void sendSignal() {
        Message message = Message.obtain();
        message.what = 12;
        dispatchMessage(message);
    }

    public static void sendMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        dispatchMessage(message);
    }

    public static void sendMessageWithData(int what, int arg1, Object obj, Bundle data) {
        final Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        message.setData(data);
        dispatchMessage(message);
    }

    public static void sendMessageToHandler(int what, int arg1, int arg2, Object obj, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.setData(data);
        MainService.mainHandler.sendMessage(msg);
    }

    public static void postSessionInfoUpdate(String sessionUri) {
        // 直接 post SessionInfoUpdateEvent
        EventBus.getDefault().post(new SessionInfoUpdateEvent(sessionUri, 0));
    }
}
