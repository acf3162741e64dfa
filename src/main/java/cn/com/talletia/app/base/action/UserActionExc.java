/*
 * Exception that carries an ErrorCode to the exception dispatcher.
 */
package cn.com.talletia.app.base.action;

import cn.com.talletia.app.base.exception.BaseException;
import cn.com.talletia.app.base.exception.ErrorCode;

/**
 * 用户行为类的异常实体。
 *
 */
public class UserActionExc extends BaseException{
  Throwable throwable;

  public UserActionExc(ErrorCode errorCode) {
    super(errorCode);
  }

  @Override
  protected void init() {
    super.init();
  }

  @Override
  public Throwable fillInStackTrace() {
    return this;
  }

}
