/*
 * A LinearLayout that lines up a header loading layout, a FrameLayout wrapping the subclass's
 * refreshable view, and a footer loading layout along the pull axis, with negative padding hiding
 * both loading layouts. onInterceptTouchEvent decides when a move becomes a pull. onTouchEvent
 * then scrolls the whole container through pullEvent, by half the finger's distance. The state
 * field moves through RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. When a listener
 * is set, releasing past the loading layout's size animates that layout fully in and then calls
 * the listener, and onRefreshComplete animates back to zero. mode says which ends may be pulled,
 * and currentMode records which end the current pull or refresh uses.
 */
package cn.com.talletia.lib.zm.view.widget.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.talletia.lib.calapplog.R;

/**
 * 下拉刷新（上拉加载）容器：头部与底部的加载栏、中间包着可刷新的视图（列表）。
 * 视图在起始端（或末端）时拉动即露出加载栏，拉过加载栏的高度后松手开始刷新，回调 OnRefreshListener2；
 * onRefreshComplete 收起加载栏。
 *
 * @param <T> 可刷新的视图
 */
public abstract class BasePullToRefresh<T extends View> extends LinearLayout {

    /** The pull moves the view by half the finger's distance. */
    static final float FRICTION = 2.0f;

    /**
     * Length of every scroll animation that smoothScrollTo runs, whether it reveals a loading
     * layout or hides it.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /** Height of the header and footer loading layouts, in dp. */
    static final int LOADING_LAYOUT_DP = 60;

    /**
     * RESET means nothing is shown. REFRESHING comes from a finger release and MANUAL_REFRESHING
     * from setRefreshing; isRefreshing treats the two alike.
     */
    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /**
     * 可拉动的方向
     */
    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 从起始端（顶部）下拉 */
        PULL_FROM_START,
        /** 从末端（底部）上拉 */
        PULL_FROM_END,
        /** 两端都可以 */
        BOTH,
        /** 只能由代码刷新 */
        MANUAL_REFRESH_ONLY;

        /**
         * DISABLED and MANUAL_REFRESH_ONLY both refuse touch pulls; for them the touch handlers
         * return false at once.
         */
        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * MANUAL_REFRESH_ONLY still gets a footer, so a refresh started in code has a layout to
         * show; setRefreshing then uses the footer end.
         */
        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /**
     * 加载栏的样式：ROTATE 拉动时就转圈，FLIP 刷新时才转圈
     */
    public enum AnimationStyle {
        /**
         * LoadingLayout keeps its own copy of the style from construction, and animationStyle is
         * only set before init builds the layouts.
         */
        ROTATE, FLIP
    }

    /**
     * 拉动的方向：竖直或水平
     */
    public enum Orientation {
        /**
         * Chosen by the subclass through getPullToRefreshScrollDirection; it sets the LinearLayout
         * orientation and decides which coordinate along() reads.
         */
        VERTICAL, HORIZONTAL
    }

    /**
     * 刷新回调：下拉与上拉分开
     */
    public interface OnRefreshListener2<V extends View> {
        /**
         * Called after the header has scrolled fully in, or at once when no scroll was requested;
         * nothing is called when no listener is set.
         */
        void onPullDownToRefresh(BasePullToRefresh<V> refreshView);

        /**
         * Same timing as onPullDownToRefresh, for pulls and refreshes at the footer end.
         */
        void onPullUpToRefresh(BasePullToRefresh<V> refreshView);
    }

    /**
     * 列表滚动停下（最后一项可见）时的回调
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * 加载栏收起（回弹结束）时的回调
     */
    public interface OnScrollFinishedListener {
        /**
         * Called by onReset once the scroll back to zero finishes, or at once if the scroll is
         * already zero; it is skipped if another scroll cancels that animation.
         */
        void onScrollFinished();
    }

    /**
     * Created by the subclass in init. Child views added later, for example from XML, go into it
     * when it is a ViewGroup.
     */
    protected T refreshableView;

    /**
     * Sits between the container and refreshableView and takes the remaining space with weight 1,
     * so the loading layouts stay outside it.
     */
    private FrameLayout refreshableViewWrapper;

