/*
 * Error category for database failures, with two factory methods that build fixed codes. Each
 * exception overload first overwrites the inherited category field with the class name and the
 * message. It then wraps this code in a BusinessException and returns what
 * ExceptionDispatcher.dispatch gives back.
 */
package cn.com.talletia.lib.zm.base.vo;

import cn.com.talletia.app.base.exception.BaseException;
import cn.com.talletia.app.base.exception.BusinessException;
import cn.com.talletia.app.base.exception.ErrorCategory;
import cn.com.talletia.app.base.exception.ExceptionDispatcher;

public class DbErrorCodes extends ErrorCategory {
    /**
     * Each factory call makes a new instance, so the category written by exception() is not shared
     * between callers.
     */
    public static DbErrorCodes dbFailed(){
        final int code = 14433;
        return new DbErrorCodes(code,"dbFailed");
    }
    public static DbErrorCodes dbError(){
        final int code = 14434;
        return new DbErrorCodes(code,"dbError");
    }
    public DbErrorCodes(int code, String desc) {
        super(code, desc);
    }

    @Override
    public BaseException exception(Throwable e) {
        category = getClass().getSimpleName() + " : " + e.getMessage();
        return ExceptionDispatcher.dispatch(new BusinessException(this, e));
    }

    @Override
    public BaseException exception(String message) {
        category = getClass().getSimpleName() + " : " + message;
        return ExceptionDispatcher.dispatch(new BusinessException(this, message));
    }

    @Override
    public BaseException exception(String message, Throwable inner) {
        category = getClass().getSimpleName() + " : " + message;
        // Here the code is attached through errorCode(this), not through the constructor as in the
        // other two overloads.
        return ExceptionDispatcher.dispatch(new BusinessException(message,inner).errorCode(this));
    }
}
