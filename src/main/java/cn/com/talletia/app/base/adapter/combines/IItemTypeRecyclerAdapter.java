/*
 * Contract for one item type in CombinationRecyclerAdapter: a type key, a test that decides which
 * items it handles, a layout to inflate, and a factory that turns the inflated view into a holder.
 */
package cn.com.talletia.app.base.adapter.combines;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public interface IItemTypeRecyclerAdapter<T> {

    int getItemType();

    boolean isForItem(Object item);

    int getLayoutId();

    AppViewHolder<T> createViewHolder(View view);

    class AppViewHolder<T> extends RecyclerView.ViewHolder {
        public AppViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Resolved through the item view's context, so the color follows that context's theme.
         */
        protected int getColor(int resId) {
            return ContextCompat.getColor(getContext(), resId);
        }

        public Context getContext() {
            return itemView.getContext();
        }

        /**
         * Does nothing by default; subclasses override it to fill the view for each bound item.
         */
        public void bind(T item) {
        }
    }
}
