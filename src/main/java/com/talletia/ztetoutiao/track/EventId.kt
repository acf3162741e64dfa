package com.talletia.ztetoutiao.track

/**
 * 搜索
 */
const val EVENT_ZTE_NEWS_SEARCH = "ZTENews_Search"
/**
 * 频道页
 */
const val EVENT_VIEW_ZTE_CHANNEL = "ZTENews_ViewChannel"
/**
 * 头条
 */
const val EVENT_VIEW_ZTE_NEWS = "ZTENews_ViewZTENews"
/**
 * 发现
 */
const val EVENT_CLICK_DISCOVER = "ZTENews_ClickDiscover"
/**
 * 历史
 */
const val EVENT_CLICK_HOSTORY = "ZTENews_ClickHistory"
/**
 * 新闻详情
 */
const val EVENT_VIEW_NEWZ_ITEM = "ZTENews_NewsItem"
