package cn.com.talletia.app.ztesearch.utils.handler

/**
 * 功能：搜索模块处理器基类接口
 * 说明：定义所有搜索处理器的基本类型
 */
interface BaseSearchHandler
