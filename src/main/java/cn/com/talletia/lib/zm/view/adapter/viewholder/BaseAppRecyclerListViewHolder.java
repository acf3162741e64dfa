/*
 * Base holder for list rows: the adapter calls createView and then bindClickListeners once per
 * holder, and onPreBind and onPostBind around every bind. Subclasses override onSetup for one-time
 * wiring and the bind hooks for per-item work, and the posting helpers defer work through the
 * hosting activity.
 */
package cn.com.talletia.lib.zm.view.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.base.BaseZMAppActivity;

/**
 * 数据与View的对应holder
 */
public abstract class BaseAppRecyclerListViewHolder<T> extends
        AppRecyclerViewHolder implements ViewCreator<T> {

    /**
     * Uses the runtime subclass's simple name, so each concrete holder gets its own tag.
     */
    public final String tag = getClass().getSimpleName();

    public BaseAppRecyclerListViewHolder(Context context, View view) {
        super(context, view);
    }

    /**
     * 抽取部分公用动作
     */
    public final void bindClickListeners() {
        // An optional id_center child forwards click and long click to itemView so the row
        // listeners fire. The long click returns the row's result, so it is consumed when handled.
        View center = itemView.findViewById(R.id.id_center);
        if (center != null) {
            center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.performClick();
                }
            });
            center.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemView.performLongClick();
                }
            });
        }
        // Runs after the click forwarding is in place, so subclass setup can rely on it.
        onSetup();
    }

    public void postOnUi(Runnable ui) {
        Context context = getContext();
        // Work is posted only when the holder's context is a BaseZMAppActivity; with any other
        // context the runnable never runs.
        if (context instanceof BaseZMAppActivity) {
            ((BaseZMAppActivity) context).postToHandler(ui);
        }
    }

    public void postDelayed(Runnable delay, long delayTime) {
        Context context = getContext();
        if (context instanceof BaseZMAppActivity) {
            ((BaseZMAppActivity) context).runDelayed(delay, delayTime);
        }
    }

    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Logger2.info("TEST", "ImageGetter getDrawable(" + source + ")");
            // The img source in the HTML must be a drawable resource id written in decimal; a
            // non-numeric source makes parseInt throw NumberFormatException.
            int drawableId = Integer.parseInt(source);
            Drawable drawable = getDrawableById(drawableId);
            // Drawables start with empty bounds, so without this the image would take no space in
            // the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };


    protected void onSetup() {

    }

    /**
     * 数据bind前的工作，
     * Adapter会调度到onPreBind
     */
    public void onPreBind(T item) {

    }

    /**
     * 数据bind后的工作
     */
    public void onPostBind(T item) {

    }

}
