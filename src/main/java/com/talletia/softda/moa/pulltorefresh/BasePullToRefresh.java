/*
 * Lays out a header loading layout, a wrapper holding the scrolling view, and a footer loading
 * layout in a LinearLayout, whose negative padding keeps the loading layouts out of sight.
 * onInterceptTouchEvent decides when a drag at an end the view is scrolled to becomes a pull.
 * onTouchEvent then scrolls this container through pullEvent, which moves the state from
 * PULL_TO_REFRESH to RELEASE_TO_REFRESH once the pull passes the loading layout's size. A release
 * in that state sets REFRESHING, scrolls the layout fully in and only then tells the listener.
 * onRefreshComplete resets the state and scrolls back to 0. The subclass's direction and view are
 * asked for in init, during the superclass constructor.
 */
package com.talletia.softda.moa.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talletia.softda.R;
import com.talletia.softda.moa.pulltorefresh.internal.BaseLoadingLayout;
import com.talletia.softda.moa.pulltorefresh.internal.FlipLoadingLayout;
import com.talletia.softda.moa.pulltorefresh.internal.RotateLoadingLayout;

/**
 * A pull-to-refresh container: a header and a footer loading layout around the view that
 * scrolls (a list, a grid, a scroll view). Pulled at its start (or end) the loading layout comes
 * in; pulled past its size and let go, the refresh starts and the listener is told;
 * onRefreshComplete takes the loading layout away again.
 *
 * @param <T> the view that scrolls
 */
public abstract class BasePullToRefresh<T extends View> extends LinearLayout
{
    /** The pull moves the view by half the finger's distance. */
    static final float FRICTION = 2.0f;

    /**
     * Length of every animated scroll: the slide back to rest and the slide out to the refreshing
     * position.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /** Height (or width) of the loading layouts, in dp. */
    static final int LOADING_LAYOUT_DP = 60;

    /**
     * RESET is rest. PULL_TO_REFRESH holds while the pull is within the loading layout's size, and
     * RELEASE_TO_REFRESH once it is past that size. REFRESHING follows a release, and
     * MANUAL_REFRESHING follows setRefreshing. Both refreshing states count for isRefreshing.
     */
    enum State
    {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /**
     * The ends that may be pulled.
     */
    public enum Mode
    {
        /**
         * MANUAL_REFRESH_ONLY gives a footer but permits no pull, so in that mode only
         * setRefreshing can start a refresh.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** The value of the ptrMode attribute. */
        static Mode mapIntToValue(int value)
        {
            // Unknown values, like 1, fall back to PULL_FROM_START, which is also the field's
            // default.
            switch (value)
            {
                case 0:
                    return DISABLED;
                case 2:
                    return PULL_FROM_END;
                case 3:
                    return BOTH;
                case 4:
                    return MANUAL_REFRESH_ONLY;
                case 1:
                default:
                    return PULL_FROM_START;
            }
        }

