package cn.com.talletia.app.base.exception;

/**
 * Description: 异常错误码 <br>
 */
public interface ErrorCode {

    /**
     * Passed to exception listeners as their int category argument.
     */
    int getCode();

    /**
     * Describe: 异常错误处理句柄 <br>
     * null则默认，不为null则由此句柄处理 <br>
     */
    ErrorHandler handler();

}
