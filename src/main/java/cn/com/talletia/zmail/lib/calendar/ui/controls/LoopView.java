/*
 * Draws a list of strings as a vertical picker wheel. Touch drags change scrollOffset, and each
 * onDraw turns that offset into the index shown in the middle plus the rows around it. Those rows
 * are projected onto a half circle so they shrink toward the top and bottom edges. The row lying
 * wholly between the two dividers is painted with selectedPaint, and its position is stored in
 * selectedIndex. computeLayout recomputes the geometry (arc length, radius, divider positions) on
 * every measure and whenever items are set. Fling and snap run as repeating tasks on a
 * single-thread scheduled executor, with each new task cancelling the one held in scrollFuture.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.com.talletia.app.base.commonutils.ExecutorFactory;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.zmail.lib.calendar.base.callback.IndexListener;
import cn.com.talletia.zmail.lib.calendar.base.callback.LoopViewGestureListener;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util.LoopFlingTask;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util.LoopMessageHandler;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util.LoopSmoothScrollTask;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util.LoopViewUpdater;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮式选择控件
 * 进行选时时，需知晓
 * 		1、当前显示项起始坐标： 显示属于编辑时一开始需要选择的时间
 * 		2、实际项的坐标：需要传递后返回
 */
public class LoopView extends View {


    private GestureDetector.SimpleOnGestureListener gestureListener;


    Context context;
    private GestureDetector gestureDetector;


    /**
     * @Fields initPosition
     */
    public int initPosition;

    /**
     * Handle of the running fling or snap task; every new task first cancels the previous one
     * through cancelScroll.
     */
    private ScheduledFuture<?> scrollFuture;

    /**
     * 数据项
     */
    public ArrayList items;

    /**
     * Widest item text in pixels, used to centre the column. maxTextHeight is the height of a
     * fixed two-character sample, and multiplied by itemSpacing it gives each row's height.
     */
    int maxTextWidth;
    public int maxTextHeight;

    /**
     * 字体大小
     */
    int textSize;

    /**
     * 字体颜色
     */
    int normalColor;

    /**
     * 选择字体的颜色
     */
    int selectedColor;
    /**
     * 分隔线的颜色
     */
    int dividerColor;
    /**
     * 项间距
     */
    public float itemSpacing;
    /**
     * 首尾相连
     */
    public boolean isLoop;

    /**
     * 第一条线Y坐标值
     */
    int topDividerY;

    /**
     * 第二条线Y坐标值
     */
    int bottomDividerY;

    /**
     * 显示值
     */
    int displayIndex;

    /**
     * 中间选中Item的位置
     */
    private int selectedIndex;

    /**
     * 可见项数量
     */
    int visibleItemCount;

    /**
     * 控件高度
     */
    int realHeight;

    /**
     * 半圆周长
     */
    int arcLength;

    /**
     * 半径
     */
    int radius;

    /**
     * 偏移量
     */
    public int scrollOffset;

    /**
     * 已滚动过的项数
     */
    int itemOffset;

    /**
     * 控件宽度
     */
    int viewWidth;

    /**
     * 未选中Item的颜色
     */
    Paint normalPaint;

    /**
     * 选中Item的颜色
     */
    Paint selectedPaint;
    Paint dividerPaint;

    /**
     * 线程池
     */
    ScheduledThreadPoolExecutor executor = ExecutorFactory.createSingleThreadExecutor();

    /**
     * 点击Y坐标值
     */
    float lastTouchY = 0;

    /**
     * 点击Y坐标
     */
    float touchY = 0;
    /**
     * Raw-Y difference between the previous and current move events, positive when the finger
     * moves up.
     */
    float deltaY = 0;

    /**
     * Item值变更监听
     */
    public IndexListener listener;


