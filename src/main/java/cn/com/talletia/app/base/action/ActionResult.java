/*
 * Holds an error code and message as a log entity and exposes the code and handler through
 * ErrorCode, so instances can be wrapped in exceptions for dispatch.
 */
package cn.com.talletia.app.base.action;

import cn.com.talletia.app.base.exception.ErrorCode;
import cn.com.talletia.app.base.exception.ErrorHandler;
import cn.com.talletia.lib.log.entity.LogEntity;

/**
 * 错误级别的基础
 *
 */
public class ActionResult extends LogEntity<String> implements ErrorCode{
  int code;
  String message2;

  /**
   * 错误处理者
   */
  ErrorHandler errorHandler;

  @Override
  public int getCode() {
    return code;
  }

  public ActionResult(int errCode, String errMsg){
    // The parent log entity is built from an empty DefaultEntry builder before the code and
    // message are stored.
    super(new DefaultEntry<String>());
    code = errCode;
    message2 = errMsg;
  }

  @Override
  public ErrorHandler handler() {
    return errorHandler;
  }

  /**
   * 默认实现。
   *
   * @param <T> 内容类型
   */
  public static class DefaultEntry<T> extends LogEntity.LogEntityBuilder {

  }
}
