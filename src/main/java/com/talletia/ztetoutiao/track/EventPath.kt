package com.talletia.ztetoutiao.track

/**
 * 埋点的父路径
 */
const val EVENT_PATH = "/ZTENews"
