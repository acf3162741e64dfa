/*
 * Callback that receives the index of the newly selected item.
 */
package cn.com.talletia.zmail.lib.calendar.base.callback;

/**
 * 索引变化监听。
 */
public interface IndexListener {
    void onIndexSelected(int index);
}
