/*
 * Abstract Resettable whose reset() does nothing, leaving subclasses free to override it.
 */
package cn.com.talletia.app.base.widget;

public abstract class ResettableWidget<Style, View extends android.view.View>  implements Resettable<Style, View> {

  @Override
  public void reset() {

  }
}
