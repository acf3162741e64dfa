/*
 * Adapts the generic pull-to-refresh container to a RecyclerListCommonView. It decides when a pull
 * may start from the first or last visible item, forwards refresh state changes to the wrapped
 * view, and can overlay header and footer IndicatorLayouts on the FrameLayout wrapper around the
 * refreshable view. Each constructor registers a scroll listener that passes state changes to
 * dispatchScrollState. That method fires the last-item listener on idle and then relays the state
 * to an external AbsListView listener. Indicators are added or removed when showIndicator or the
 * mode changes, and are shown or hidden on reset and refresh.
 */
package cn.com.talletia.lib.zm.view.widget.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.adapter.BaseAppRecyclerViewAdapter;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.view.widget.library.internal.EmptyViewSetter;
import cn.com.talletia.lib.zm.view.widget.library.internal.IndicatorLayout;

/**
 * @param <T> type of the wrapped recycler list view
 */
public abstract class BasePullToRefreshRecyclerAdapterView<T extends RecyclerListCommonView>
        extends BasePullToRefresh<T> {

    /**
     * Gates the last-item callback. It starts true and nothing in this class changes it.
     */
    private boolean lastItemVisibleEnabled = true;

    private OnLastItemVisibleListener lastItemVisibleListener;

    /**
     * Receives scroll states relayed from the wrapped view. On that path its view argument is
     * always null.
     */
    private AbsListView.OnScrollListener externalScrollListener;

    private View emptyView;

    /**
     * Overlay for pulls from the start. It is null whenever it is not attached to the wrapper.
     */
    private IndicatorLayout headerIndicator;

    /**
     * Overlay for pulls from the end. It follows the same null-when-detached rule as the header.
     */
    private IndicatorLayout footerIndicator;

    /**
     * Set from the ptrShowIndicator attribute, or else from setShowIndicator.
     */
    private boolean showIndicator;

    private boolean scrollEmptyView = true;

    public boolean getShowIndicator() {
        return showIndicator;
    }

    /**
     * The idle state alone triggers onLastItemVisible, and no item position is tested here. The
     * state is then relayed to the external listener whatever its value.
     */
    public final void dispatchScrollState(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (null != lastItemVisibleListener && lastItemVisibleEnabled) {
                lastItemVisibleListener.onLastItemVisible();
            }
        }

        if (null != externalScrollListener) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setAdapter(BaseAppRecyclerViewAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        refreshableView.addItemDecoration(itemDecoration);
    }

    /**
     * Bridges the recycler's scroll states into the AbsListView-style dispatch.
     * RecyclerView.SCROLL_STATE_IDLE and AbsListView's SCROLL_STATE_IDLE are both 0, so the idle
     * comparison in dispatchScrollState matches.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            dispatchScrollState(null, newState);
        }
    };

    public BasePullToRefreshRecyclerAdapterView(Context context) {
        super(context);
        // This runs after super returns, when field initializers such as recyclerScrollListener
        // have already been applied. Code running inside the base constructor would still see that
        // field as null.
        refreshableView.setOnScrollListener(recyclerScrollListener);
    }

    public BasePullToRefreshRecyclerAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(recyclerScrollListener);
    }

    public BasePullToRefreshRecyclerAdapterView(Context context, Mode mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(recyclerScrollListener);
    }

    public BasePullToRefreshRecyclerAdapterView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        refreshableView.setOnScrollListener(recyclerScrollListener);
    }

    /**
     * Moves the given view into the wrapper and then hands it to the wrapped view, using the
     * EmptyViewSetter interface when the view implements it. Passing null skips the reparenting
     * but still passes null on to the wrapped view.
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
        if (null != newEmptyView) {
            // Clickable views consume touches, so taps on the empty view do not reach the views
            // beneath it.
            newEmptyView.setClickable(true);
            // A view can have only one parent, and addView throws IllegalStateException if the
            // view is still attached elsewhere.
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            FrameLayout.LayoutParams lp = convertLayoutParams(newEmptyView.getLayoutParams());
            if (null != lp) {
                refreshableViewWrapper.addView(newEmptyView, lp);
            } else {
                refreshableViewWrapper.addView(newEmptyView);
            }
        }

        if (refreshableView instanceof EmptyViewSetter) {
            ((EmptyViewSetter) refreshableView).setEmptyView(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
        this.emptyView = newEmptyView;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        externalScrollListener = listener;
    }

    public final void setScrollEmptyView(boolean scrollEmptyView) {
        this.scrollEmptyView = scrollEmptyView;
    }

    /**
     * Indicators exist only while both this flag and pulling are enabled. Otherwise any existing
     * indicators are detached.
     */
    public void setShowIndicator(boolean show) {
        showIndicator = show;

        if (getShowIndicatorInternal()) {
            addIndicators();
        } else {
            removeIndicators();
        }
    }

    /**
     * Only the indicator for the current pull direction changes. The wrapped view is notified only
     * inside that branch, so with indicators off it gets no pull callback.
     */
    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();

        if (getShowIndicatorInternal()) {
            switch (getCurrentMode()) {
                case PULL_FROM_END:
                    footerIndicator.pullToRefresh();
                    refreshableView.onPullToRefresh();
                    break;
                case PULL_FROM_START:
                    headerIndicator.pullToRefresh();
                    refreshableView.onPullToRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike the pull callbacks, the wrapped view hears about refreshing whether or not indicators
     * are on. Recomputing visibility then hides both indicators while refreshing.
     */
    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);

        refreshableView.onRefreshing(doScroll);

        if (getShowIndicatorInternal()) {
            updateIndicatorVisibility();
        }
    }

    @Override
    protected void onReleaseToRefresh() {
        super.onReleaseToRefresh();

        if (getShowIndicatorInternal()) {
            switch (getCurrentMode()) {
                case PULL_FROM_END:
                    footerIndicator.releaseToRefresh();
                    refreshableView.onReleaseToRefresh();
                    break;
                case PULL_FROM_START:
                    headerIndicator.releaseToRefresh();
                    refreshableView.onReleaseToRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The wrapped view is always reset. Visibility is then recomputed so each indicator reappears
     * if its end can be pulled.
     */
    @Override
    protected void onReset() {
        super.onReset();

        refreshableView.onReset();

        if (getShowIndicatorInternal()) {
            updateIndicatorVisibility();
        }
    }

    @Override
    protected void readStyledAttributes(TypedArray attrs) {
        // Example: with over-scroll enabled and the attribute absent, showIndicator becomes false.
        showIndicator = attrs.getBoolean(R.styleable.PullToRefresh_ptrShowIndicator, !isOverScrollEnabled());
    }

    /**
     * PullToRefreshRecyclerView replaces this test, and the one below, with scroll-edge checks on
     * its inner RecyclerView.
     */
    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onModeChanged() {
        super.onModeChanged();

        if (getShowIndicatorInternal()) {
            addIndicators();
        } else {
            removeIndicators();
        }
    }

    /**
     * Returns null for null input, and the caller then adds the view without params. LinearLayout
     * gravity is carried over, while params of any other type are centred.
     */
    private static FrameLayout.LayoutParams convertLayoutParams(ViewGroup.LayoutParams lp) {
        FrameLayout.LayoutParams newLp = null;
        if (null != lp) {
            newLp = new FrameLayout.LayoutParams(lp);
            if (lp instanceof LinearLayout.LayoutParams) {
                newLp.gravity = ((LinearLayout.LayoutParams) lp).gravity;
            } else {
                newLp.gravity = Gravity.CENTER;
            }
        }
        return newLp;
    }

    /**
     * An empty or missing adapter counts as being at the top. Otherwise the first visible position
     * must be 0 or 1, and child 0's top, which is in this view's coordinates, is compared with
     * getTop(), which is this view's offset within its own parent.
     */
    private boolean isFirstItemVisible() {
        if (isAdapterEmpty()) {
            return true;
        } else {
            if (refreshableView.getFirstVisiblePosition() <= 1) {
                final View firstVisibleChild = refreshableView.getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= refreshableView.getTop();
                }
            }
        }
        return false;
    }

    /**
     * Example: with 10 items, lastItemPosition is 9, so a last visible position of 8 or 9
     * qualifies. The child index is that position minus the first visible position, and that child
     * must end at or above getBottom().
     */
    private boolean isLastItemVisible() {
        if (isAdapterEmpty()) {
            return true;
        } else {
            final int lastItemPosition = refreshableView.getCount() - 1;
            final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition - refreshableView.getFirstVisiblePosition();
                final View lastVisibleChild = refreshableView.getChildAt(childIndex);
                if (null != lastVisibleChild) {
                    return lastVisibleChild.getBottom() <= refreshableView.getBottom();
                }
            }
        }
        return false;
    }

    /**
     * Brings each indicator in line with the mode. It creates and attaches an indicator when the
     * mode shows that end and none exists, detaches it when the mode no longer shows that end, and
     * otherwise leaves it as it is. Both indicators sit at the right edge with the same margin,
     * the header at the top and the footer at the bottom.
     */
    private void addIndicators() {
        Mode mode = getMode();
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
        if (mode.showHeaderLoadingLayout() && null == headerIndicator) {
            headerIndicator = new IndicatorLayout(getContext(), Mode.PULL_FROM_START);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.indicator_right_padding);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            refreshableViewWrapper.addView(headerIndicator, params);
        } else if (!mode.showHeaderLoadingLayout() && null != headerIndicator) {
            refreshableViewWrapper.removeView(headerIndicator);
            headerIndicator = null;
        }

        if (mode.showFooterLoadingLayout() && null == footerIndicator) {
            footerIndicator = new IndicatorLayout(getContext(), Mode.PULL_FROM_END);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.indicator_right_padding);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            refreshableViewWrapper.addView(footerIndicator, params);
        } else if (!mode.showFooterLoadingLayout() && null != footerIndicator) {
            refreshableViewWrapper.removeView(footerIndicator);
            footerIndicator = null;
        }
    }

    /**
     * Both this flag and isPullEnabled must be true before any indicator work happens.
     */
    private boolean getShowIndicatorInternal() {
        return showIndicator && isPullEnabled();
    }

    /**
     * A missing adapter counts as empty.
     */
    private boolean isAdapterEmpty() {
        if (null == refreshableView.getAdapter()) {
            return true;
        } else return refreshableView.getAdapter().isEmpty2();
    }

    private void removeIndicators() {
        if (null != headerIndicator) {
            getRefreshableViewWrapper().removeView(headerIndicator);
            headerIndicator = null;
        }
        if (null != footerIndicator) {
            getRefreshableViewWrapper().removeView(footerIndicator);
            footerIndicator = null;
        }
    }

    /**
     * Each present indicator is hidden while refreshing or when its end cannot be pulled, and
     * shown otherwise. The isShowing checks skip redundant show and hide calls.
     */
    private void updateIndicatorVisibility() {
        if (null != headerIndicator) {
            if (isRefreshing() || !isReadyForPullStart()) {
                if (headerIndicator.isShowing()) {
                    headerIndicator.hide();
                }
            } else {
                if (!headerIndicator.isShowing()) {
                    headerIndicator.show();
                }
            }

        }

        if (null != footerIndicator) {
            if (isRefreshing() || !isReadyForPullEnd()) {
                if (footerIndicator.isShowing()) {
                    footerIndicator.hide();
                }
            } else {
                if (!footerIndicator.isShowing()) {
                    footerIndicator.show();
                }
            }
        }
    }

}