        /**
         * Both touch handlers check this first; false makes them pass on every touch.
         */
        boolean permitsPullToRefresh()
        {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout()
        {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * MANUAL_REFRESH_ONLY counts here, so its footer is added and padded out of sight, and a
         * manual refresh scrolls it in.
         */
        public boolean showFooterLoadingLayout()
        {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /**
     * The loading layout's look: ROTATE turns the image with the pull, FLIP flips an arrow.
     */
    public enum AnimationStyle
    {
        ROTATE, FLIP;

        /**
         * Any value other than 1 gives ROTATE.
         */
        static AnimationStyle mapIntToValue(int value)
        {
            return value == 1 ? FLIP : ROTATE;
        }

        /**
         * Called twice by init, once for each end. The mode passed tells the layout which end it
         * sits at.
         */
        BaseLoadingLayout createLoadingLayout(Context context, Mode mode, Orientation orientation,
            TypedArray attrs)
        {
            return this == FLIP ? new FlipLoadingLayout(context, mode, orientation, attrs)
                : new RotateLoadingLayout(context, mode, orientation, attrs);
        }
    }

    /**
     * The direction the view scrolls and is pulled in.
     */
    public enum Orientation
    {
        VERTICAL, HORIZONTAL
    }

    /**
     * Told when a refresh starts. A listener implements onRefresh for either end, or the two
     * pull methods for each end apart.
     */
    public interface OnRefreshListener<V extends View>
    {
        /**
         * Empty by default, so a listener that overrides nothing is never told of a refresh.
         */
        default void onRefresh(BasePullToRefresh<V> refreshView)
        {
        }

        /** The start (top) was pulled. */
        default void onPullDownToRefresh(BasePullToRefresh<V> refreshView)
        {
            // Unless overridden, a pull at either end falls through to onRefresh.
            onRefresh(refreshView);
        }

        /** The end (bottom) was pulled. */
        default void onPullUpToRefresh(BasePullToRefresh<V> refreshView)
        {
            onRefresh(refreshView);
        }
    }

    /**
     * A refresh listener that tells the two ends apart.
     */
    public interface OnPullRefreshListener<V extends View> extends OnRefreshListener<V>
    {
        /**
         * Redeclared abstract, so an implementation must handle each end itself instead of
         * inheriting the onRefresh fallback.
         */
        @Override
        void onPullDownToRefresh(BasePullToRefresh<V> refreshView);

        @Override
        void onPullUpToRefresh(BasePullToRefresh<V> refreshView);
    }

    /**
     * Sets the image of the loading layouts it was made for.
     */
    public static class LoadingLayoutProxy
    {
        /**
         * Holds the layouts as passed. With an empty array every setter does nothing.
         */
        private final BaseLoadingLayout[] layouts;

        LoadingLayoutProxy(BaseLoadingLayout... layouts)
        {
            this.layouts = layouts;
        }

        public void setLoadingDrawable(Drawable drawable)
        {
            for (BaseLoadingLayout layout : layouts)
            {
                layout.setLoadingDrawable(drawable);
            }
        }

        public void setPullLabel(CharSequence label)
        {
            for (BaseLoadingLayout layout : layouts)
            {
                layout.setPullLabel(label);
            }
        }

        public void setRefreshingLabel(CharSequence label)
        {
            for (BaseLoadingLayout layout : layouts)
            {
                layout.setRefreshingLabel(label);
            }
        }

        public void setReleaseLabel(CharSequence label)
        {
            for (BaseLoadingLayout layout : layouts)
            {
                layout.setReleaseLabel(label);
            }
        }
    }

    /**
     * Made by createRefreshableView in init and placed inside refreshableViewWrapper, not directly
     * in this layout.
     */
    protected T refreshableView;

    private FrameLayout refreshableViewWrapper;

    private BaseLoadingLayout headerLayout;

    private BaseLoadingLayout footerLayout;

    /**
     * The ends that may be pulled, as opposed to currentMode.
     */
    private Mode mode = Mode.PULL_FROM_START;

    /**
     * The end of the current or last pull. After updateUIForMode it is never BOTH. It picks the
     * loading layout, the sign of the scroll and which listener method is called.
     */
    private Mode currentMode = Mode.PULL_FROM_START;

    private State state = State.RESET;

    private AnimationStyle animationStyle = AnimationStyle.ROTATE;

    /**
     * Distance in pixels the finger must move along the pull direction before a drag counts as a
     * pull.
     */
    private int touchSlop;

    /**
     * The initial point is where the gesture went down and fixes the pull's length in pullEvent.
     * The last point is moved on every pull step and is the base of the slop check.
     */
    private float initialMotionX, initialMotionY, lastMotionX, lastMotionY;

    /**
     * Set once onInterceptTouchEvent claims the gesture as a pull. Later moves are then taken
     * without further checks.
     */
    private boolean isBeingDragged;

    /**
     * When false, touches are swallowed while refreshing, so the child cannot scroll under the
     * loading layout.
     */
    private boolean scrollingWhileRefreshingEnabled;

    private OnRefreshListener<T> onRefreshListener;

    /**
     * Only one scroll animation runs at a time; smoothScrollTo cancels the one before.
     */
    private ValueAnimator scrollAnimator;

    public BasePullToRefresh(Context context)
    {
        super(context);
        init(context, null);
    }

    public BasePullToRefresh(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public BasePullToRefresh(Context context, Mode mode)
    {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public BasePullToRefresh(Context context, Mode mode, AnimationStyle style)
    {
        super(context);
        this.mode = mode;
        this.animationStyle = style;
        init(context, null);
    }

    @SuppressWarnings("unchecked")
    private void init(Context context, AttributeSet attrs)
    {
        // Runs inside the superclass constructor, so the subclass's direction and
        // createRefreshableView must not depend on the subclass's own fields.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
            ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Attributes are read before anything is built, because the animation style picks the
        // loading layout class. The same TypedArray goes to both layouts and to
        // handleStyledAttributes, and is recycled only after them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode))
        {
            mode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrAnimationStyle))
        {
            animationStyle = AnimationStyle.mapIntToValue(
                a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0));
        }

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        // super.addView is needed because this class's addView sends children into the refreshable
        // view. Weight 1 with zero length along the pull direction gives the wrapper all the space
        // the loading layouts leave.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
            vertical ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
            vertical ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        Orientation orientation = getPullToRefreshScrollDirection();
        // Both layouts are built whatever the mode, so setMode can add or remove them later
        // without making new ones.
        headerLayout = animationStyle.createLoadingLayout(context, Mode.PULL_FROM_START,
            orientation, a);
        footerLayout = animationStyle.createLoadingLayout(context, Mode.PULL_FROM_END,
            orientation, a);
        handleStyledAttributes(a);
        a.recycle();

        // Adds the layouts the mode shows, hides them with padding and sets currentMode.
        updateUIForMode();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // Views given in a layout go into the view that scrolls.
        if (refreshableView instanceof ViewGroup)
        {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
        else
        {
            // Reached when children given in a layout are added to a refreshable view that cannot
            // hold them.
            throw new UnsupportedOperationException(
                "Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /**
     * @return the direction the view is pulled in
     */
    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * @return the view that scrolls, wrapped by this one
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return whether the view is scrolled to its start, so that it can be pulled down
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return whether the view is scrolled to its end, so that it can be pulled up
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Reads the subclass's own attributes of R.styleable.PullToRefresh.
     */
    protected void handleStyledAttributes(TypedArray a)
    {
    }

    public final T getRefreshableView()
    {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper()
    {
        return refreshableViewWrapper;
    }

    /**
     * The loading layouts of the start and/or the end, to set their image or texts.
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd)
    {
        // An end whose flag is false is left out. Both false gives a proxy that changes nothing.
        if (includeStart && includeEnd)
        {
            return new LoadingLayoutProxy(headerLayout, footerLayout);
        }
        if (includeStart)
        {
            return new LoadingLayoutProxy(headerLayout);
        }
        if (includeEnd)
        {
            return new LoadingLayoutProxy(footerLayout);
        }
        return new LoadingLayoutProxy();
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy()
    {
        return getLoadingLayoutProxy(true, true);
    }

    public final Mode getMode()
    {
        return mode;
    }

    public final Mode getCurrentMode()
    {
        return currentMode;
    }

    public final void setMode(Mode mode)
    {
        // Setting the same mode does nothing. Otherwise the layouts are re-added, the padding
        // redone and currentMode reset.
        if (mode != this.mode)
        {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final boolean isPullToRefreshEnabled()
    {
        return mode.permitsPullToRefresh();
    }

    public final boolean isRefreshing()
    {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled)
    {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener)
    {
        onRefreshListener = listener;
    }

    /**
     * The refresh is over: the loading layout goes away.
     */
    public final void onRefreshComplete()
    {
        // Does nothing unless a refresh is running, so a second call leaves the view as it is.
        if (isRefreshing())
        {
            setState(State.RESET);
        }
    }

    /**
     * Starts a refresh from code, as a pull at the start does.
     */
    public final void setRefreshing(boolean doScroll)
    {
        // Ignored while a refresh runs. The header is chosen whenever the mode shows one, so BOTH
        // refreshes from the top, while PULL_FROM_END and MANUAL_REFRESH_ONLY use the footer.
        if (!isRefreshing())
        {
            currentMode = mode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void setRefreshing()
    {
        setRefreshing(true);
    }

    /**
     * The varargs carry the doScroll flag for the refreshing states only. When the flag is absent
     * it is false, so the listener is called at once, without a scroll.
     */
    final void setState(State state, boolean... params)
    {
        this.state = state;
        switch (state)
        {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                // Both pull states update only the loading layout of the end being pulled.
                getCurrentLoadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                getCurrentLoadingLayout().releaseToRefresh();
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
     * The refresh starts: the loading layout shows it and the listener is told once it is in.
     */
    protected void onRefreshing(boolean doScroll)
    {
        // Every shown layout takes the refreshing look, not only the one that was pulled.
        if (mode.showHeaderLoadingLayout())
        {
            headerLayout.refreshing();
        }
        if (mode.showFooterLoadingLayout())
        {
            footerLayout.refreshing();
        }
        if (doScroll)
        {
            // The footer is reached by a positive scroll and the header by a negative one. At
            // density 2 the size is 120, so a header refresh scrolls to -120, which uncovers
            // exactly the header hidden by the -120 top padding.
            int size = currentMode == Mode.PULL_FROM_END ? getLoadingLayoutSize()
                : -getLoadingLayoutSize();
            smoothScrollTo(size, new Runnable()
            {
                @Override
                public void run()
                {
                    // The listener is called only once the scroll ends. If the scroll is canceled,
                    // for example by a reset started meanwhile, the listener is not called.
                    callRefreshListener();
                }
            });
        }
        else
        {
            callRefreshListener();
        }
    }

    /**
     * Back to rest: the loading layouts go out of sight.
     */
    protected void onReset()
    {
        // The layouts' looks reset at once while the scroll back to 0 hides them behind the
        // padding again.
        isBeingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0, null);
    }

    private void callRefreshListener()
    {
        if (onRefreshListener == null)
        {
            return;
        }
        // The end is taken from currentMode, which a manual refresh set and a pull set in
        // onInterceptTouchEvent.
        if (currentMode == Mode.PULL_FROM_END)
        {
            onRefreshListener.onPullUpToRefresh(this);
        }
        else
        {
            onRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void updateUIForMode()
    {
        // A layout is removed before it is added again, so a mode change never adds one twice. The
        // header always goes at index 0 and the footer last.
        if (headerLayout.getParent() == this)
        {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout())
        {
            super.addView(headerLayout, 0, loadingLayoutParams());
        }
        if (footerLayout.getParent() == this)
        {
            removeView(footerLayout);
        }
        if (mode.showFooterLoadingLayout())
        {
            super.addView(footerLayout, -1, loadingLayoutParams());
        }
        refreshLoadingViewsSize();
        // BOTH starts as PULL_FROM_START; each pull then sets the end it was made at.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    private LinearLayout.LayoutParams loadingLayoutParams()
    {
        int size = getLoadingLayoutSize();
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL
            ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            : new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The loading layouts sit out of sight (negative padding) until pulled in.
     */
    private void refreshLoadingViewsSize()
    {
        int size = getLoadingLayoutSize();
        // -size hides each shown layout by exactly its own size. An end with no layout gets 0,
        // which replaces any padding on that side; the sides across the pull keep theirs.
        int start = mode.showHeaderLoadingLayout() ? -size : 0;
        int end = mode.showFooterLoadingLayout() ? -size : 0;
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL)
        {
            setPadding(getPaddingLeft(), start, getPaddingRight(), end);
        }
        else
        {
            setPadding(start, getPaddingTop(), end, getPaddingBottom());
        }
    }

    private int getLoadingLayoutSize()
    {
        // 60 dp rounded to pixels, so density 1.5 gives 90. The layout size, the padding, the
        // release threshold and the refreshing scroll all use this value, so they match.
        return Math.round(LOADING_LAYOUT_DP * getResources().getDisplayMetrics().density);
    }

    private BaseLoadingLayout getCurrentLoadingLayout()
    {
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private boolean isReadyForPull()
    {
        // DISABLED and MANUAL_REFRESH_ONLY are never ready for a pull.
        switch (mode)
        {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    /**
     * Picks the coordinate along the pull direction. Passing (y, x) gives the one across it.
     */
    private float along(float x, float y)
    {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? y : x;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (!isPullToRefreshEnabled())
        {
            return false;
        }
        final int action = event.getAction();
        // Up or cancel ends any drag, and the event goes on to the child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is under way, every later event is claimed, so the child stops receiving the
        // gesture.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged)
        {
            return true;
        }
        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
            {
                // While refreshing with scrolling off, moves are taken from the child.
                if (!scrollingWhileRefreshingEnabled && isRefreshing())
                {
                    return true;
                }
                if (isReadyForPull())
                {
                    // The move is measured from the last recorded point. It must exceed the slop
                    // and the movement across: with a slop of 16, 20 down and 5 across passes, but
                    // 20 down and 25 across does not.
                    final float diff = along(event.getX(), event.getY())
                        - along(lastMotionX, lastMotionY);
                    final float oppositeDiff = along(event.getY(), event.getX())
                        - along(lastMotionY, lastMotionX);
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff))
                    {
                        // A move toward the end of the screen with the view at its start opens the
                        // header, and a move the other way at its end opens the footer. Only the
                        // last point is moved here; the initial point stays at the down, so the
                        // slop is part of the pull.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart())
                        {
                            lastMotionX = event.getX();
                            lastMotionY = event.getY();
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        }
                        else if (mode.showFooterLoadingLayout() && diff <= -1f
                            && isReadyForPullEnd())
                        {
                            lastMotionX = event.getX();
                            lastMotionY = event.getY();
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                // Points are recorded only when the view is at an end it may be pulled from.
                if (isReadyForPull())
                {
                    lastMotionX = initialMotionX = event.getX();
                    lastMotionY = initialMotionY = event.getY();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        if (!isPullToRefreshEnabled())
        {
            return false;
        }
        // While refreshing, touches are swallowed unless scrolling is on.
        if (!scrollingWhileRefreshingEnabled && isRefreshing())
        {
            return true;
        }
        // A down at a screen edge is not taken.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0)
        {
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged)
                {
                    lastMotionX = event.getX();
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Claims a down that reaches this view itself, if the view is at an end that may
                // be pulled.
                if (isReadyForPull())
                {
                    lastMotionX = initialMotionX = event.getX();
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged)
                {
                    isBeingDragged = false;
                    // A release past the threshold starts the refresh with a scroll, but only when
                    // there is a listener; without one, the view resets.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null)
                    {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // A pull made during a refresh, with scrolling on, only slides back to 0. The
                    // state stays refreshing.
                    if (isRefreshing())
                    {
                        smoothScrollTo(0, null);
                        return true;
                    }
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
     * Moves the view with the finger and turns from "pull" to "release" once the pull passes the
     * loading layout's size.
     */
    private void pullEvent()
    {
        final float initial = along(initialMotionX, initialMotionY);
        final float last = along(lastMotionX, lastMotionY);
        // The pull is halved by FRICTION and held to the sign of the pulled end. For a header pull
        // from y=100 to y=340, min(-240, 0) / 2 gives -120. Moving back above the start gives 0,
        // never a footer scroll.
        final int newScroll = currentMode == Mode.PULL_FROM_END
            ? Math.round(Math.max(initial - last, 0) / FRICTION)
            : Math.round(Math.min(initial - last, 0) / FRICTION);
        setHeaderScroll(newScroll);
        // During a refresh the view still follows the finger, but the state and the layout stay as
        // they are.
        if (newScroll != 0 && !isRefreshing())
        {
            final int itemDimension = getLoadingLayoutSize();
            // The share of the loading layout pulled in: 1 at the threshold, above 1 past it.
            getCurrentLoadingLayout().pull(Math.abs(newScroll) / (float) itemDimension);
            // With a size of 120, |scroll| up to 120 enters or returns to PULL_TO_REFRESH, and
            // above 120 moves to RELEASE_TO_REFRESH. So pulling back under the threshold undoes
            // the release.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll))
            {
                setState(State.PULL_TO_REFRESH);
            }
            else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll))
            {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Scrolls this container, not the child. Negative values uncover the header through the
     * padding, positive ones the footer.
     */
    private void setHeaderScroll(int value)
    {
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL)
        {
            scrollTo(0, value);
        }
        else
        {
            scrollTo(value, 0);
        }
    }

    private int getHeaderScroll()
    {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getScrollY()
            : getScrollX();
    }

    private void smoothScrollTo(int target, final Runnable onFinished)
    {
        // Canceling first means the new scroll starts from wherever the old one stopped.
        if (scrollAnimator != null)
        {
            scrollAnimator.cancel();
        }
        int from = getHeaderScroll();
        // When the scroll is already at the target, onFinished runs at once and synchronously. For
        // example, a refresh with the layout already fully in calls the listener before setState
        // returns.
        if (from == target)
        {
            if (onFinished != null)
            {
                onFinished.run();
            }
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(from, target);
        scrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter()
        {
            // A canceled animator still gets onAnimationEnd, so this flag, kept for each
            // animation, stops the callback of a canceled scroll.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation)
            {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!cancelled && onFinished != null)
                {
                    onFinished.run();
                }
            }
        });
        scrollAnimator.start();
    }
}
