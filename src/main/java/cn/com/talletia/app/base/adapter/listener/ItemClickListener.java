/*
 * Click listener that carries one data object, set beforehand with setData, and passes it with the
 * clicked view's id to onItemClick; the data is null until set.
 */
package cn.com.talletia.app.base.adapter.listener;

import android.view.View;

public abstract class ItemClickListener<T> implements View.OnClickListener {
    private T data;

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        onItemClick(v.getId(), data);
    }

    public abstract void onItemClick(int id, T data);


}
