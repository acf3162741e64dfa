/*
 * Horizontally scrolling list row whose single LinearLayout child holds a left action view, the
 * content and a right action view. It swipes between three states by scroll position: 1827 at
 * scrollX 0 shows the left actions, 1825 at leftActionWidth shows the content, and 1826 near
 * viewWidth + leftActionWidth shows the right actions. Action widths are percentages of the screen
 * width. onMeasure finds the three children once and sizes them from the screen width and the
 * measured content height. When the finger lifts, onTouchEvent picks a target state from a
 * quick-flick test or from snap thresholds, and setShowState scrolls there and notifies a weakly
 * held listener.
 */
package cn.com.talletia.lib.zm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.ViewsHelper;
import cn.com.talletia.lib.calapplog.R;

import java.lang.ref.WeakReference;

/**
 * 日程视图
 *
 * <p>显示状态：1825 左右操作区均隐藏，1826 显示右侧操作区，1827 显示左侧操作区。
 */
public class ListItemView extends HorizontalScrollView {
    final private String TAG = "ListItemView";

    //left
    private View leftActionView;
    private int leftActionWidth = 0;
    private int leftWidth = 0;

    //main
    private View contentView;
    private int widthSpec;
    private int heightSpec;
    /**
     * Starts at 1, so in the usual case the first measured content height differs and onMeasure
     * sizes the children.
     */
    private int measuredHeight = 1;
    private int viewWidth;
    private boolean childrenFound = false;

    //right
    private int rightWidth = 0;
    private int rightActionWidth = 0;
    private View rightActionView;

    private int showState = 1825;
    private boolean horizontalScrollEnabled = true;
    private WeakReference<ItemChildChangedListener> listenerRef;
    /**
     * Time of the last down or move event; the up handler measures release speed against it.
     */
    long lastTouchTime =0;

    private VelocityTracker velocityTracker;
    private int activePointerId;
    private float maxFlingVelocity;

    private int leftSnapThreshold;
    private int rightSnapThreshold;
    private final String velocityFormat="velocityX=%f : velocityY=%f";

    private float dragOffset;
    /**
     * Static and shared by all instances, and rewritten by each constructor: twice the system edge
     * slop, used as the minimum drag distance for a flick.
     */
    private static int edgeSlop;

    public void setVisibilityLeftRight(int visibility) {

        visibilityMode = visibility;

    }

