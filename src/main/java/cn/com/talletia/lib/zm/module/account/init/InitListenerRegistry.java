/*
 * Keeps a process-wide static list of ActionCallback listeners and broadcasts start and finish
 * events to them in registration order. Each broadcast iterates over a copy of the list. No method
 * removes a listener.
 */
package cn.com.talletia.lib.zm.module.account.init;

import cn.com.talletia.lib.zm.module.account.callback.ActionCallback;

import java.util.LinkedList;

/**
 * 模块初始化监听相关操作类。 <br/>
 * 包括注册对应事件接口，以及开始和完成初始化的回调事件。
 */
public class InitListenerRegistry {
    static private LinkedList<ActionCallback> listeners = new LinkedList<>();


    /**
     * 注册相关初始化相关事件回调。
     * @param listener 事件回调
     */
    static public void register(ActionCallback listener) {
        listeners.add(listener);
    }

    /**
     * 开始初始化操作。
     */
    static public void notifyStart() {
        // Iterating over a copy means a callback that registers another listener does not cause a
        // ConcurrentModificationException. A listener added during the broadcast is only called on
        // the next one.
        LinkedList<ActionCallback> callbacks = new LinkedList<ActionCallback>(InitListenerRegistry.listeners);
        for (ActionCallback callback : callbacks) {
            callback.onStart();
        }
    }

    /**
     * 完成初始化操作。
     */
    static public void notifyFinish() {
        LinkedList<ActionCallback> callbacks = new LinkedList<ActionCallback>(InitListenerRegistry.listeners);
        for (ActionCallback callback : callbacks) {
            callback.onFinish();
        }
    }
}
