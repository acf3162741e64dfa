/*
 * Draws a vertical index of 26 letters plus "#", with each entry taking an equal slice of the
 * view's height. A touch maps its Y position to a slice. The listener hears each new letter, and
 * the touched letter is drawn white on a filled circle. onDraw places a floating tip window, added
 * through WindowManager, beside the touched slot and shows the letter in it. Releasing the touch
 * clears the selection, calls onLetterNone and removes the tip. On early draws the tip is shown
 * once without a letter to measure how far its real screen position differs from the requested
 * one. That difference is then subtracted from later placements.
 */
package com.talletia.softda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talletia.softda.R;
import com.talletia.softda.emotion.view.ContactTipView;
import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.ScreenUtil;

public class IndexBar extends View {

    /**
     * Treats the value as sp and returns pixels, scaled by the display's font scale.
     */
    public static float dpToSp(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 字母
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint textPaint;
    /**
     * 上次回传的字母下标
     */
    private int lastLetterIndex = -1;
    /**
     * Set in onSizeChanged and used to centre letters and circles horizontally.
     */
    private int viewWidth;
    private WindowManager windowManager;
    private ContactTipView tipView;
    private Context context;
    /**
     * Index of the touched slot, or -1 when nothing is touched. onTouchEvent sets it and onDraw
     * reads it.
     */
    private int currentIndex = -1;
    /**
     * View height divided by 27. For example, 540px gives 20px per letter.
     */
    private float itemHeight;

    private Paint circlePaint = new Paint();

    /**
     * Reused buffer for the bar's screen coordinates when placing the tip.
     */
    private int[] location = new int[2];

    /**
     * Position of the tip window. x and y are offsets from the top-left, because gravity is
     * TOP|LEFT.
     */
    private WindowManager.LayoutParams tipLayoutParams;

    /**
     * 是否显示提示
     */
    boolean showTip = true;

    /**
     * 提示框实际位置与设定位置的纵向偏差
     */
    private int tipOffset = 0;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAddr) {
        super(context, attrs, defStyleAddr);
        this.context = context;

        initWindow();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.conf_normal));
        textPaint.setTextSize(dpToSp(context, 10f));

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(9);
        circlePaint.setColor(context.getResources().getColor(R.color.button_bg_light_blue));
        circlePaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // itemHeight stays 0 until the first size change, so touch and draw maths depend on this
        // running first.
        super.onSizeChanged(w, h, oldw, oldh);
        //视图的宽度
        viewWidth = getMeasuredWidth();
        //每个字母平均分配的高度
        itemHeight = (getMeasuredHeight() * 1.0f) / LETTERS.length;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the tip window before detaching, so the floating view does not stay on screen
        // without its bar.
        hideTipView();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //遍历画字母表
        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            Rect rect = new Rect();

            textPaint.setColor(getContext().getResources().getColor(R.color.conf_normal));

            textPaint.getTextBounds(letter, 0, letter.length(), rect);
            // x centres the glyph in the bar. y is the baseline: slot centre plus half the glyph
            // height. For example, slot height 20, glyph height 10 and i = 2 give y = 10 + 5 + 40
            // = 55.
            int x = (int) (viewWidth / 2.0f - rect.width() / 2f);
            int y = (int) (itemHeight / 2.0f + rect.height() / 2.0f + itemHeight * i);
            //判断是否处于平均高度手指所在的位置，若是则更改绘制颜色为白色并绘制圆形背景
            if (i == currentIndex) {
                textPaint.setColor(Color.WHITE);
                // The circle's radius is half the slot height, so it fills the slot's height.
                canvas.drawCircle(viewWidth / 2, itemHeight * i + itemHeight / 2, itemHeight / 2, circlePaint);
                // The tip follows the touched slot on every redraw that a touch triggers.
                showTipAt((int) (itemHeight * i + itemHeight / 2), LETTERS[currentIndex]);
            }
            canvas.drawText(letter, x, y, textPaint);
        }

        // showTipView clears showTip only once it reads a positive screen y. Until then the
        // measuring show repeats on each draw.
        if (showTip) {
            showTipView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so any action value other than down, move or up, including
        // cancel, clears the selection.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //点击除以每个字母占的高度得到点击区域的下标
                currentIndex = (int) (event.getY() / itemHeight);
                // A down outside the slots reports nothing. For example, Y = 600 with 20px slots
                // gives 30, past index 26.
                if (currentIndex >= 0 && currentIndex < LETTERS.length) {
                    if (currentIndex != lastLetterIndex) {
                        if (null != letterListener) {
                            letterListener.onLetterUpdate(LETTERS[currentIndex]);
                            lastLetterIndex = currentIndex;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentIndex = (int) (event.getY() / itemHeight);

                // During a move the index is clamped, so dragging past the ends keeps reporting A
                // or #.
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                if (currentIndex >= LETTERS.length) {
                    currentIndex = LETTERS.length - 1;
                }

                // lastLetterIndex changes only when a listener is set, so each letter is reported
                // once per entry.
                if (currentIndex != lastLetterIndex) {
                    if (null != letterListener) {
                        //回传对应的字母数据
                        letterListener.onLetterUpdate(LETTERS[currentIndex]);
                        lastLetterIndex = currentIndex;
                    }
                }
                break;
            // 抬起手指
            case MotionEvent.ACTION_UP:
            default:
                currentIndex = -1;
                lastLetterIndex = -1;
                if (null != letterListener) {
                    letterListener.onLetterNone();
                }
                hideTipView();
                break;
        }
        // The redraw moves the tip. Returning true keeps the move events coming.
        invalidate();
        return true;
    }

    /**
     * 初始化悬浮窗口
     */
    private void initWindow() {
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        tipLayoutParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams localLayoutParams2 = tipLayoutParams;
        // The tip window neither takes focus nor receives touches, so input keeps going to the
        // app.
        localLayoutParams2.flags =
                (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
        localLayoutParams2.format = PixelFormat.TRANSLUCENT;
        tipLayoutParams.width = ScreenUtil.dipToPx(context, 48);
        tipLayoutParams.height = ScreenUtil.dipToPx(context, 40);
        tipLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // tipView also becomes null in hideTipView. The show methods recreate it when needed.
        if (null == tipView) {
            tipView = new ContactTipView(context);
        }
    }

    /**
     * 显示提示
     */
    private void showTipView() {
        if (null == tipView) {
            tipView = new ContactTipView(context);
        }

        tipView.setTvMeasuredVisibility(View.VISIBLE);

        getLocationOnScreen(location);

        // Places the tip 20dp above the bar's top, minus the measured offset, and 98dp in from the
        // screen's right edge.
        tipLayoutParams.y = location[1] - CommonUtils.dipToPx(context, 20) - tipOffset;
        tipLayoutParams.x = CommonUtils.getScreenSize(context).x - CommonUtils.dipToPx(context, 98);

        // A null parent means the tip is not in the window manager yet, so it is added rather than
        // updated.
        if (tipView.getParent() == null) {
            windowManager.addView(tipView, tipLayoutParams);
        } else {
            windowManager.updateViewLayout(tipView, tipLayoutParams);
        }

        // Reads where the tip actually landed. If that is below the screen top, the gap to the
        // requested y is stored in tipOffset. For example, requested 300 and actual 363 give an
        // offset of 63. The tip is then hidden and measuring stops.
        int[] tipViewLocation = new int[2];
        tipView.getLocationOnScreen(tipViewLocation);
        if (tipViewLocation[1] > 0) {
            showTip = false;
            tipOffset = tipViewLocation[1] - tipLayoutParams.y;
            hideTipView();
        }
    }

    /**
     * 显示提示
     */
    private void showTipAt(int h, String text) {

        if (null == tipView) {
            tipView = new ContactTipView(context);
        }

        tipView.setTvMeasuredVisibility(View.GONE);

        getLocationOnScreen(location);

        // h is the slot centre within the bar. For example, h = 50, bar top 400, 20dp = 60px and
        // offset 63 give y = 327. A negative result is clamped to 0 below.
        tipLayoutParams.y = h + location[1] - CommonUtils.dipToPx(context, 20) - tipOffset;
        tipLayoutParams.x = CommonUtils.getScreenSize(context).x - CommonUtils.dipToPx(context, 98);

        if (tipLayoutParams.y < 0) {
            tipLayoutParams.y = 0;
        }

        if (tipView.getParent() == null) {
            windowManager.addView(tipView, tipLayoutParams);
        } else {
            windowManager.updateViewLayout(tipView, tipLayoutParams);
        }
        // The letter is set after the window is placed or updated.
        tipView.setDec(text);
    }

    /**
     * 隐藏提示
     */
    public void hideTipView() {
        // Calling this more than once does nothing further. Once tipView is null it returns at
        // once.
        if (null == tipView) {
            return;
        }
        if (tipView.getParent() != null) {
            windowManager.removeView(tipView);
        }
        tipView = null;
    }

    // 字母选中变化的监听
    private OnLetterChangeListener letterListener;

    public void setOnLetterUpdateListener(OnLetterChangeListener letterListener) {
        this.letterListener = letterListener;
    }

    /**
     * onLetterUpdate receives each newly touched letter. onLetterNone is called when the touch
     * ends or another action value arrives.
     */
    public interface OnLetterChangeListener {
        void onLetterUpdate(String letter);

        void onLetterNone();
    }

}
