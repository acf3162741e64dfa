// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.loadmore.SimpleLoadMoreView: the default footer, built in code.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SimpleLoadMoreView extends BaseLoadMoreView {

    private static final String LOADING = "load_more_loading";
    private static final String COMPLETE = "load_more_complete";
    private static final String END = "load_more_end";
    private static final String FAIL = "load_more_fail";

    /**
     * BRVAH inflates this footer from its own layout and string resources and finds the state
     * views by id; this stub builds them in code with fixed English texts and finds them by tag.
     */
    @Override
    public View getRootView(ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout root = new FrameLayout(context);
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ProgressBar loading = new ProgressBar(context);
        loading.setIndeterminate(true);
        loading.setTag(LOADING);
        root.addView(loading, new FrameLayout.LayoutParams(height * 3 / 4, height * 3 / 4, Gravity.CENTER));
        root.addView(label(context, "Load more", COMPLETE));
        root.addView(label(context, "No more data", END));
        root.addView(label(context, "Loading failed, tap to retry", FAIL));
        return root;
    }

    private static TextView label(Context context, String text, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTag(tag);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(LOADING);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(COMPLETE);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(END);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(FAIL);
    }
}
