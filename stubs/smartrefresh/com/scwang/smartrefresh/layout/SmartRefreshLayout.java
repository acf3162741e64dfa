// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.SmartRefreshLayout (no registry
// serves it). A ViewGroup that wraps one content view (the child in XML that is no header or footer) with
// a header above it and a footer below it (ClassicsHeader / ClassicsFooter unless others are set or given
// as children). Pulling the content down past the header's height and letting go refreshes; pulling it up
// past the footer's height (or scrolling it to its end, with auto load-more) loads more. The layout goes
// through RefreshState's states, tells its header and footer of each, and calls the listeners once the
// header/footer has opened (about 300 ms of animation on the main looper). finishRefresh/finishLoadMore
// let the header/footer show the result for the time it asks, then close it and return to None. Finishing
// a refresh clears "no more data" unless told otherwise.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A drag starts in onInterceptTouchEvent or onTouchEvent through startDragIfPulled, which fixes a
 * direction once the finger passes the touch slop. onDrag then turns half the distance into the
 * spinner offset, and onRelease settles it. The spinner is one signed offset shared by the
 * content, header and footer: a positive value shows the header and a negative one the footer, and
 * applySpinner translates the content by it and moves or scales the header and footer to match.
 * Each animated move goes through animateSpinner, which cancels the running one, so only the
 * latest move's follow-up runs. Unlike the library's layout, this class implements no nested
 * scrolling.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int ANIMATION_DURATION = 300;
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight;
    private int footerHeight;
    private int spinner;
    private RefreshState state = RefreshState.None;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean disableContentWhenRefresh = false;
    private boolean disableContentWhenLoading = false;
    private boolean footerNoMoreData = false;
    private int[] primaryColors;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float density;
    private ValueAnimator animator;
    private float downY;
    private boolean dragging;
    private int dragDirection;

    private final RefreshKernel kernel = new RefreshKernel() {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (enableAutoLoadMore && state == RefreshState.None && canLoadMore() && content != null
                    && !content.canScrollVertically(1) && content.canScrollVertically(-1)) {
                setState(RefreshState.LoadReleased);
                if (footer != null) {
                    footer.onReleased(SmartRefreshLayout.this, footerHeight, maxDrag(footerHeight));
                }
                animateSpinner(-footerHeight, new Runnable() {
                    @Override
                    public void run() {
                        startLoading();
                    }
                });
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the super constructor sees attrs. The srl XML attributes that the library reads at this
     * point, such as srlEnableLoadMore, have no effect here.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
        setClipToPadding(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
                enableLoadMore = enableLoadMore || !manualLoadMore;
            }
        }
        applyPrimaryColors();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) {
            putInternal(new ClassicsHeader(getContext()), true);
        }
        if (footer == null) {
            putInternal(new ClassicsFooter(getContext()), false);
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (content == null && !(child instanceof RefreshInternal)) {
            content = child;
        }
    }

    private void putInternal(RefreshInternal internal, boolean isHeader) {
        RefreshInternal old = isHeader ? header : footer;
        if (old != null) {
            removeView(old.getView());
        }
        View view = internal.getView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (isHeader) {
            header = (RefreshHeader) internal;
            headerHeight = 0;
        } else {
            footer = (RefreshFooter) internal;
            footerHeight = 0;
            if (footerNoMoreData) {
                footer.setNoMoreData(true);
            }
        }
        super.addView(view, isHeader ? 0 : getChildCount(), lp);
        applyPrimaryColors();
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxContentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                headerHeight = measureInternal(child, widthMeasureSpec, headerHeight, header);
            } else if (footer != null && child == footer.getView()) {
                footerHeight = measureInternal(child, widthMeasureSpec, footerHeight, footer);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxContentHeight = Math.max(maxContentHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxContentHeight + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int hPad = getPaddingLeft() + getPaddingRight();
        int vPad = getPaddingTop() + getPaddingBottom();
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec, hPad, lp.width),
                getChildMeasureSpec(parentHeightMeasureSpec, vPad, lp.height));
    }

    private int measureInternal(View view, int widthMeasureSpec, int oldHeight, RefreshInternal internal) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT), heightSpec);
        int h = view.getMeasuredHeight();
        if (h <= 0) {
            h = Math.round(60 * density);
        }
        if (h != oldHeight) {
            internal.onInitialized(kernel, h, maxDrag(h));
        }
        return h;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                child.layout(0, -headerHeight, width, 0);
            } else if (footer != null && child == footer.getView()) {
                child.layout(0, height, width, height + footerHeight);
            } else {
                int left = getPaddingLeft();
                int top = getPaddingTop();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        applySpinner(false);
    }

    private int maxDrag(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    private int headerHeightOrDefault() {
        return headerHeight > 0 ? headerHeight : Math.round(60 * density);
    }

    private int footerHeightOrDefault() {
        return footerHeight > 0 ? footerHeight : Math.round(60 * density);
    }

    // ---- moving the spinner ----

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        applySpinner(isDragging);
    }

    private void applySpinner(boolean isDragging) {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            View v = header.getView();
            int shown = Math.max(spinner, 0);
            if (header.getSpinnerStyle() == SpinnerStyle.Scale) {
                v.setTranslationY(0);
                v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(shown, MeasureSpec.EXACTLY));
                v.layout(0, 0, getWidth(), shown);
            } else {
                v.setTranslationY(shown);
            }
            if (spinner >= 0) {
                int h = headerHeightOrDefault();
                header.onMoving(isDragging, shown / (float) h, shown, h, maxDrag(h));
            }
        }
        if (footer != null) {
            View v = footer.getView();
            int shown = Math.min(spinner, 0);
            if (footer.getSpinnerStyle() == SpinnerStyle.Scale) {
                v.setTranslationY(0);
                v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(-shown, MeasureSpec.EXACTLY));
                v.layout(0, getHeight() + shown, getWidth(), getHeight());
            } else {
                v.setTranslationY(shown);
            }
            if (spinner <= 0) {
                int h = footerHeightOrDefault();
                footer.onMoving(isDragging, -shown / (float) h, -shown, h, maxDrag(h));
            }
        }
    }

    private void animateSpinner(int to, final Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        ValueAnimator a = ValueAnimator.ofInt(spinner, to);
        a.setDuration(ANIMATION_DURATION);
        a.setInterpolator(new DecelerateInterpolator());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                }
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator = a;
        a.start();
    }

    private void closeSpinner() {
        animateSpinner(0, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
            }
        });
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private void startRefreshing(boolean notify) {
        setState(RefreshState.Refreshing);
        if (header != null) {
            int h = headerHeightOrDefault();
            header.onStartAnimator(this, h, maxDrag(h));
        }
        if (notify && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        setState(RefreshState.Loading);
        if (footer != null) {
            int h = footerHeightOrDefault();
            footer.onStartAnimator(this, h, maxDrag(h));
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private boolean canLoadMore() {
        return enableLoadMore && footer != null && !footerNoMoreData
                && (enableLoadMoreWhenContentNotFull || content == null
                || content.canScrollVertically(-1) || content.canScrollVertically(1));
    }

    private void setNoMoreData(boolean noMoreData) {
        footerNoMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
    }

    private void applyPrimaryColors() {
        if (primaryColors == null) {
            return;
        }
        if (header != null) {
            header.setPrimaryColors(primaryColors);
        }
        if (footer != null) {
            footer.setPrimaryColors(primaryColors);
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((state == RefreshState.Refreshing && disableContentWhenRefresh)
                || (state == RefreshState.Loading && disableContentWhenLoading)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getY());
            default:
                return dragging;
        }
    }

    private boolean startDragIfPulled(float y) {
        if (dragging || state != RefreshState.None) {
            return dragging;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && header != null
                && (content == null || !content.canScrollVertically(-1))) {
            dragging = true;
            dragDirection = 1;
            downY += touchSlop;
        } else if (dy < -touchSlop && enableLoadMore && footer != null
                && (enableLoadMoreWhenContentNotFull || content == null
                || content.canScrollVertically(-1) || content.canScrollVertically(1))
                && (content == null || !content.canScrollVertically(1))) {
            dragging = true;
            dragDirection = -1;
            downY -= touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDragIfPulled(ev.getY())) {
                    return false;
                }
                onDrag(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void onDrag(float dy) {
        if (dragDirection > 0) {
            int h = headerHeightOrDefault();
            int offset = (int) Math.max(0, Math.min(dy * DRAG_RATE, maxDrag(h)));
            moveSpinner(offset, true);
            setState(offset >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int h = footerHeightOrDefault();
            int offset = (int) Math.min(0, Math.max(dy * DRAG_RATE, -maxDrag(h)));
            moveSpinner(offset, true);
            setState(offset <= -h && !footerNoMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void onRelease() {
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshReleased);
            int h = headerHeightOrDefault();
            header.onReleased(this, h, maxDrag(h));
            animateSpinner(h, new Runnable() {
                @Override
                public void run() {
                    startRefreshing(true);
                }
            });
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.LoadReleased);
            int h = footerHeightOrDefault();
            footer.onReleased(this, h, maxDrag(h));
            animateSpinner(-h, new Runnable() {
                @Override
                public void run() {
                    startLoading();
                }
            });
        } else {
            setState(spinner >= 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            closeSpinner();
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        putInternal(header, true);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        enableLoadMore = enableLoadMore || !manualLoadMore;
        putInternal(footer, false);
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        primaryColors = colors;
        applyPrimaryColors();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Whether the content moves up with the footer while loading more (the stand-in's content always does). */
    public RefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        // The argument is ignored. In the library, false keeps the content still while the footer
        // shows.
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(true);
    }

    @Override
    public boolean autoRefreshAnimationOnly() {
        return autoRefresh(false);
    }

    private boolean autoRefresh(final boolean notify) {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        final int h = headerHeightOrDefault();
        animateSpinner(h, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.ReleaseToRefresh);
                setState(RefreshState.RefreshReleased);
                if (header != null) {
                    header.onReleased(SmartRefreshLayout.this, h, maxDrag(h));
                }
                startRefreshing(notify);
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, false);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true, false);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success, false);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success, final Boolean noMoreData) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing && header != null) {
                    int showFor = header.onFinish(SmartRefreshLayout.this, success);
                    setState(RefreshState.RefreshFinish);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSpinner();
                        }
                    }, Math.max(showFor, 0));
                }
                if (noMoreData != null) {
                    setNoMoreData(noMoreData);
                }
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading && footer != null) {
                    int showFor = footer.onFinish(SmartRefreshLayout.this, success);
                    setState(RefreshState.LoadFinish);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSpinner();
                        }
                    }, Math.max(showFor, 0));
                }
                if (noMoreData) {
                    setNoMoreData(true);
                }
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return state;
    }
}
