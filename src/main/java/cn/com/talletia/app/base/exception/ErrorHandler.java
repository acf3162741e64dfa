/*
 * Callback that receives an error code instead of the listener broadcast.
 */
package cn.com.talletia.app.base.exception;

public interface ErrorHandler {

    void handle(ErrorCode errorCode);
}
