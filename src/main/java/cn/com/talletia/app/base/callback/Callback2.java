package cn.com.talletia.app.base.callback;

/**
 * 通用事件回调。
 */
public interface Callback2 {
  /**
   * 事件触发。
   */
  void onEvent();
}
