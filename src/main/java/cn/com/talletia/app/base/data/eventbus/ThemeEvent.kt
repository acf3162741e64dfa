package cn.com.talletia.app.base.data.eventbus

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * @description 主题事件
 * */
class ThemeEvent (val value: String) : LiveEvent
