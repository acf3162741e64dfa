/*
 * RecyclerView holder that keeps the Context it was built with, so subclasses can resolve
 * resources such as drawables by id through ContextCompat without reaching into the item view.
 */
package cn.com.talletia.lib.zm.view.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class AppRecyclerViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    public AppRecyclerViewHolder(Context context, View view) {
        super(view);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Drawable getDrawableById(int drawable) {
        return ContextCompat.getDrawable(getContext(), drawable);
    }

}
