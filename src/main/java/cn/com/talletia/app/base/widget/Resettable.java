/*
 * Declares a single reset() operation, typed by a Style and a View subtype.
 */
package cn.com.talletia.app.base.widget;

public interface Resettable<Style, View extends android.view.View> {

  void reset();

}
