/*
 * General Exception subclass that takes a message and an optional cause.
 */
package cn.com.talletia.framework.data.exception

/**
 *
 * 通用错误
 *
 */
class ZTEBaseException : Exception {
    constructor(msg:String):super(msg)
    constructor(msg:String,cause:Throwable):super(msg,cause)
}
