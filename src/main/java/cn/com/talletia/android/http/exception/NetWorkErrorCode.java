/*
 * Builds network error categories. Each static factory returns a fresh NetWorkErrorCode with a
 * fixed code and name string. A third constructor also attaches an ErrorHandler.
 */
package cn.com.talletia.android.http.exception;

import cn.com.talletia.app.base.exception.ErrorCategory;
import cn.com.talletia.app.base.exception.ErrorHandler;

public class NetWorkErrorCode extends ErrorCategory {
    public NetWorkErrorCode(int code, String msg) {
        super(code, msg);
    }

    public NetWorkErrorCode(int code, String msg, ErrorHandler errorHandler){
        super(code, msg, errorHandler);
    }

    /** http 错误，所有的http错误都会返回该信息 **/
    public static NetWorkErrorCode httpError(){
        // Every call creates a new instance, so two results compared with == are never the same
        // object.
        return new NetWorkErrorCode(0x3601, "httpError");
    }
    /** http 请求连接失败 **/
    public static NetWorkErrorCode httpFailed(){
        return new NetWorkErrorCode(0x3602, "httpFailed");
    }
    /** http 请求返回解析失败 **/
    public static NetWorkErrorCode httpResponCastFailed(){
        return new NetWorkErrorCode(0x3603, "httpResponCastFailed");
    }
    /** http 请求超时，读取超时，SocketTimeoutException **/
    public static NetWorkErrorCode httpSockedTimeOutFailed(){
        return new NetWorkErrorCode(0x3604, "httpSockedTimeOutFailed");
    }
    /** http 请求超时，连接超时 **/
    public static NetWorkErrorCode httpConnectTimeOutFailed(){
        return new NetWorkErrorCode(0x3604, "httpConnectTimeOutFailed");
    }
}
