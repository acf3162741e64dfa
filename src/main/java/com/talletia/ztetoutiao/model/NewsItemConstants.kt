/*
 * Holds query-string fragments for news detail URLs and the mutable default base URL that
 * NewsItemInfo falls back to.
 */
package com.talletia.ztetoutiao.model

// 最大显示的阅读数10000
const val MAX_READ_COUNT_SHOW = 10000

// URL 参数
const val FEED_ID = "feedId="
const val CHNNEL_ID = "channelId="
const val EM_TOKEN="token="
const val EMPNO="empNo="
const val LANG = "lang="
const val LANG_ZH = "zh"
const val LANG_EN = "en"
const val DEVICE_ANDROID = "device=Android"
const val IS_TOP_NEWS_VIDEO = "topNewsVideo="
const val AND = "&"

var BASE_HTML_URL = "https://news-api.example/search-mobileui"
