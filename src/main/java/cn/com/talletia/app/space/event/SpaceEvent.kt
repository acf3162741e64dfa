/*
 * Carries an event type and a string-keyed payload, empty by default, as a LiveEventBus event.
 */
package cn.com.talletia.app.space.event

import cn.com.talletia.app.space.entity.enum_.EnumEventType
import com.jeremyliao.liveeventbus.core.LiveEvent

class SpaceEvent constructor(
    var type: EnumEventType,
    var data: Map<String, Any> = mapOf()
): LiveEvent