    /**
     * @Fields handler: 在Handler中处理UI更新
     */
    public Handler handler;
    /**
     * When false, onDraw skips the two divider lines, but rows between them are still painted as
     * selected.
     */
    boolean showDividers = true;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. It sets the defaults: 7 visible rows, looping on, and
     * initPosition -1, which means choose a start index at the first computeLayout. It also
     * creates the paints and a gesture detector with long press disabled.
     */
    private void init(Context context) {
        textSize = 0;
        normalColor = -5592406;
        selectedColor = -13421773;
        dividerColor = -16742926;
        itemSpacing = 2;
        isLoop = true;
        initPosition = -1;
        visibleItemCount = 7;
        lastTouchY = touchY = deltaY = 0;
        scrollOffset = 0;

        gestureListener = new LoopViewGestureListener(this);
        handler = new LoopMessageHandler(this);

        this.context = context;
        // setTextSize needs context, so it runs after context is stored; it only stores a pixel
        // size, which the paints pick up in computeLayout.
        setTextSize(16);

        normalPaint = new Paint();
        selectedPaint = new Paint();
        dividerPaint = new Paint();

        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }


    /**
     * 获取选中的项
     *
     * @param loopView
     * @return
     */
    public static int getSelectedIndex(LoopView loopView) {
        // These static methods give other classes access to the private selectedIndex and
        // startInertialScroll.
        return loopView.selectedIndex;
    }

    /**
     * 重新开始滚动
     * @param loopView
     */
    public static void restartScroll(LoopView loopView){
        loopView.startInertialScroll();
    }


    /**
     * Returns without work until items are set. Example: maxTextHeight 40, itemSpacing 2 and 7
     * visible rows give arcLength 40*2*6 = 480, realHeight 960/π ≈ 305 and radius 480/π ≈ 152. The
     * dividers sit one row height apart around the middle, at (305-80)/2 = 112 and (305+80)/2 =
     * 192.
     */
    private void computeLayout(){
        if (null == this.items){
            return;
        }
        //未选中Item颜色
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setTypeface(Typeface.MONOSPACE);
        normalPaint.setTextSize(textSize);

        //选中项字体颜色
        selectedPaint.setColor(selectedColor);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setTextScaleX(1.05F);
        selectedPaint.setTypeface(Typeface.MONOSPACE);
        selectedPaint.setTextSize(textSize);

        //分隔线颜色
        dividerPaint.setColor(dividerColor);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setTypeface(Typeface.MONOSPACE);
        dividerPaint.setTextSize(textSize);

        /*测量边界*/
        measureTextBounds();
        int heightSize = maxTextHeight;

        //半圆周长=π*半径(半圆周长/πd= 半径)
        arcLength = (int) (heightSize * itemSpacing * (visibleItemCount - 1));
        // realHeight is the diameter of a circle whose half circumference is the arc spanned by
        // the visible rows; the view's measured height is left to super.onMeasure.
        realHeight = (int) (arcLength * 2 / Math.PI);
        radius = (int) (arcLength / Math.PI);

        topDividerY = (int) ((realHeight - heightSize * itemSpacing) / 2.0f);
        bottomDividerY = (int) ((realHeight + heightSize * itemSpacing) / 2.0f);

        // A default start index is chosen only while initPosition is -1. A looping wheel starts in
        // the middle (12 items give (12+1)/2 = 6), and a non-looping one starts at the first item.
        if (initPosition == -1) {
            if (isLoop) {
                initPosition = (items.size() + 1) / 2;
            } else {
                initPosition = 0;
            }
        }
        displayIndex = initPosition;
    }

    public int getViewRealHeight() {
        return realHeight;
    }

