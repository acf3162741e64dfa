/*
 * Plain Exception subclass that carries only a message and no error code.
 */
package cn.com.talletia.framework.data.exception

class LogicError(msg:String) : Exception(msg)
