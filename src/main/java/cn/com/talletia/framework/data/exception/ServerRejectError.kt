package cn.com.talletia.framework.data.exception

/**
 * 服务端拒绝请求服务
 */
class ServerRejectError(errCode: Int, msg:String) : CodedRuntimeException(errCode+1120000, msg)
