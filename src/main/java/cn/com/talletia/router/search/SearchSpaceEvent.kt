package cn.com.talletia.router.search

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 空间搜索界面关注或者取消关注后发通知给搜索界面
 */
class SearchSpaceEvent(
        var type: SearchEnumEventType,                          // 通知类型
        var data: Map<String, Any> = emptyMap()          // 流动数据，可为空
) : LiveEvent
