package cn.com.talletia.lib.zm.view.widget.library.internal;

import android.view.View;

/**
 * 可刷新视图自己管理空视图（有数据时隐藏，无数据时显示）
 */
public interface EmptyViewSetter {

    /**
     * @param newEmptyView 新的空视图，null 时不用空视图
     */
    void setEmptyView(View newEmptyView);
}
