package cn.com.talletia.app.base.data.eventbus

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * @description 语言事件
 * */
class LanguageEvent(
    val language:String
) : LiveEvent
