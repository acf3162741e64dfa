/*
 * Builds a centered row of a 24 dp image and a text label, and keeps three labels that the public
 * state methods switch the text between before calling the matching abstract hook. The constructor
 * picks the pull label by mode, loads the image from the ptrDrawable attribute or the subclass
 * default, then calls reset, so subclass hooks already run from within this constructor.
 * Subclasses supply the default image and draw each state; pull only forwards the scale.
 */
package com.talletia.softda.moa.pulltorefresh.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.moa.pulltorefresh.BasePullToRefresh;

/**
 * The header (or footer) of a pull-to-refresh view: an image that the subclass animates and a
 * text telling the state (pull, release, refreshing). The pull-to-refresh view moves it through
 * the states; the subclass draws each.
 */
@SuppressLint("ViewConstructor")
public abstract class BaseLoadingLayout extends FrameLayout
{
    /**
     * One shared linear interpolator for subclass animations, so they run at a constant rate.
     */
    protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    protected final ImageView headerImage;

    protected final TextView headerText;

    protected final BasePullToRefresh.Mode mode;

    protected final BasePullToRefresh.Orientation orientation;

    private CharSequence pullLabel;

    private CharSequence refreshingLabel;

    private CharSequence releaseLabel;

    public BaseLoadingLayout(Context context, BasePullToRefresh.Mode mode,
        BasePullToRefresh.Orientation scrollDirection, TypedArray attrs)
    {
        super(context);
        this.mode = mode;
        this.orientation = scrollDirection;

        // The row sits in this frame with centered gravity, so image and text stay centered
        // whatever size the frame is given.
        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER);
        headerImage = new ImageView(context);
        // 24 dp in pixels, rounded; at density 2.0 the image is 48 by 48 px.
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        inner.addView(headerImage, new LinearLayout.LayoutParams(size, size));
        headerText = new TextView(context);
        inner.addView(headerText, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Only PULL_FROM_END gets the pull-up wording; every other mode gets the plain pull label.
        pullLabel = context.getString(mode == BasePullToRefresh.Mode.PULL_FROM_END
            ? R.string.moa_ptr_pull_up_label : R.string.moa_ptr_pull_label);
        refreshingLabel = context.getString(R.string.moa_ptr_refreshing_label);
        releaseLabel = context.getString(R.string.moa_ptr_release_label);

        Drawable drawable = null;
        if (attrs != null && attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable))
        {
            drawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        }
        // Also covers an attribute that is present but yields no drawable.
        if (drawable == null)
        {
            drawable = ContextCompat.getDrawable(context, getDefaultDrawableResId());
        }
        // onLoadingDrawableSet and onReset run here, before the subclass's own field initializers,
        // so overrides must not depend on those fields.
        setLoadingDrawable(drawable);
        reset();
    }

    /**
     * Sets the image; null leaves the header with its text only.
     */
    public final void setLoadingDrawable(Drawable drawable)
    {
        headerImage.setImageDrawable(drawable);
        headerImage.setVisibility(drawable == null ? GONE : VISIBLE);
        onLoadingDrawableSet(drawable);
    }

    /**
     * A new label shows only at the next state call; text already on screen stays as it is.
     */
    public void setPullLabel(CharSequence label)
    {
        pullLabel = label;
    }

    public void setRefreshingLabel(CharSequence label)
    {
        refreshingLabel = label;
    }

    public void setReleaseLabel(CharSequence label)
    {
        releaseLabel = label;
    }

    /** How far the header is pulled in, 1 at its own size. */
    public final void pull(float scaleOfLayout)
    {
        // Leaves the text unchanged; only the subclass reacts to the scale.
        onPull(scaleOfLayout);
    }

    public final void pullToRefresh()
    {
        headerText.setText(pullLabel);
        onPullToRefresh();
    }

    public final void releaseToRefresh()
    {
        headerText.setText(releaseLabel);
        onReleaseToRefresh();
    }

    public final void refreshing()
    {
        headerText.setText(refreshingLabel);
        onRefreshing();
    }

    public final void reset()
    {
        // Shows the same text as pullToRefresh but runs onReset instead of onPullToRefresh.
        headerText.setText(pullLabel);
        onReset();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable drawable);

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void onPullToRefresh();

    protected abstract void onRefreshing();

    protected abstract void onReleaseToRefresh();

    protected abstract void onReset();
}