    private LoadingLayout headerLayout;

    private LoadingLayout footerLayout;

    /**
     * The pull directions that are configured; setMode changes it and rebuilds the loading
     * layouts.
     */
    private Mode mode = Mode.PULL_FROM_START;

    /**
     * The end used by the pull or refresh in progress; it picks the loading layout, the scroll
     * sign and the listener method. updateUIForMode stores BOTH as PULL_FROM_START and other modes
     * as they are.
     */
    private Mode currentMode = Mode.PULL_FROM_START;

    private State state = State.RESET;

    private AnimationStyle animationStyle = AnimationStyle.ROTATE;

    /**
     * Distance the finger must move along the pull axis before a move counts as a pull.
     */
    private int touchSlop;

    /**
     * The initial values hold the DOWN point, and the last values hold the latest recorded finger
     * position; pullEvent measures the pull as initial minus last.
     */
    private float initialMotionX, initialMotionY, lastMotionX, lastMotionY;

    /**
     * True from the move that starts a pull until the finger lifts or the gesture is cancelled;
     * while it is true, onInterceptTouchEvent takes the following events from children.
     */
    private boolean isBeingDragged;

    /**
     * When false, moves during a refresh are taken from the child and consumed, so the content
     * cannot scroll until onRefreshComplete.
     */
    private boolean scrollingWhileRefreshingEnabled;

    /** When true, the view starts a pull-down refresh by itself once attached. */
    private boolean firstAutoRefresh = true;

    /**
     * Limits the automatic first refresh to one per instance, even if the view is attached again.
     */
    private boolean firstRefreshStarted;

    /** When false, pulling down from the start refreshes nothing. */
    private boolean whetherTriggerDropDownRefresh = true;

    /**
     * With no listener, a release never enters REFRESHING and the pull just resets.
     */
    private OnRefreshListener2<T> onRefreshListener2;

    private OnScrollFinishedListener scrollFinishedListener;

    /**
     * The scroll animation currently running. Starting a new scroll cancels it, so two animations
     * never drive the scroll position at once.
     */
    private ValueAnimator scrollAnimator;

    public BasePullToRefresh(Context context) {
        super(context);
        init(context, null);
    }

    public BasePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BasePullToRefresh(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public BasePullToRefresh(Context context, Mode mode, AnimationStyle style) {
        super(context);
        this.mode = mode;
        this.animationStyle = style;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Called before the subclass's own constructor body and field initializers have run, so
        // createRefreshableView must not rely on the subclass's fields.
        refreshableView = (T) createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        // Zero length along the pull axis with weight 1 makes the content fill whatever the
        // loading layouts leave. The call goes through the overridden addView, which lets the
        // wrapper straight through.
        addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                vertical ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                vertical ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        // Both layouts are built with the same style; updateUIForMode adds them to the container
        // later.
        headerLayout = new LoadingLayout(context, animationStyle);
        footerLayout = new LoadingLayout(context, animationStyle);

        // readStyledAttributes runs after the loading layouts exist and before updateUIForMode
        // places them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        readStyledAttributes(a);
        a.recycle();

        // Places the loading layouts for the starting mode and hides them with padding.
        updateUIForMode();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Views given in a layout go into the refreshable view when it is a ViewGroup.
        if (refreshableView instanceof ViewGroup && child != refreshableViewWrapper
                && child != headerLayout && child != footerLayout) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // The wrapper and the two loading layouts land here, as does anything added while
            // refreshableView is not a ViewGroup.
            super.addView(child, index, params);
        }
    }

    /**
     * @return 拉动的方向
     */
    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * @return 被包住的可刷新视图
     */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return 视图是否在起始端，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return 视图是否在末端，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 读取布局中的属性（R.styleable.PullToRefresh）
     */
    protected void readStyledAttributes(TypedArray attrs) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    /**
     * Only a real change rebuilds the layouts, and a rebuild also resets currentMode.
     */
    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    protected final boolean isPullEnabled() {
        return isPullToRefreshEnabled();
    }

