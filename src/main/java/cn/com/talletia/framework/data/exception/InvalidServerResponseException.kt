package cn.com.talletia.framework.data.exception

/**
 * 服务端返回无法识别的数据异常
 */
class InvalidServerResponseException(msg:String) : CodedRuntimeException(1100001, msg)
