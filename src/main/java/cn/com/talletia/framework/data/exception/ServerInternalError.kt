package cn.com.talletia.framework.data.exception

/**
 * 服务端内部错误
 */
class ServerInternalError(errCode: Int, msg:String) : CodedRuntimeException(errCode+1110000, msg)