    /**
     * Over-scroll of the refreshable view itself is on unless its mode is OVER_SCROLL_NEVER.
     */
    protected final boolean isOverScrollEnabled() {
        // Reads only the wrapped view's own setting and does not look at this container.
        return refreshableView != null && refreshableView.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /**
     * When turned off, isReadyForPull and the move check both skip start-end pulls, while footer
     * pulls keep working.
     */
    public void setWhetherTriggerDropDownRefresh(boolean whetherTriggerDropDownRefresh) {
        this.whetherTriggerDropDownRefresh = whetherTriggerDropDownRefresh;
    }

    /**
     * Only matters before the first attach. Setting false later also stops a refresh that was
     * posted but has not run yet, because the posted runnable checks the flag again.
     */
    public void setFirstAutoRefresh(boolean firstAutoRefresh) {
        this.firstAutoRefresh = firstAutoRefresh;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /**
     * Replaces any earlier listener; null turns the callback off, because onReset checks for null.
     */
    public void setSrollFinishedListener(OnScrollFinishedListener listener) {
        scrollFinishedListener = listener;
    }

    /**
     * 刷新结束：收起加载栏
     */
    public final void onRefreshComplete() {
        // Has no effect unless a refresh is running, so calling it twice or during a pull changes
        // nothing.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * 由代码开始刷新，如同从起始端下拉
     */
    public final void setRefreshing(boolean doScroll) {
        // Ignored while a refresh is running. The header end is used when the mode shows a header,
        // else the footer. With doScroll false the listener runs at once and the loading layout
        // stays hidden.
        if (!isRefreshing()) {
            currentMode = mode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first pull-down refresh starts by itself, once, when the view is shown.
        if (firstAutoRefresh && !firstRefreshStarted && mode.showHeaderLoadingLayout()) {
            firstRefreshStarted = true;
            // Posted, so the refresh runs on a later turn of the main loop rather than inside the
            // attach call.
            post(new Runnable() {
                @Override
                public void run() {
                    if (firstAutoRefresh) {
                        setRefreshing(true);
                    }
                }
            });
        }
    }

    /**
     * Stores the new state first, then runs its hook. params[0] is doScroll; it is read only for
     * the two refreshing states and counts as false when absent.
     */
    final void setState(State state, boolean... params) {
        this.state = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(params.length > 0 && params[0]);
                break;
            default:
                break;
        }
    }

    /**
     * 拉动但还没有拉够
     */
    protected void onPullToRefresh() {
        getCurrentLoadingLayout().pullToRefresh();
    }

    /**
     * 拉够了，松手即刷新
     */
    protected void onReleaseToRefresh() {
        getCurrentLoadingLayout().releaseToRefresh();
    }

    /**
     * 开始刷新：显示加载栏并回调监听
     */
    protected void onRefreshing(boolean doScroll) {
        // In BOTH mode both layouts switch to the refreshing text, though only the one at
        // currentMode's end is scrolled into view.
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.refreshing();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.refreshing();
        }
        if (doScroll) {
            // The sign follows the end. For example, at density 2 the size is 120 px, so a footer
            // refresh scrolls to +120 and a header refresh to -120, exactly revealing the layout
            // that the padding hides.
            int size = currentMode == Mode.PULL_FROM_END ? getLoadingLayoutSize() : -getLoadingLayoutSize();
            // The listener waits for the scroll to finish; if another scroll cancels this one, the
            // listener is not called.
            smoothScrollTo(size, new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        } else {
            callRefreshListener();
        }
    }

    /**
     * 回到初始状态：收起加载栏
     */
    protected void onReset() {
        isBeingDragged = false;
        // Both layouts go back to the pull text with no spinner, whichever end was used.
        headerLayout.reset();
        footerLayout.reset();
        // The finished callback also fires at once when the scroll is already zero, through
        // smoothScrollTo's early return.
        smoothScrollTo(0, new Runnable() {
            @Override
            public void run() {
                if (scrollFinishedListener != null) {
                    scrollFinishedListener.onScrollFinished();
                }
            }
        });
    }

    /**
     * 模式改变之后（加载栏已按模式放好）
     */
    protected void onModeChanged() {
    }

    private void callRefreshListener() {
        if (onRefreshListener2 == null) {
            return;
        }
        // currentMode was set by setRefreshing or by the move that started the pull, so this
        // reports the end that was actually used.
        if (currentMode == Mode.PULL_FROM_END) {
            onRefreshListener2.onPullUpToRefresh(this);
        } else {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    private void updateUIForMode() {
        // Each layout is removed first, so it is never added twice and ends up in the right place:
        // header at index 0, footer last.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, loadingLayoutParams());
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, loadingLayoutParams());
        }
        // The padding must follow the layouts, so that each layout shown is hidden by exactly its
        // own size.
        refreshLoadingViewsSize();
        // BOTH begins at the start end; a move or setRefreshing sets the real end later.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
        onModeChanged();
    }

    private LinearLayout.LayoutParams loadingLayoutParams() {
        int size = getLoadingLayoutSize();
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                : new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The loading layouts sit outside the visible area (negative padding) until pulled in.
     */
    private void refreshLoadingViewsSize() {
        // For example, at density 3 the size is 180 px. A header-only mode gets top padding -180
        // and bottom padding 0, and BOTH gets -180 at both ends. Any padding already set along the
        // pull axis is replaced.
        int size = getLoadingLayoutSize();
        int start = mode.showHeaderLoadingLayout() ? -size : 0;
        int end = mode.showFooterLoadingLayout() ? -size : 0;
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            setPadding(getPaddingLeft(), start, getPaddingRight(), end);
        } else {
            setPadding(start, getPaddingTop(), end, getPaddingBottom());
        }
    }

    private int getLoadingLayoutSize() {
        // 60 dp converted to pixels and rounded; for example, 60 × 2.75 gives 165.
        return Math.round(LOADING_LAYOUT_DP * getResources().getDisplayMetrics().density);
    }

    private LoadingLayout getCurrentLoadingLayout() {
        // The header is used for every currentMode except PULL_FROM_END.
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    /**
     * Other modes fall through to false, and the touch handlers already return early for them.
     */
    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return whetherTriggerDropDownRefresh && isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return (whetherTriggerDropDownRefresh && isReadyForPullStart()) || isReadyForPullEnd();
            default:
                return false;
        }
    }

    /**
     * Returns the coordinate on the pull axis; calling along(y, x) with the arguments swapped
     * gives the cross axis.
     */
    private float along(float x, float y) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? y : x;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        // UP and CANCEL end any drag and are not intercepted here.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is under way, every later event of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // During a refresh with scrolling turned off, moves are taken from the child so
                // the content stays still.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    // Measured from the last recorded position, which only changes on DOWN or when
                    // a pull starts, so the slop is checked against the whole distance moved since
                    // DOWN.
                    final float diff = along(event.getX(), event.getY()) - along(lastMotionX, lastMotionY);
                    final float oppositeDiff = along(event.getY(), event.getX()) - along(lastMotionY, lastMotionX);
                    // The move must pass the slop and be larger along the pull axis than across
                    // it. For example, with a slop of 16, a move of 20 down and 5 sideways starts
                    // a pull, but 20 down and 25 sideways does not.
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        // A positive diff means the finger moved down or right, which pulls out
                        // the header.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && whetherTriggerDropDownRefresh
                                && isReadyForPullStart()) {
                            // initialMotion keeps the DOWN point, so the first pullEvent already
                            // includes the slop distance.
                            lastMotionX = event.getX();
                            lastMotionY = event.getY();
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionX = event.getX();
                            lastMotionY = event.getY();
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // The start point is recorded only when the view is at a pullable end; otherwise
                // the previous values stay.
                if (isReadyForPull()) {
                    lastMotionX = initialMotionX = event.getX();
                    lastMotionY = initialMotionY = event.getY();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        // True only once a move has started a drag, which takes the gesture from the child.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        // Consumes every event while refreshing with scrolling turned off.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // A DOWN that touches a screen edge is refused.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionX = event.getX();
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps later events of the gesture coming to this view when no
                // child took the DOWN.
                if (isReadyForPull()) {
                    lastMotionX = initialMotionX = event.getX();
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Released past the threshold with a listener set: refresh, scrolling the
                    // layout fully in first.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener2 != null) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // Released while already refreshing, which can only happen when scrolling
                    // during a refresh is on: scroll back to zero but stay in the refreshing
                    // state.
                    if (isRefreshing()) {
                        smoothScrollTo(0, null);
                        return true;
                    }
                    // The pull did not go far enough, or there is no listener: everything hides
                    // again.
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Moves the view with the finger and switches between "pull" and "release" once the pull
     * passes the loading layout's size.
     */
    private void pullEvent() {
        final float initial = along(initialMotionX, initialMotionY);
        final float last = along(lastMotionX, lastMotionY);
        // Header pulls keep only negative values and footer pulls only positive ones, halved by
        // FRICTION. For example, with a header pull and the finger 200 px below its DOWN point,
        // the result is round(-200 / 2) = -100.
        final int newScroll = currentMode == Mode.PULL_FROM_END
                ? Math.round(Math.max(initial - last, 0) / FRICTION)
                : Math.round(Math.min(initial - last, 0) / FRICTION);
        setHeaderScroll(newScroll);
        // The state changes only while no refresh is running, and a zero scroll leaves it as it
        // is.
        if (newScroll != 0 && !isRefreshing()) {
            final int itemDimension = getLoadingLayoutSize();
            // With a 120 px layout, a scroll of -100 gives PULL_TO_REFRESH and -130 gives
            // RELEASE_TO_REFRESH. RELEASE_TO_REFRESH is reached only from PULL_TO_REFRESH, and
            // dropping back to 120 or less returns to PULL_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * scrollTo on the container moves header, content and footer together; negative values reveal
     * the header and positive values the footer.
     */
    private void setHeaderScroll(int value) {
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private int getHeaderScroll() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getScrollY() : getScrollX();
    }

    private void smoothScrollTo(int target, final Runnable onFinished) {
        // Cancelling marks the old animation as cancelled, so its onFinished does not run.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        int from = getHeaderScroll();
        // When the scroll is already at the target there is no animation, and onFinished runs at
        // once on the calling thread.
        if (from == target) {
            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(from, target);
        scrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            // A flag for each animation. onAnimationEnd also fires after a cancel, so this flag
            // keeps the finished callback from running for a cancelled scroll.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onFinished != null) {
                    onFinished.run();
                }
            }
        });
        scrollAnimator.start();
    }

    /**
     * 加载栏：转圈与提示文字（下拉刷新、松开刷新、正在刷新）
     */
    static class LoadingLayout extends FrameLayout {

        private final ProgressBar progressBar;

        private final TextView label;

        private final AnimationStyle style;

        /**
         * Centres a 20 dp spinner and a label inside a frame that fills the loading slot, and
         * starts in the reset look.
         */
        LoadingLayout(Context context, AnimationStyle style) {
            super(context);
            this.style = style;
            LinearLayout inner = new LinearLayout(context);
            inner.setOrientation(HORIZONTAL);
            inner.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
            inner.addView(progressBar, new LinearLayout.LayoutParams(size, size));
            label = new TextView(context);
            inner.addView(label);
            addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            reset();
        }

        void pullToRefresh() {
            label.setText(R.string.zm_ptr_pull_label);
            progressBar.setVisibility(style == AnimationStyle.ROTATE ? VISIBLE : GONE);
        }

        /**
         * Leaves the spinner as pullToRefresh set it, so the ROTATE and FLIP styles still differ
         * here.
         */
        void releaseToRefresh() {
            label.setText(R.string.zm_ptr_release_label);
        }

        void refreshing() {
            label.setText(R.string.zm_ptr_refreshing_label);
            // Both styles show the spinner while refreshing.
            progressBar.setVisibility(VISIBLE);
        }

        void reset() {
            label.setText(R.string.zm_ptr_pull_label);
            progressBar.setVisibility(GONE);
        }
    }
}
