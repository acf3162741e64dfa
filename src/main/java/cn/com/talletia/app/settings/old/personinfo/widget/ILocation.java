/*
 * Contract for an item that supplies a display name and an index title.
 */
package cn.com.talletia.app.settings.old.personinfo.widget;

public interface ILocation {
  String getDisplayName();


  String getIndexTitle();
}
