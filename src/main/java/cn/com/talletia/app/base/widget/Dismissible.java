/*
 * Contract for an object with an int id that can be dismissed; ActionSheet implements it.
 */
package cn.com.talletia.app.base.widget;

public interface Dismissible {
  int getId();
  void dismiss();
}
