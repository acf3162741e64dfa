/*
 * A ListView with a pull-down header and a load-more footer. While the list is at its top,
 * onTouchEvent grows the header with the drag. A release beyond the threshold sets refreshing,
 * holds the header open and calls onRefresh; otherwise the header collapses. The footer, added in
 * setAdapter, starts loading on a tap or when scrolling stops on the last row. The refreshing and
 * loadingMore flags block repeat calls until stopRefresh or stopLoadMore. The list is its own
 * scroll listener and forwards each callback to the owner's listener.
 */
package com.talletia.softda.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.softda.R;

/**
 * A ListView with pull to refresh (a header pulled down from the top) and load more (a footer
 * tapped, or reached by scrolling to the end). The owner is told through IXListViewListener and
 * ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (dp) the header must be pulled before a release refreshes. */
    private static final int PULL_THRESHOLD_DP = 60;
    /**
     * Divides the finger's travel: a 90px drag grows the header by 50px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private OnScrollListener scrollListener;

    private LinearLayout headerView;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footerView;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    /**
     * Set by a release past the threshold and cleared only by stopRefresh. While it is true, moves
     * do not resize the header and releases do not collapse it.
     */
    private boolean refreshing;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable; while it is true, no
     * further onLoadMore is sent.
     */
    private boolean loadingMore;
    /**
     * -1 means no gesture is tracked, so onTouchEvent takes the next event's y as the start.
     */
    private float lastY = -1;
    /**
     * Mirrors the header's layout height; setHeaderHeight writes it and never lets it go below 0.
     */
    private int headerHeight;
    /**
     * PULL_THRESHOLD_DP in pixels: at density 2 it is 120px.
     */
    private final int threshold;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_THRESHOLD_DP,
                getResources().getDisplayMetrics());
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText(R.string.xlistview_header_hint_normal);
        headerTime = new TextView(context);
        headerTime.setVisibility(GONE);
        headerView.addView(headerHint);
        headerView.addView(headerTime);
        // a list row's height of 0 measures as its content's, so the header's height is set inside a wrapper
        LinearLayout header = new LinearLayout(context);
        // The header starts at height 0, so it stays hidden until pulled.
        header.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // A 120px threshold gives 30px of padding on every side.
        int pad = threshold / 4;
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Registers through super: the overridden setOnScrollListener only stores the owner's
        // listener, which is then called from this class's callbacks.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(android.widget.ListAdapter adapter) {
        // The footer goes in once, last, so it follows the rows.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        // The footer's visibility is set again from pullLoadEnable on every setAdapter call.
        footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses an open header but leaves refreshing unchanged.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Clears a pending load, so the footer is reset to its normal text on both enable and
        // disable.
        loadingMore = false;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
        }
        headerHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    /** The text shown under the header's hint: when the list was last refreshed. */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
        headerTime.setVisibility(time == null || time.isEmpty() ? GONE : VISIBLE);
    }

    private void startLoadMore() {
        // Ignored while disabled or while a load is already out.
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setText(R.string.xlistview_footer_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // A drag that would push the height below zero is clamped to 0.
        headerHeight = Math.max(0, height);
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = headerHeight;
        headerView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose down never reached this view starts from its first event seen.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The drag acts only while the header row is visible. An open header follows the
                // finger both ways, and a closed one only opens on a downward move. For example, a
                // 60px header with deltaY -36 shrinks to 60 - 20 = 40.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (headerHeight + deltaY / PULL_RATIO));
                    headerHint.setText(headerHeight > threshold
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Consuming the move keeps the list itself from scrolling while the header is
                    // pulled.
                    return true;
                }
                break;
            // Up, cancel and any other action end the gesture.
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && headerHeight > threshold) {
                    refreshing = true;
                    headerHint.setText(R.string.xlistview_header_hint_loading);
                    // Keeps the header open at the threshold height until stopRefresh.
                    setHeaderHeight(threshold);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getAdapter() here includes the header and footer, so its last position is the footer.
        // getCount() above the header count plus one requires at least one row besides the footer.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1 && getCount() > getHeaderViewsCount() + 1) {
            startLoadMore();
        }
        if (scrollListener != null) {
            // The owner's listener is called after the list's own check.
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
