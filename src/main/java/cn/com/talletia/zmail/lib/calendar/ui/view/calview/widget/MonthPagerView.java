/*
 * A ViewPager of calendar month pages that, besides paging sideways, collapses and expands
 * vertically by moving the top margin of its parent RelativeLayout. Vertical drags from
 * onTouchEvent and nested pre-scrolls from a scrolling sibling go through scrollByOffset, which
 * scales and clamps each delta to the range maxOffset..0, writes it to the margin, updates the
 * CalendarUtils scale and pushes the offset to the adapter. When a gesture ends, snapToNearestMode
 * picks one of three target margins and animateOffset eases the margin there. A global-layout
 * listener recomputes viewHeight from the visible window area and then animates to the week
 * target. The parent and its margin params are read on attach, and the adapter must be a
 * CalendarViewMonthAdapter set before layout.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalLog;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.Arrays;

@SuppressWarnings("all")
public class MonthPagerView extends ViewPager {

    /**
     * Static and shared by every instance; currentPosition takes its value at construction, e.g.
     * 1000, which getRowIndex maps to slot 1000 % 3 = 1.
     */
    public static int currentDayIndex = 1000;
    float touchSlop;
    final String tag = "MonthPager";
    private float startY;
    private float lastY;
    private float downX;
    ValueAnimator offsetAnimator;
    /**
     * Target of the latest animateOffset; onAnimationEnd snaps the margin to it, and onLayout
     * keeps syncing the adapter while it is 0.
     */
    private int lastTopOffset;
    /**
     * Most negative allowed top margin, detailBottom - viewHeight; a margin of maxOffset leaves a
     * virtual bottom of detailBottom.
     */
    int maxOffset;
    // 记录当前显示的Position
    private int currentPosition = currentDayIndex;
    private PageChangeListener pageChangeListener;
    private boolean pageSettling = false;
    private int viewHeight;
    RelativeLayout container;
    ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Virtual bottom for middle mode, read once in initView from CalendarUtils.getViewHeight();
     * detailBottom below is one cell high.
     */
    int middleBottom;
    int detailBottom;
    private boolean listenerLocked = false;
    private boolean scrollable = true;
    private int pageScrollState = SCROLL_STATE_IDLE;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onWindowViewChanged();
        }
    };
    boolean isDragging;
    CalendarViewMonthAdapter adapter;
    boolean isAttached = true;

    public MonthPagerView(Context context) {
        this(context, null);
    }

    public MonthPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public static void setCurrentDayIndex(int newIndex) {
        if (MonthPagerView.currentDayIndex != newIndex) {
            Logger2.logDebug("MonthPage", "onCurrentDayIndexChanged: %d => %d", MonthPagerView.currentDayIndex,
                    newIndex);
            MonthPagerView.currentDayIndex = newIndex;
        }
    }

    private void initView() {

        CalendarUtils.init(getContext());

        detailBottom = CalendarUtils.cellSize;
        touchSlop = CalendarUtils.edgeSlop;

        middleBottom = CalendarUtils.getViewHeight();
        setViewHeight(middleBottom);

        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // pageSettling is set by every scroll-state change, so a selection that arrives
                // with no state change since the last forwarded one only updates currentPosition
                // and is not passed on.
                if (pageSettling) {
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(position);
                    }
                    pageSettling = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
                pageSettling = true;
            }
        });
        // Set after the pager's own listener is added, so every later addOnPageChangeListener call
        // is refused with a logged error and outside code gets page events through
        // pageChangeListener.
        listenerLocked = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarUtils.reset();
        // The casts require the parent to be a RelativeLayout whose layout params are
        // MarginLayoutParams; its topMargin is the vertical offset every scroll method reads and
        // writes.
        container = (RelativeLayout) getParent();
        layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        isAttached = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removing first keeps a reattach from registering the listener twice, since initView
            // has already added it.
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CalendarUtils.reset();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listenerLocked) {
            CalLog.logError(tag, "MonthPager Just Can Use Own OnPageChangeListener: " + listenerLocked);
        } else {
            super.addOnPageChangeListener(listener);
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (CalendarViewMonthAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is capped at viewHeight plus the small padding whatever the parent offers, so the
        // pager never measures taller than the area computed in onWindowViewChanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(viewHeight + CalendarUtils.paddingSmall, MeasureSpec.AT_MOST));
    }

    int lastWindowTop = 0;

    /**
     * Height is the distance from the container's top in the window to the visible bottom,
     * adjusted by the current margin and padding; e.g. visible bottom 900, container top 100,
     * margin -50 and padding 10 give 740. An unchanged visible bottom or height returns early;
     * otherwise any animation is cancelled, maxOffset and the CalendarUtils marker values are
     * derived, and the pager animates to the week target.
     */
    void onWindowViewChanged() {
        int windowTop = ViewUtils.getVisibleBottom(this);

        int[] c = new int[2];
        container.getLocationInWindow(c);
        int[] p = new int[2];
        ((View) getParent()).getLocationInWindow(p);

        if (lastWindowTop == windowTop) {
            return;
        }
        // Stored before the height check, so a repeated visible bottom never recomputes even if
        // the margin has moved since.
        lastWindowTop = windowTop;
        int newH = windowTop - c[1] + getOffsetTop() - CalendarUtils.paddingSmall;

        if (viewHeight == newH) {
            Logger2.formatMessage(30, tag, "onWindowViewChanged(): " + windowTop + "  => "
                    + newH + " : " + viewHeight);
            return;
        }
        needsSync = true;
        if (offsetAnimator != null && (offsetAnimator.isRunning() || offsetAnimator.isStarted())) {
            offsetAnimator.cancel();
        }
        Logger2.info(tag, "onWindowViewChanged(): " + windowTop + "  => " + getOffsetTop() + " , "
                + Arrays.toString(c) + "<" + Arrays.toString(p) + " ,lastTopOffset: " + lastTopOffset
                + ", " + newH + " : " + viewHeight);
        viewHeight = newH;
        maxOffset = detailBottom - viewHeight;
        CalendarUtils.markerOffset = viewHeight;
        CalendarUtils.markerIndex = viewHeight / 6;

        // Cleared so onLayout keeps syncing until the next animateOffset records a non-zero
        // target.
        lastTopOffset = 0;
        requestLayout();
        toggleToWeekMode(true);
    }

    boolean needsSync = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Pushes the margin to the adapter on each layout until an animation has recorded a
        // non-zero target; the adapter must be set before the first layout.
        if (needsSync) {
            adapter.setCurrOffset(-getOffsetTop());
            adapter.reapplyCurrentPages();
            if (lastTopOffset != 0) {
                needsSync = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!scrollable) return false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startY = ev.getY();
                lastY = startY;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = (ev.getY() - lastY);
                float dx = ev.getX() - downX;
                // A vertical drag starts only when movement since lastY exceeds the slop while
                // horizontal movement from the down point stays within it, so sideways swipes
                // still page.
                if (!isDragging && Math.abs(dy) > touchSlop && Math.abs(dx) <= touchSlop) {
                    isDragging = true;
                    adapter.setDragEnabled(true);
                    adapter.refreshDateItems();
                }

                // While dragging, the event is consumed here and never reaches ViewPager, so
                // horizontal paging stays still during a vertical resize.
                if (isDragging) {
                    float dragBy = dragBy(dy);
                    lastY += dragBy;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap with no drag is handed to the adapter so the date cells can react;
                // dragging is switched off in either case.
                if (isDragging) {
                    snapToNearestMode();
                    isDragging = false;
                } else {
                    adapter.dispatchTouchEvent(ev);
                }
                adapter.setDragEnabled(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * In nested-scroll terms a positive dy moves content up, which lowers the margin, so signs
     * flip on the way in and out. When isDetailMode holds, upward scrolls are reported unconsumed
     * and downward ones, net of what was already consumed, expand the pager. Otherwise, dy -20
     * from margin -100 applies a delta of 26 and reports consumed[1] = -26 if nothing clamps it.
     */
    public void handleNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (isDetailMode()) {
            int y = consumed[1];
            if (dy > 0) { // up
                consumed[1] = 0;
            } else {
                consumed[1] = -(int) scrollByDelta(-(dy + y));
            }
            return;
        }
        if (dy < 0) {
            if (getOffsetTop() <= 0) {
                dy = (int) scrollByDelta(-dy);
            }
        } else if (dy > 0) {
            // Once the pager's bottom is at or above one cell height, upward scrolls pass on to
            // the target instead of collapsing further.
            if (getBottom() <= detailBottom) {
                // 进入详细模式时停止滑动
                consumed[1] = 0;
                return;
            }
            dy = (int) scrollByDelta(-dy);
        }
        consumed[1] = -dy;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        snapToNearestMode();
    }

    /**
     * Chooses whichever of detailBottom, middleBottom or viewHeight is closest to the virtual
     * bottom; ties against viewHeight go to detail mode and a tie between the other two goes to
     * week mode. Example: detailBottom 100, middleBottom 600, viewHeight 800 and bottom 300 give
     * distances 200, 300 and 500, so week mode is picked.
     */
    private void snapToNearestMode() {
        int bottom = getVitualBottom();
        int d1 = Math.abs(bottom - detailBottom);
        int d2 = Math.abs(bottom - middleBottom);
        int d3 = Math.abs(bottom - viewHeight);
        CalLog.logWarn(tag, " toggleViewToMode MOVE: " + bottom + " : " + d1 + " / " + d2 + " / " + d3 + " === "
                + detailBottom + "::" + middleBottom + "::" + viewHeight);
        if (d2 < d1) {
            if (d2 < d3) {
                toggleToMiddleMode(true);
            } else {
                toggleToDetailMode(true);
            }
        } else {
            if (d1 < d3) {
                toggleToWeekMode(true);
            } else {
                toggleToDetailMode(true);
            }
        }
    }

    /**
     * The week target is a margin of maxOffset, and the adapter keeps the selected row of the
     * current page; the non-animated path relies on scrollByOffset's lower clamp to stop at
     * maxOffset.
     */
    public void toggleToWeekMode(boolean anim) {
        CalLog.logWarn(tag, " toggleViewToMode : 顶部周模式: " +
                getRowIndex());
        adapter.switchToWeek(getRowIndex());
        if (anim) {
            animateToOffset(getMaxOffset());
        } else {
            scrollByDelta(getMaxOffset());
        }
    }

    /**
     * The detail target is a margin of 0, the full viewHeight; the non-animated delta of
     * -offsetTop is scaled past 0 and the upper clamp brings it to exactly 0.
     */
    public void toggleToDetailMode(boolean anim) {
        CalLog.logWarn(tag, " toggleViewToMode : 详情模式");
        adapter.switchToMonthDetail();
        if (anim) {
            animateToOffset(0);
        } else {
            scrollByDelta(-getOffsetTop());
        }
    }

    public void toggleToMiddleMode(boolean anim) {
        CalLog.logWarn(tag, " toggleViewToMode : 中间模式");
        adapter.switchToMonth();
        if (anim) {
            animateToOffset(middleBottom - viewHeight);
        } else {
            // Sets the margin directly, skipping the 1.3 scale and the clamps, then scrolls by 0
            // only to refresh the scale and resync the adapter.
            setOffsetTop(this, middleBottom - viewHeight - getOffsetTop());
            scrollByDelta(0);
        }
    }

    void animateToOffset(int offset) {
        animateOffset(offset, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Frames go through scrollByDelta, whose 1.3 factor and clamps can stray from the animated
     * values, so the end listener snaps the margin to lastTopOffset exactly.
     */
    void animateOffset(int offset, final Runnable onEnd) {
        // Cancelling a running ValueAnimator also fires its end listener, which snaps to the
        // previous lastTopOffset before it is replaced below.
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        lastTopOffset = offset;
        offsetAnimator = ValueAnimator.ofInt(getOffsetTop(), offset);
        offsetAnimator.setDuration(100);
        offsetAnimator.setInterpolator(new AccelerateInterpolator());
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                scrollByDelta(val - getOffsetTop());
            }
        });
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 补充偏差值
                setOffsetTop(MonthPagerView.this, lastTopOffset - getOffsetTop());
                // A zero scroll without adapter sync only recomputes the CalendarUtils scale from
                // the corrected margin; the sync follows explicitly.
                scrollByOffset(0, false);
                onEnd.run();
                adapter.setCurrOffset(-getOffsetTop());
                adapter.reapplyCurrentPages();
            }
        });
        offsetAnimator.start();
    }

    /**
     * Returns the part of dy not applied, which the caller adds to lastY. Because of the 1.3
     * factor it can be negative: dy 10 with no clamping applies 13 and returns -3, and dy 0
     * applies nothing.
     */
    private float dragBy(float dy) {
        int actualY = 0;
        if (dy > 0) {
            actualY = (int) scrollByDelta((int) dy);
        } else if (dy < 0) {
            actualY = (int) scrollByDelta((int) dy);
        }
        return dy - actualY;
    }

    /**
     * Gives scrollListener the first claim on a vertical delta; e.g. an offset of 13 with 5
     * consumed leaves 8.
     */
    private int dispatchPreScroll(int offset) {
        if (scrollListener != null) {
            int[] consumed = new int[] { 0, 0 };
            scrollListener.onPreScroll(0, offset, consumed);
            offset -= consumed[1];
        }
        return offset;
    }

    ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    int getMaxOffset() {
        return maxOffset;
    }

    /**
     * Scales the delta by 1.3 (truncated), lets the listener consume part of it, then clamps so
     * the margin stays within maxOffset..0, and returns the delta actually applied. Example:
     * margin -650, maxOffset -700 and delta -100 scale to -130, which is cut to -50.
     */
    float scrollByOffset(int offset, boolean minScroll) {
        offset = dispatchPreScroll((int) (offset * 1.3));
        if (offset < 0) {
            // scroll to min
            int minOffset = getMaxOffset() - getOffsetTop();
            if (offset < minOffset) {
                offset = Math.max(offset, minOffset);
            }
        } else if (getOffsetTop() + offset >= 0) {
            // scroll to 0
            offset = -getOffsetTop();
        }
        setOffsetTop(this, offset);

        // The scale is 100 at margin 0 and 0 at maxOffset; e.g. viewHeight 800, detailBottom 100
        // and margin -350 give 350 * 100 / 700 = 50.
        int mOffset = viewHeight - detailBottom;
        int value = getOffsetTop() + mOffset;
        CalendarUtils.setScale((value * 100.0f / mOffset));

        if (minScroll) {
            syncAdapter();
        }
        return offset;
    }

    int getOffsetTop() {
        return layoutParams.topMargin;
    }

    /**
     * offset is a delta added to the current margin, not an absolute value; reassigning the params
     * makes the container lay out again.
     */
    void setOffsetTop(View view, int offset) {
        layoutParams.topMargin = offset + getOffsetTop();
        container.setLayoutParams(layoutParams);
    }

    float scrollByDelta(int delta) {
        return scrollByOffset(delta, true);
    }

    public void syncAdapter() {
        // layoutParams is null until attach, so the offset is pushed only after that, while pages
        // are reapplied either way.
        if (layoutParams != null) {
            adapter.setCurrOffset(-getOffsetTop());
        }
        adapter.reapplyCurrentPages();
    }

    public int getPageScrollState() {
        return pageScrollState;
    }

    /**
     * Margin plus viewHeight: where the container's bottom sits relative to its unshifted top,
     * compared against the snap targets.
     */
    public int getVitualBottom() {
        return getOffsetTop() + viewHeight;
    }

    /**
     * Compares the pager's own bottom within its parent with the one-cell height, not the margin.
     */
    public boolean isDetailMode() {
        return getBottom() == detailBottom;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * The adapter keeps its calendars in slots indexed by position modulo 3; e.g. position 1001
     * reads slot 2.
     */
    int getRowIndex() {
        return adapter.getCalendars().get(currentPosition % 3).getSelectedRowIndex();
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface ScrollListener {
        void onPreScroll(int dx, int dy, int[] consumed);
    }

}
