/*
 * Contract for list entries: an ID, an identity check, an editable name, a label and a subtitle.
 */
package cn.com.talletia.zmail.lib.calendar.base.callback;

/**
 * 列表显示对象。
 */
public interface ListItem {
    String getId();

    boolean isSameItem(ListItem other);

    String getName();

    void setName(String name);

    String getLabel();

    String getSubtitle();
}
