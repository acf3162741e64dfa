/*
 * Network-layer exception whose constructors pass straight to BaseException. A failure can carry a
 * message, a cause, an ErrorCode such as those from NetWorkErrorCode, extra data or format
 * arguments.
 */
package cn.com.talletia.android.http.exception;

import cn.com.talletia.android.http.util.LogTag;
import cn.com.talletia.app.base.exception.BaseException;
import cn.com.talletia.app.base.exception.ErrorCode;

public class NetWorkException extends BaseException {
    public NetWorkException(Throwable cause) {
        super(cause);
    }

    public NetWorkException(String msg) {
        super(msg);
    }

    public NetWorkException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NetWorkException(ErrorCode errorCode) {
        super(errorCode);
    }

    public NetWorkException(ErrorCode errorCode, Object data) {
        super(errorCode, data);
    }

    public NetWorkException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public NetWorkException(ErrorCode errorCode, Object[] args) {
        super(errorCode, args);
    }

    public NetWorkException(ErrorCode errorCode, Object[] args, Throwable cause) {
        super(errorCode, args, cause);
    }

    @Override
    public String getMessage() {
        // Every call logs the message at info level under the "NetWork" tag, so repeated reads
        // produce repeated log lines.
        String message = super.getMessage();
        LogTag.i("NetWork", "getMessage : " + message);
        return message;
    }
}
