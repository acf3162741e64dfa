package cn.com.talletia.app.ztesearch.utils.exception

/**
 * 未知类型
 */
class UnkownTypeException : Exception()
