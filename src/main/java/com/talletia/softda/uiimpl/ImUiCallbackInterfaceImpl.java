/*
 * Process-wide registry mapping string keys to Android Handlers: UI parts register a Handler under
 * a key, and other code posts a message to one key or to every registered Handler. Each send
 * enqueues Message.obtain(message), a separate copy for each target, so one message can reach
 * several handlers.
 */
package com.talletia.softda.uiimpl;

import android.os.Handler;
import android.os.Message;

import com.talletia.softda.util.UcsLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImUiCallbackInterfaceImpl
{
    private static Map<String, Handler> handlerMap = new ConcurrentHashMap<>();

    public static void registerHandler(String key, Handler uiHandler)
    {
        // The first Handler registered for a key stays; a later registration under the same key is
        // ignored until unregisterHandler removes it.
        if (!handlerMap.containsKey(key))
        {
            handlerMap.put(key, uiHandler);
        }
    }

    public static void unregisterHandler(String key)
    {
        handlerMap.remove(key);
    }

    public static void sendMessageToAll(Message message)
    {
        synchronized (handlerMap)
        {
            for (String key : handlerMap.keySet())
            {
                UcsLogger.logDebug("ImUiCallbackInterfaceImpl", "[sendAllMessage] key=" + key + "; what=" + message.what);
                // get may return null if the key was removed after keySet was read, hence the
                // check below.
                Handler currentHandler = handlerMap.get(key);
                if (currentHandler != null)
                {
                    currentHandler.sendMessage(Message.obtain(message));
                }
            }
        }
    }

    public static void sendMessage(String key, Message message)
    {
        UcsLogger.logDebug("ImUiCallbackInterfaceImpl", "[sendMessage] key=" + key + "; what=" + message.what);
        Handler currentHandler = handlerMap.get(key);
        if (null != currentHandler)
        {
            currentHandler.sendMessage(Message.obtain(message));
        }
    }
}
