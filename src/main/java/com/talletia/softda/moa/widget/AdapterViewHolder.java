/*
 * Generic row holder for list adapters. get either inflates a new row and stores the holder in its
 * tag, or takes the holder back from a recycled row and updates its position. Child views are
 * found by id once and cached in a SparseArray. The chainable setters fill text, image resources
 * or images loaded through GlideUtils. A convertView passed to get must have come from this class,
 * since its tag is cast to AdapterViewHolder.
 */
package com.talletia.softda.moa.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.R;

public class AdapterViewHolder {

    private final SparseArray<View> views;
    private int position;
    private Context context;
    private View itemView;

    private AdapterViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recovers this holder when the row is recycled.
        itemView.setTag(this);
    }

    public static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        AdapterViewHolder holder;
        if (convertView == null) {
            holder = new AdapterViewHolder(context, parent, layoutId, position);
        } else {
            holder = (AdapterViewHolder) convertView.getTag();
            // A recycled row now shows a different item, so the stored position must follow it.
            holder.position = position;
        }
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The cast is unchecked: the caller picks T, and a mismatch throws ClassCastException where
     * the result is assigned. An id not in the layout gives null, and because null is what get
     * returns for a missing key, the lookup is repeated on each call.
     */
    public <T extends View> T getChildView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public AdapterViewHolder setText2(int viewId, String text) {
        TextView textView = getChildView(viewId);
        textView.setText(text);
        return this;
    }

    public AdapterViewHolder setImageResource2(int viewId, int resId) {
        ImageView view = getChildView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public AdapterViewHolder loadImage(int viewId, String url) {
        ImageView view = getChildView(viewId);
        // Loads without the disk cache, shows pictures_no while loading and
        // msg_receive_large_failed on error, and fits the image centred with no animation.
        GlideUtils.INSTANCE.loadImage(context,
                url,
                view,
                new GlideOptions.Builder().noDiskCacheEnable().placeHolderResId(R.drawable.pictures_no)
                        .errorResId(R.drawable.msg_receive_large_failed).donAnimate().fitCenter().build());
        return this;
    }

    public AdapterViewHolder loadPlaceholderImage(int viewId) {
        ImageView view = getChildView(viewId);
        // setPadding takes pixels. The padding and scale type set here stay on the view when the
        // row is recycled, unless another call resets them.
        view.setPadding(18,18,18,18);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Loads a drawable resource id rather than a URL, with no options.
        GlideUtils.INSTANCE.loadImage(context, Integer.valueOf(R.drawable.rnopencamera), view,null);
        return this;
    }

}