    private int visibilityMode = 0;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.XSwipeListView, defStyle, 0);
        // Both values are percentages of the screen width and default to 100 when the attributes
        // are absent.
        leftWidth = typedArray.getInt(R.styleable.XSwipeListView_leftWidth, 100);
        rightWidth = typedArray.getInt(R.styleable.XSwipeListView_rightWidth, 100);
        typedArray.recycle();
        initLayoutParams();
    }

    /**
     * 关闭所有的日程视图
     *
     * @param vp viewGroup
     * @param exceptTag 例外的tag
     */
    public static void closeAllExcept(ViewGroup vp, String exceptTag) {
        if (vp == null)
            return;

        int count = vp.getChildCount();
        for (int i = 0; i < count; i++) {
            ListItemView lisview = (ListItemView) ViewHelper.findById(vp.getChildAt(i), R.id.child_list_itemview);
            if (lisview != null) {
                boolean shouldclose = true;
                if (exceptTag != null) {
                    Object tag = lisview.getTag();
                    if (tag != null && exceptTag.equals(tag.toString())) {
                        shouldclose = false;
                    }
                }
                if (shouldclose) {
                    lisview.close();
                }
            }
        }
    }

    private void initLayoutParams() {


        // The screen width is used, not the view's own width, which is unknown at this point.
        int margin = ViewsHelper.getScreenWidth(getContext());
        updateActionWidths(margin);
        edgeSlop = ViewConfiguration.get(getContext()).getScaledEdgeSlop() * 2 ;
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    }

    /**
     * For example, screen 1080 with leftWidth 25 and rightWidth 50 gives left 270 and right 540.
     * The left snap threshold is then 180 and the right one is 270 + 180 = 450, both measured in
     * scrollX.
     */
    private void updateActionWidths(int width) {
        leftActionWidth = leftWidth * width / 100;
        rightActionWidth = rightWidth * width / 100;
        this.viewWidth = width;

        widthSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);

        leftSnapThreshold = 2*leftActionWidth/3;
        rightSnapThreshold = leftActionWidth+rightActionWidth/3;

    }

    /**
     * 测量日程右侧信息高度
     *
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     * @return 日程右侧信息高度
     */
    protected int measureRightInfoHeight(int widthMeasureSpec, int heightMeasureSpec) {
        // Subclasses may override this; the returned height becomes the exact height of all three
        // children.
        measureView.measure(widthMeasureSpec, heightMeasureSpec);
        return measureView.getMeasuredHeight();
    }

    private View measureView;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children are resolved only on the first measure. Child 0 must be a LinearLayout whose
        // first three children are, in order, the left actions, the content and the right actions.
        if(!childrenFound) {

            childrenFound = true;

            LinearLayout root = (LinearLayout) getChildAt(0);

            leftActionView = root.getChildAt(0);
            contentView = root.getChildAt(1);
            rightActionView = root.getChildAt(2);

            measureView = contentView.findViewById(R.id.mail_info_right_layout);
            if(measureView == null){
                measureView = contentView;
            }
        }


        int height = measureRightInfoHeight(widthMeasureSpec, heightMeasureSpec);
        boolean needLayout = false;

        int margin = ViewsHelper.getScreenWidth(getContext());
        // When the screen width has changed, the height branch is skipped in this pass, and a
        // changed height is picked up on a later measure.
        if(this.viewWidth != margin) {
            updateActionWidths(margin);
            needLayout = true;

        } else if (measuredHeight != height) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            measuredHeight = height;
            needLayout = true;
        }

        if (needLayout) {
            setViewWidth(leftActionView, leftActionWidth);
            setViewWidth(rightActionView, rightActionWidth);


            setViewWidth(contentView, viewWidth);
        }
        // The parent's specs are replaced by the exact screen width and the content height.
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int w = r - l;//width
        // On a layout change the content is resized to the real bounds, and the row is reset to
        // the content state without animation.
        if (changed) {

            if (this.viewWidth != w) {

                this.viewWidth = w;

                setViewWidth(contentView, viewWidth);

            }

            setShowState(1825, false);
            // Scrolled explicitly because setShowState returns early when horizontal scrolling is
            // disabled.
            scrollToOffset(leftActionWidth, false);
        }
    }

    public void setTouchHorizontalzEnable(boolean enable) {
        horizontalScrollEnabled = enable;
        // Also snaps to the content position without animation; showState itself is left
        // unchanged.
        scrollToOffset(leftActionWidth, false);
    }

    /**
     * 设置view的宽度
     *
     * @param view view
     * @param width width
     */
    private void setViewWidth(View view, int width) {

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // setLayoutParams, which requests a new layout, is called only when a size actually
        // differs. Every child gets measuredHeight as its height.
        if (lp.width != width || lp.height != measuredHeight) {
            lp.height = measuredHeight;
            lp.width = width;
            view.setLayoutParams(lp);

        }

    }

    /**
     *  日程内容item更改监听
     *
     */
    public interface ItemChildChangedListener {
        /**
         * 日程状态改变
         *
         * @param newState  新日程状态
         * @param mailView 日程item view
         *
         */
        void onShowStateChanged(int newState, ListItemView mailView);
    }

    /**
     * 日程内容item更改监听
     *
     * @param listener item更改监听
     */
    public void setItemChildChangedListener(ItemChildChangedListener listener) {
        // Held weakly, so the row does not keep the listener alive; once it is collected,
        // notifications silently stop.
        listenerRef = new WeakReference<ItemChildChangedListener>(listener);
    }

    /**
     * 获取日程显示状态
     *
     * @return 日程显示状态
     */
    public int getShowViewState() {
        return showState;
    }

    /**
     * 设置日程状态
     *
     * @param state 日程状态
     * @param withAnim 是否有动画
     */
    public void setShowState(int state, boolean withAnim) {
        // While disabled, neither the scroll nor the state changes.
        if (!horizontalScrollEnabled) {
            return;
        }
        int destScrollX;
        // An unknown state scrolls nowhere but is still stored and reported to the listener below.
        switch (state) {
            case 1827:
                destScrollX = 0;
                scrollToOffset(destScrollX, withAnim);
                break;
            case 1826:

                // HorizontalScrollView clamps this to its scroll range, so the row ends at its
                // right edge with the right actions in view.
                destScrollX = viewWidth + leftActionWidth;
                scrollToOffset(destScrollX, withAnim);

                break;
            case 1825:
                scrollToOffset(leftActionWidth, withAnim);
                break;
        }
        // The listener fires only on a real state change, after the scroll has been started.
        if (state != showState) {
            showState = state;
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onShowStateChanged(showState, this);
            }
        }
    }

    public void close() {
        setShowState(1825, true);
    }

    /**
     * 滚动到位移处
     *
     * @param destShowX 位移偏移量
     * @param withAnim 是否有动画
     */
    private void scrollToOffset(int destShowX, boolean withAnim) {
        int cur = getScrollX();
        // Skips the scroll when already at the destination, except for the content position, which
        // is always re-applied.
        if (cur != destShowX || destShowX == this.leftActionWidth) {
            if (withAnim) {
                smoothScrollTo(destShowX, 0);
            } else {
                scrollTo(destShowX, 0);
            }

        }
    }

    /**
     * 获取显示的状态
     *
     * @return 显示状态
     */
    private int getShowScrollX() {
        int destScrollX;
        // Resting scrollX for the current state; an unknown state maps to the content position.
        switch (showState) {
            case 1827://show left
                destScrollX = 0;
                break;
            case 1826://show right;

                destScrollX = viewWidth + leftActionWidth;
                break;
            case 1825:
            default:
                destScrollX = leftActionWidth;
                break;
        }
        return destScrollX;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Delays children's pressed feedback, so the start of a horizontal swipe does not flash a
        // press on the row.
        return true;
    }

    /**
     * 追踪用户的滑动速度
     *
     * @param event event
     */
    private void trackVelocity (MotionEvent event) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker
     */
    private void recycleVelocityTracker() {

        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!horizontalScrollEnabled) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!horizontalScrollEnabled) {
            // Touches are consumed without scrolling while disabled.
            return true;
        }

        trackVelocity(ev);
        VelocityTracker vt = velocityTracker;
        vt.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastTouchTime = System.currentTimeMillis();
                dragOffset = 0;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE: {
                // Velocity is in pixels per second, capped at the system maximum fling velocity.
                vt.computeCurrentVelocity(1000,maxFlingVelocity);
                final float vX = vt.getXVelocity(activePointerId), vY = vt.getYVelocity(activePointerId);
                onVelocityChanged(vX,vY);
                dragOffset = getShowScrollX() - getScrollX();

                lastTouchTime = System.currentTimeMillis();

                return super.onTouchEvent(ev);
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Recycled first, so the next down event obtains a new tracker.
                recycleVelocityTracker();

                boolean needAnim = false;

                long upTime = System.currentTimeMillis();
                long deltaTime = upTime - lastTouchTime;
                // True when the finger lifted within 200 ms of the last down or move event; such a
                // quick release is treated as a flick.
                boolean longEnough = deltaTime<200;

                int destShowScrollX;
                //both scroll
                cn.com.talletia.android.app.common.helper.ViewHelper.setTranslationX(contentView,0);
                final int curScrollX = getScrollX();
                // Positive when the row was dragged toward lower scrollX than its resting
                // position, negative when toward higher.
                float deltaX = (getShowScrollX() - curScrollX);
                dragOffset = 0;
                // destShowScrollX holds a state code, not a scroll value. For example, resting at
                // 270 and released at 400 gives deltaX -130, which with an edgeSlop of 48 opens
                // the right actions from the content state.
                if(longEnough && Math.abs(deltaX) > edgeSlop){

                    //make scroll fully
                    if(showState == 1825) {
                        if (deltaX < 0) {
                            destShowScrollX = 1826;
                        } else {
                            destShowScrollX = 1827;
                        }
                    } else {
                        destShowScrollX = 1825;
                    }

                } else {

                    //compare scroll
                    if ((showState != 1827 && curScrollX < leftSnapThreshold)){
                        destShowScrollX = 1827;
                    } else if( (showState != 1826 && curScrollX >= rightSnapThreshold)) {
                        destShowScrollX = 1826;
                    } else {
                        destShowScrollX = 1825;
                    }
                }

                // Animates only when more than 100 ms passed since the last move; quicker releases
                // jump straight to the target.
                needAnim = deltaTime > 100;//touch slow enough to display anim
                setShowState(destShowScrollX, needAnim);
                // super.onTouchEvent is not called here, so HorizontalScrollView's own fling does
                // not run and the snap alone sets the final position.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void onVelocityChanged(float vX, float vY) {

    }

    /**
     * 获取日程左侧显示宽度
     *
     * @return 日程左侧显示宽度
     */
    public int getItemLeftWidth() {
        // Left action width in pixels, which is also the scrollX of the content state.
        return leftActionWidth;
    }
}
