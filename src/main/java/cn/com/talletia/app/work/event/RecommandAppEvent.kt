/*
 * Event posted through LiveEventBus that carries one recommended Zapp.
 */
package cn.com.talletia.app.work.event

import cn.com.talletia.app.work.domain.model.Zapp
import com.jeremyliao.liveeventbus.core.LiveEvent

data class RecommandAppEvent(val zapp: Zapp) : LiveEvent
