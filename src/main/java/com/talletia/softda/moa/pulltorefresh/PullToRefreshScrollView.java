/*
 * Supplies a vertical ScrollView as the pull-to-refresh base's content and tells the base when
 * that view sits at its top or bottom edge, judged by its scroll offset and its first child.
 */
package com.talletia.softda.moa.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A pull-to-refresh scroll view; the layout's child of this view becomes the scroll view's child.
 */
public class PullToRefreshScrollView extends BasePullToRefresh<ScrollView>
{
    public PullToRefreshScrollView(Context context)
    {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode)
    {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs)
    {
        ScrollView scrollView = new ScrollView(context, attrs);
        // Replaces any android:id the shared attrs gave the scroll view with a fresh unique one.
        scrollView.setId(View.generateViewId());
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        View child = refreshableView.getChildAt(0);
        if (child == null)
        {
            return true;
        }
        // With a 1500 px child in a 600 px view, the bottom counts as reached once scrollY is 900
        // or more.
        return refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
    }
}
