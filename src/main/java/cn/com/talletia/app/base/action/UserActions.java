/*
 * Wraps a message in a user-action exception and sends it straight to ExceptionDispatcher. Errors
 * use code 13654 and notices use 13655, so handlers can tell them apart.
 */
package cn.com.talletia.app.base.action;

import cn.com.talletia.app.base.exception.ExceptionDispatcher;

/**
 * 用户行为的结果。 特指用户操作的结果，并进行类型分发。
 *
 * @param <T> 结果类型
 */
public class UserActions<T> extends ActionResult{

  public UserActions(int errCode, String errMsg) {
    super(errCode, errMsg);
  }

  /**
   * 异常的创建
   */
  private UserActionExc createException(){
    // The result itself is passed as the ErrorCode, so the exception carries this result's code
    // and handler.
    return new UserActionExc(this);
  }

  /**
   * 错误异常
   * @param error 错误信息
   */
  public static void throwError(String error){
    UserActions<String> actions = new UserActions<>(13654, error);
    ExceptionDispatcher.dispatch(actions.createException());
  }

  /**
   * 用户提示，通常提示而已
   * @param error 提示信息
   */
  public static void throwNotice(String error){
    UserActions<String> actions = new UserActions<>(13655, error);
    ExceptionDispatcher.dispatch(actions.createException());
  }

}
