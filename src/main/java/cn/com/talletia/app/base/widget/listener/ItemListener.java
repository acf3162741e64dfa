/*
 * Defines the callbacks a list reports for an item: a click, a click that also passes the item's
 * view, a long click, and a change in its checked state, each with the position and the item. The
 * nested adapter implements all four with empty bodies.
 */
package cn.com.talletia.app.base.widget.listener;

import android.view.View;

/**
 * item 监听器
 */
public interface ItemListener<T> {
    void onItemClick(int position, T item);
    void onItemClickWithView(int position, T item,View itemView);
    void onItemLongClick(int position, T item);
    void onItemCheckChanged(int position, T item, boolean isChecked);

    /**
     * Extend this instead of implementing the interface when only some callbacks matter; the rest
     * stay no-ops.
     */
    class ItemListenerAdapter<T> implements ItemListener<T>{

        @Override
        public void onItemClick(int position, T item) {
            // DO nothing
        }

        @Override
        public void onItemClickWithView(int position, T item, View itemView) {
            // DO nothing
        }

        @Override
        public void onItemLongClick(int position, T item) {
            // DO nothing
        }

        @Override
        public void onItemCheckChanged(int position, T item, boolean isChecked) {
            // DO nothing
        }
    }
}
