/*
 * Callback for a view's scroll state, passed as leftVisible, and for its new layout bounds.
 */
package cn.com.talletia.zmail.lib.calendar.base.callback;

import android.view.View;

/**
 * 列表滚动，数据加载事件监听类
 */
public interface ViewLayoutListener<T extends View> {

    void onScrollStateChanged(int leftVisible);

    void onLayoutChanged(T view, int left, int top, int right, int bottom);
}
