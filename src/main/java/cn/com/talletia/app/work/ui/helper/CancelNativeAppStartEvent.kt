package cn.com.talletia.app.work.ui.helper

import cn.com.talletia.app.work.domain.model.Zapp
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * @Description: 取消启动本地应用事件
 */
class CancelNativeAppStartEvent(private val zapp: Zapp) : LiveEvent
