/*
 * Marker event type with no data, used with LiveEventBus.
 */
package cn.com.talletia.router.topnews

import com.jeremyliao.liveeventbus.core.LiveEvent

class ShowTopEvent : LiveEvent
