/*
 * Top-level helpers, visible to Java as EventBusHelper, that wrap the default EventBus. Register
 * and unregister ignore null and check isRegistered first, so repeated calls do nothing.
 */
@file:JvmName("EventBusHelper")

package cn.com.talletia.app

import cn.com.talletia.lib.log.Logger2
import org.greenrobot.eventbus.EventBus

fun registerEventBus(subscriber: Any?) {
    if (subscriber == null) return
    // Checking first avoids the error EventBus raises when the same subscriber is registered
    // twice.
    if(!EventBus.getDefault().isRegistered(subscriber)) {
        Logger2.info("ContextProvider", "${subscriber.javaClass.simpleName} register EventBus...")
        EventBus.getDefault().register(subscriber)
    }
}

fun unregisterEventBus(subscriber: Any?) {
    if (subscriber == null) return
    if(EventBus.getDefault().isRegistered(subscriber)) {
        Logger2.info("ContextProvider", "${subscriber.javaClass.simpleName} unregister EventBus...")
        EventBus.getDefault().unregister(subscriber)
    }
}

/**
 * 发布事件
 * @param event 事件
 */
fun postEvent( event: Any?) {
    Logger2.info("ContextProvider", " postEvent...")
    // Events go to the default bus after a log line.
    EventBus.getDefault().post(event)
}
