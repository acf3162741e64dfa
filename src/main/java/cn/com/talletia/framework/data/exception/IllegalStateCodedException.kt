package cn.com.talletia.framework.data.exception

/**
 * 非法状态的异常
 */
class IllegalStateCodedException(msg:String) : CodedRuntimeException(1000002,msg)
