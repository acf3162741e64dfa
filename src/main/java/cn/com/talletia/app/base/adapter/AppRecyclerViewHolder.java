/*
 * Gives subclasses a RecyclerView.ViewHolder whose constructor is protected, so only subclasses or
 * this package can create one.
 */
package cn.com.talletia.app.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AppRecyclerViewHolder extends RecyclerView.ViewHolder {
    protected AppRecyclerViewHolder(View itemView) {
        super(itemView);
    }


}