    /**
     * 测量边界
     */
    private void measureTextBounds() {
        // Every item is cast to String, so items must hold only strings.
        Rect rect = new Rect();
        // maxTextWidth is measured afresh for each list. maxTextHeight is never reset here and can
        // only grow.
        maxTextWidth = 0;
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            String s1 = (String) items.get(i);
            selectedPaint.getTextBounds(s1, 0, s1.length(), rect);
            int textWidth = rect.width();
            if (textWidth > maxTextWidth) {
                maxTextWidth = textWidth;
            }
            selectedPaint.getTextBounds("星期", 0, 2, rect);
            int textHeight = rect.height();
            if (textHeight > maxTextHeight) {
                maxTextHeight = textHeight;
            }
        }
    }

    /**
     * 设置初始化显示的Item
     * @param position 项的输出
     */
    public final void setInitPosition(int position) {
        // Only stores the start index; onDraw always derives the shown row from initPosition plus
        // scrollOffset, so the change appears at the next draw.
        this.initPosition = position;
    }

    /**
     * 设置显示项
     * @param position
     */
    public final void setPosition(int position) {
        this.initPosition = position;
        displayIndex = initPosition;
    }

    /**
     * 绑定Item改变监听事件
     * @param indexListener 绑定Listener
     */
    public final void setListener(IndexListener indexListener) {
        this.listener = indexListener;
    }

    /**
     * 绑定Item列表
     * @param items
     */
    public final void setArrayList(ArrayList items) {
        this.items = items;
        // computeLayout picks up the new items and their text bounds; scrollOffset is kept here,
        // unlike in setItemsAndPosition.
        computeLayout();
        invalidate();
    }


    /**
     * 绑定Item列表，以及显示的项
     * @param items 项列表
     * @param initPosition 当前显示项的位置
     */
    public final void setItemsAndPosition(ArrayList items, int initPosition) {
        this.items = items;
        this.initPosition = initPosition;
        this.displayIndex = this.initPosition;      //设置当前显示项
        this.scrollOffset = 0;                     //滚动值置为0
        computeLayout();
        invalidate();
    }

    /**
     * 设置显示字体大小
     * @param size
     */
    public final void setTextSize(float size) {
        // Zero or negative sizes are ignored; a positive size is stored as returned by
        // ViewUtils.spToPx and reaches the paints at the next computeLayout.
        if (size > 0.0F) {
            textSize = ViewUtils.spToPx(context, size);
        }
    }

    /**
     * 返回当前选择项
     * @return
     */
    public final int getSelectedItem() {
        // Holds the row found in the centre band during the last draw, so it reflects a scroll
        // only after the next onDraw.
        return selectedIndex;
    }

    /**
     * 停止滚动
     */
    public void cancelScroll() {
        // cancel(true) interrupts a running task, and the reference is dropped so a repeated call
        // does nothing.
        if (null != scrollFuture && !scrollFuture.isCancelled()) {
            scrollFuture.cancel(true);
            scrollFuture = null;
        }
    }

    /**
     * 快速滚动
     * @param velocity
     */
    public final void fling(float velocity) {
        cancelScroll();
        // Starts at once and repeats 20 ms after each run ends, until cancelled.
        scrollFuture = executor.scheduleWithFixedDelay(new LoopFlingTask(this, velocity), 0L, 20, TimeUnit.MILLISECONDS);
    }

    /**
     * 开始滚动
     */
    private void startInertialScroll() {
        //当前项相对于中间线的偏移值
        int y = (int) (scrollOffset % (itemSpacing * maxTextHeight));
        // y is the part of scrollOffset past a whole row, handed to LoopSmoothScrollTask. Example:
        // row height 80 and scrollOffset 250 give 10; Java's remainder keeps the sign, so -250
        // gives -10.
        cancelScroll();
        scrollFuture = executor.scheduleWithFixedDelay(
                new LoopSmoothScrollTask(this, y), 0L, 10L, TimeUnit.MILLISECONDS);
    }

    /**
     * 通知被选项
     */
    public final void notifySelected() {
        if (this.listener != null) {
            // Nothing is posted without a listener; otherwise LoopViewUpdater runs on the UI
            // thread 200 ms later.
            postDelayed(new LoopViewUpdater(this), 200L);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // With no items, only the default View drawing runs.
        if (null == items){
            super.onDraw(canvas);
            return;
        }

        int totalItemCount = items.size();
        String values[] = new String[visibleItemCount];

        //itemSpacing * maxTextHeight 表示每一项的高度
        itemOffset = (int) (scrollOffset / (itemSpacing * maxTextHeight));

        // itemOffset counts whole rows scrolled, truncated toward zero. Looping example: 12 items,
        // initPosition 6, row height 80 and scrollOffset 900 give itemOffset 11, and 6 + 11 = 17
        // wraps to 5. Because the remainder stays within ±(count-1), one wrap each way suffices
        // when initPosition is in range.
        displayIndex = initPosition + (itemOffset % totalItemCount);      //滚动偏移值+初始位置
        // Without looping, the index is clamped to the first or last item.
        if (!isLoop) {
            if (displayIndex < 0) {
                displayIndex = 0;
            } else if (displayIndex > totalItemCount - 1) {
                displayIndex = totalItemCount - 1;
            }
        } else {
            if (displayIndex < 0) {
                displayIndex += totalItemCount;
            }
            if (displayIndex > totalItemCount - 1) {
                displayIndex -= totalItemCount;
            }
        }

        //当前项偏移量
        int showCount = (int) (scrollOffset % (itemSpacing * maxTextHeight));
        for (int i = 0; i < visibleItemCount; i++) {
            // Rows are centred on displayIndex: with 7 visible rows, i = 0 shows displayIndex-3
            // and i = 3 shows displayIndex itself.
            int showIndex = displayIndex - (visibleItemCount / 2 - i);
            // A looping wheel wraps out-of-range neighbours around the list, while a non-looping
            // one shows empty text for them.
            if (isLoop) {
                while (showIndex < 0) {
                    showIndex += totalItemCount;
                }
                while (showIndex > totalItemCount - 1) {
                    showIndex -= totalItemCount;
                }
                if (totalItemCount == 1) {
                    showIndex = 0;
                }
                values[i] = (String) items.get(showIndex);
            } else {
                if (showIndex < 0) {
                    values[i] = "";
                } else if (showIndex > totalItemCount - 1) {
                    values[i] = "";
                } else {
                    values[i] = (String) items.get(showIndex);
                }
            }
        }

        int widthSize = viewWidth;
        // Every row's text starts at the same x, which centres the widest item within the measured
        // width.
        int left = (widthSize - maxTextWidth) / 2;

        //绘制分隔线
        if (showDividers) {
            canvas.drawLine(0.0f, topDividerY, widthSize, topDividerY, dividerPaint);
            canvas.drawLine(0.0f, bottomDividerY, widthSize, bottomDividerY, dividerPaint);
        }
        //绘制Item
        drawItems(canvas, values, items, visibleItemCount, showCount, left);
        super.onDraw(canvas);
    }


    /**
     * 绘制Item
     * @param canvas 画布
     * @param values Item值
     */
    private void drawItems(Canvas canvas, String[] values, ArrayList items, int visibleCount, int showCount, int left) {
        //进行单个Item的绘制
        for (int i = 0; i < visibleCount; i++) {
            canvas.save();
            float itemHeight = maxTextHeight * itemSpacing;//当前Item的高度
            // Each row's offset along the arc (i*itemHeight minus the partial-row scroll) maps to
            // an angle in radians from 0 to π. Example with arcLength 480 and row height 80 at
            // showCount 0: row 0 sits at 0, row 3 at π/2 (the centre) and row 6 at π.
            double reduceX = (i * itemHeight - showCount) * Math.PI / arcLength;// java中的三角函数x为弧度，180度为Pi

            float reduceYDegree = (float) (90.0 - reduceX / Math.PI * 180.0); // 反向角度,90度是中心位置
            //若已经超出屏幕范围了，不绘制该项
            if (reduceYDegree >= 90.0f || reduceYDegree <= -90.0f) {
                // Rows at 0 or π and beyond (reduceYDegree at ±90) are skipped, so in the example
                // above only rows 1 to 5 are painted.
                canvas.restore();
            } else {
                // translateY places the row on the circle and lifts it by half the scaled text
                // height, and scaling Y by sin(angle) flattens rows toward the edges. Example: at
                // π/2 with radius 152 and text height 40, translateY is 152 - 20 = 132. The text
                // then spans about 132 to 172, wholly between dividers 112 and 192, so the centre
                // branch is taken.
                int translateY = (int) (radius - Math.cos(reduceX) * radius - (Math.sin(reduceX) * maxTextHeight) / 2.0D);
                canvas.translate(0.0F, translateY);//将画布往下或往上移动距离当前位置的距离
                canvas.scale(1.0F, (float) Math.sin(reduceX));
                // A row crossing the top divider is drawn twice under complementary clips,
                // unselected above the line and selected below it; the bottom divider branch
                // mirrors this.
                if (translateY <= topDividerY && maxTextHeight + translateY >= topDividerY) {
                    // top line
                    canvas.save();
                    canvas.clipRect(0, 0, viewWidth, topDividerY - translateY);//clipRect方法表示删除 指定区域外的所有内容
                    canvas.drawText(values[i], left, maxTextHeight, normalPaint);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, topDividerY - translateY, viewWidth, (int) (itemHeight));
                    canvas.drawText(values[i], left, maxTextHeight, selectedPaint);
                    canvas.restore();
                } else if (translateY <= bottomDividerY && maxTextHeight + translateY >= bottomDividerY) {
                    // bottom line
                    canvas.save();
                    canvas.clipRect(0, 0, viewWidth, bottomDividerY - translateY);
                    canvas.drawText(values[i], left, maxTextHeight, selectedPaint);
                    canvas.restore();

                    canvas.save();
                    canvas.clipRect(0, bottomDividerY - translateY, viewWidth, (int) (itemHeight));
                    canvas.drawText(values[i], left, maxTextHeight, normalPaint);
                    canvas.restore();
                } else if (translateY >= topDividerY && maxTextHeight + translateY <= bottomDividerY) {
                    // center item
                    canvas.clipRect(0, 0, viewWidth, (int) (itemHeight));
                    canvas.drawText(values[i], left, maxTextHeight, selectedPaint);
                    // indexOf returns the first matching item, so duplicate strings resolve to
                    // their earliest position.
                    selectedIndex = items.indexOf(values[i]);
                } else {
                    canvas.clipRect(0, 0, viewWidth, (int) (itemHeight));
                    canvas.drawText(values[i], left, maxTextHeight, normalPaint);
                }
                // Restores the save made at the top of the iteration, undoing the translate, scale
                // and clip before the next row.
                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height follow the normal View rules. Only the geometry and viewWidth are
        // refreshed here, and computeLayout runs on every measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeLayout();
        viewWidth = getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates are stored, and each move adds the difference since the
                // previous event.
                lastTouchY = motion.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchY = motion.getRawY();
                deltaY = lastTouchY - touchY;
                lastTouchY = touchY;
                scrollOffset = (int) (scrollOffset + deltaY);   				//滚动偏移值 = 前一个值 + y轴移动距离
                // Without looping, the offset may not go below -initPosition rows, which would put
                // the shown row before the first item. Example: initPosition 3 and row height 80
                // give a floor of -240.
                if (!this.isLoop){
                    int initYOffsets = (int) (this.initPosition * (this.itemSpacing * this.maxTextHeight)) * -1 ;
                    if (this.scrollOffset < initYOffsets) {
                        this.scrollOffset = initYOffsets;
                    }
                }
                break;
            default:
                // Up, cancel and all other actions go only to the gesture detector, and an up that
                // it does not consume starts the snap.
                if (!gestureDetector.onTouchEvent(motion)) {					//如果没有移动，而gestureDetector检查是否存在滚动
                    if (motion.getAction() == MotionEvent.ACTION_UP) {
                        startInertialScroll();
                    }
                }
                return true;
        }

        //不是循环时，偏移量不超过最大值
        if (!this.isLoop) {
            // The upper bound keeps the last item from passing the centre: 10 items, initPosition
            // 3 and row height 80 allow at most 6*80 = 480.
            int maxScrollDistance = (int) ((this.items.size() - 1 - this.initPosition) * (this.itemSpacing * this.maxTextHeight));
            if (this.scrollOffset >= maxScrollDistance) {             //若当前偏移量已经大于滚动的最大值
                this.scrollOffset = maxScrollDistance;      //重置偏移量为最大值
            }
        }
        invalidate();
        // Down and move events also reach the gesture detector here, so it sees the whole gesture
        // before an up arrives.
        if (!gestureDetector.onTouchEvent(motion)) { //如果没有移动，而gestureDetector检查是否存在滚动
            if (motion.getAction() == MotionEvent.ACTION_UP) {
                startInertialScroll();
            }
        }
        return true;
    }

}
