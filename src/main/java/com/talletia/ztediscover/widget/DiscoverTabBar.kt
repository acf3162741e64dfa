/*
 * Draws a two-option pill-shaped switch: a rounded border, a filled half behind the selected side,
 * and a label centred in each half, with an optional red dot beside a label. Styling comes from
 * XML attributes read once in readAttributes, and onDraw rebuilds the whole picture from the
 * fields on every pass. A tap is located in two steps: onTouchEvent saves the ACTION_UP position,
 * then performClick picks the half from it, flips the selection and tells the OnTabClickListener.
 * Label size and colour follow the selection, and which size pair applies depends on whether
 * LanguageUtils reports simplified Chinese.
 */
package com.talletia.ztediscover.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.talletia.ztediscover.R

/**
 * des: 发现标签栏
 *
 */
class DiscoverTabBar : View {
    /**
     * Text colours are filled in by readAttributes and read with !! while drawing, so they must
     * stay non-null.
     */
    private var selectColor: Int? = null
    private var normalColor: Int? = null
    private var leftText: String? = null
    private var rightText: String? = null
    private var borderLineColor: Int? = null
    /**
     * -1 marks that no radius attribute was given; onMeasure then substitutes half the measured
     * height.
     */
    private var radius = 0f
    /**
     * Position of the last ACTION_UP, saved by onTouchEvent and cleared after each click; zero on
     * either axis means no touch is pending.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * When true, a red dot is drawn just right of that label.
     */
    private var showLeftDot = false
    private var showRightDot = false
    private var tabClickListener: OnTabClickListener? = null
    /**
     * Label sizes in pixels: the plain pair applies under simplified Chinese and the En pair in
     * any other language, with 32 as the default when an attribute is absent.
     */
    private var selectSize = 32
    private var unselectSize = 32
    private var selectSizeEn = 32
    private var unselectSizeEn = 32
    private var selectBackground = Color.BLUE
    private var normalBackground = Color.WHITE
    private var borderWidth = 1
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Scratch objects reused on every draw pass rather than allocated inside onDraw.
     */
    private val borderRect = RectF()
    /**
     * Decides which half is filled and which label gets the selected size and colour; true by
     * default.
     */
    private var isLeftSelected = true
    private var selectionRect = RectF()
    private var textBounds = Rect()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defstyle: Int) : super(context, attrs, defstyle) {
        readAttributes(attrs)
        // Clickable, so View.onTouchEvent treats an ACTION_UP as a click and calls performClick.
        isClickable = true
    }

    private fun readAttributes(set: AttributeSet?) {
        // With no attributes in the layout, every value falls back to the default given in its
        // call.
        val array = context.obtainStyledAttributes(set, R.styleable.DiscoverTabBar)
        selectColor = array.getColor(R.styleable.DiscoverTabBar_tab_selectColor, ContextCompat.getColor(context, R.color.color_white))
        normalColor = array.getColor(R.styleable.DiscoverTabBar_tab_normalColor, ContextCompat.getColor(context, R.color.tab_color_selected))
        leftText = array.getString(R.styleable.DiscoverTabBar_tab_left_text)
        rightText = array.getString(R.styleable.DiscoverTabBar_tab_right_text)
        borderLineColor = array.getColor(R.styleable.DiscoverTabBar_border_line_color, ContextCompat.getColor(context, R.color.tab_color_selected))
        selectSize = array.getDimensionPixelSize(R.styleable.DiscoverTabBar_tab_selectSize, 32)
        unselectSize = array.getDimensionPixelSize(R.styleable.DiscoverTabBar_tab_unSelectSize, 32)
        selectSizeEn = array.getDimensionPixelSize(R.styleable.DiscoverTabBar_tab_select_size_en, 32)
        unselectSizeEn = array.getDimensionPixelSize(R.styleable.DiscoverTabBar_tab_unselect_size_en, 32)
        selectBackground = array.getColor(R.styleable.DiscoverTabBar_tab_select_background, ContextCompat.getColor(context, R.color.tab_color_selected))
        normalBackground = array.getColor(R.styleable.DiscoverTabBar_tab_normal_background, ContextCompat.getColor(context, R.color.color_white))
        borderWidth = array.getDimensionPixelSize(R.styleable.DiscoverTabBar_tab_border_line, 1)
        radius = array.getFloat(R.styleable.DiscoverTabBar_tab_radius, -1f)
        isLeftSelected = array.getBoolean(R.styleable.DiscoverTabBar_is_left_selected, true)
        // The TypedArray must be recycled once read; nothing reads from it after this point.
        array.recycle()
        borderPaint.style = Paint.Style.STROKE
        // Border colour and width are copied into the paint here, and again by the setters below.
        borderPaint.color = borderLineColor!!
        borderPaint.strokeWidth = borderWidth.toFloat()
        borderPaint.isAntiAlias = true
        borderPaint.isDither = true
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.isAntiAlias = true
        backgroundPaint.isDither = true
        dotPaint.style = Paint.Style.FILL
        dotPaint.isDither = true
        dotPaint.isAntiAlias = true
        dotPaint.color = Color.RED
    }

    /**
     * EXACTLY specs are honoured; for AT_MOST and UNSPECIFIED a fixed default from dpToPx is used
     * instead.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wSpec = MeasureSpec.getMode(widthMeasureSpec)
        val hSpec = MeasureSpec.getMode(heightMeasureSpec)
        val width: Int = if (wSpec == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(widthMeasureSpec)
        } else {
            dpToPx(context, 150f)
        }
        val height: Int = if (hSpec == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            dpToPx(context, 29f)
        }
        // Fills in the radius only when no attribute set it; for example, a 58 px height gives 29.
        if (radius == -1f) {
            radius = (height / 2).toFloat()
        }
        setMeasuredDimension(width, height)
    }

    /**
     * Sets only the size used under simplified Chinese, since the En sizes come from attributes
     * alone; the value is read at the next draw.
     */
    fun setTextSelectSize(textSize: Int) {
        selectSize = textSize
    }

    fun setTextNormalSize(textSize: Int) {
        unselectSize = textSize
    }

    fun setTextSelectColor(textColor: Int) {
        selectColor = textColor
    }

    fun setTextNormalColor(textColor: Int) {
        normalColor = textColor
    }

    fun setTextLeft(@StringRes resId: Int) {
        leftText = context.getString(resId)
    }

    fun setTextLeft(text: String) {
        leftText = text
    }

    fun setTextRight(text: String) {
        rightText = text
    }

    fun setTextRight(@StringRes resId: Int) {
        rightText = context.getString(resId)
    }

    /**
     * Keeps the paint in step with the field, because onDraw strokes with borderPaint.
     */
    fun setBorderLineColor(@ColorInt color: Int) {
        borderLineColor = color
        borderPaint.color = color
    }

    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
        borderPaint.strokeWidth = borderWidth.toFloat()
    }

    fun isLeftSelected(): Boolean {
        return isLeftSelected
    }

    /**
     * Redraws only when the value changes, and unlike performClick it does not notify the
     * listener.
     */
    fun setIsLeftSelected(isLeftSelected: Boolean) {
        if (this.isLeftSelected == isLeftSelected) return
        this.isLeftSelected = isLeftSelected
        invalidate()
    }

    /**
     * The order matters: the border comes first, the selected half is painted over it, and both
     * labels go on top.
     */
    override fun onDraw(canvas: Canvas) {
        // Insets the rectangle by half the stroke so the whole stroke stays inside the view; with
        // a width of 2 it runs from 1 to width - 1.
        borderRect[borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f] = height - borderWidth / 2f
        // Recomputed on every draw, so both ends are semicircles whose radius is half the height.
        radius = 1f * height / 2
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint)
        drawSelectionBackground(canvas)
        drawLeftText(canvas)
        drawRightText(canvas)
    }

    private fun drawLeftText(canvas: Canvas) {
        if (leftText != null) {
            // The selected label takes selectSize or selectSizeEn depending on the language check,
            // and the other label takes the unselect pair.
            if (isLeftSelected) {
                textPaint.textSize = (if (LanguageUtils.isSimplifiedChinese()) selectSize else selectSizeEn).toFloat()
                textPaint.color = selectColor!!
            } else {
                textPaint.textSize = (if (LanguageUtils.isSimplifiedChinese()) unselectSize else unselectSizeEn).toFloat()
                textPaint.color = normalColor!!
            }
            //拿到字体所占用的最大范围
            val top = textPaint.fontMetricsInt.top
            val bottom = textPaint.fontMetricsInt.bottom
            textPaint.getTextBounds(leftText, 0, leftText!!.length, textBounds)
            // The x position centres the text at a quarter of the width: width 300 and text 60 px
            // wide give 75 - 30 = 45. The integer baseline puts the middle of the top-to-bottom
            // font box at the view's centre: height 58, top -30 and bottom 8 give 29 + 19 - 8 =
            // 40.
            canvas.drawText(leftText!!, width / 4.toFloat() - textBounds.width() / 2.toFloat(), (height / 2 + (bottom - top) / 2 - bottom).toFloat(), textPaint)
            if (showLeftDot) {
                // The dot sits 10 dp past the label's right end and 2 dp above height/2 minus half
                // the text height, with a 4 dp radius.
                val dotX = width / 4f + textBounds.width() / 2f + dpToPx(context, 10f)
                val dotY = height / 2 - textBounds.height() / 2
                drawDot(canvas, dotX, (dotY - dpToPx(context, 2f)).toFloat())
            }
        }
    }

    private fun drawDot(canvas: Canvas, centerX: Float, centerY: Float) {
        canvas.drawCircle(centerX, centerY, dpToPx(context, 4f).toFloat(), dotPaint)
    }

    /**
     * Mirrors drawLeftText, centred at three quarters of the width, and uses the selected style
     * when the left side is not selected.
     */
    private fun drawRightText(canvas: Canvas) {
        if (rightText != null) {
            if (!isLeftSelected) {
                textPaint.textSize = (if (LanguageUtils.isSimplifiedChinese()) selectSize else selectSizeEn).toFloat()
                textPaint.color = selectColor!!
            } else {
                textPaint.textSize = (if (LanguageUtils.isSimplifiedChinese()) unselectSize else unselectSizeEn).toFloat()
                textPaint.color = normalColor!!
            }
            val top = textPaint.fontMetricsInt.top
            val bottom = textPaint.fontMetricsInt.bottom
            //每个字体都有baseline（基准线），top（距离baseline最远的高度值），bottom（距离baseline最远的深度值），ascent（baseline到推荐的最高处），descent（baseline到推荐的最低处）
            val baseline = height / 2 + (bottom - top) / 2 - bottom
            textPaint.getTextBounds(rightText, 0, rightText!!.length, textBounds)
            canvas.drawText(rightText!!, width * 3 / 4.toFloat() - textBounds.width() / 2.toFloat(), baseline.toFloat(), textPaint)
            if (showRightDot) {
                val dotX = width * 3f / 4f + textBounds.width() / 2f + dpToPx(context, 10f)
                val dotY = height / 2 - textBounds.height() / 2
                drawDot(canvas, dotX, (dotY - dpToPx(context, 2f)).toFloat())
            }
        }
    }

    /**
     * Fills the selected half with a rounded rectangle, then overdraws its inner quarter with a
     * plain one, so the corners on the centre line are square while the outer end stays round.
     * With a width of 300 and the left side selected, it fills 0..150 rounded, then 75..150
     * square.
     */
    private fun drawSelectionBackground(canvas: Canvas) {
        selectionRect.setEmpty()
        backgroundPaint.color = selectBackground
        if (isLeftSelected) {
            selectionRect[0f, 0f, width / 2f] = height.toFloat()
            canvas.drawRoundRect(selectionRect, radius, radius, backgroundPaint)
            // 右上角和右下角是直角
            backgroundPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            selectionRect[width / 4f, 0f, width / 2f] = height.toFloat()
            canvas.drawRect(selectionRect, backgroundPaint)
        } else {
            backgroundPaint.color = selectBackground
            selectionRect[width / 2f, 0f, width.toFloat()] = height.toFloat()
            canvas.drawRoundRect(selectionRect, radius, radius, backgroundPaint)
            // 左上角和左下角是直角
            backgroundPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            selectionRect[width / 2f, 0f, width * 3 / 4f] = height.toFloat()
            canvas.drawRect(selectionRect, backgroundPaint)
        }
    }

    /**
     * Reached from View.onTouchEvent after a tap; a click that comes without a recorded touch
     * leaves both coordinates at zero and falls back to the default handling without changing
     * tabs.
     */
    override fun performClick(): Boolean {
        if (touchX == 0 || touchY == 0) {
            return super.performClick()
        }
        // A tap exactly on the centre line counts as left. The selection is set and the listener
        // notified even when that side was already selected.
        if (touchX <= width / 2) {
            isLeftSelected = true
            invalidate()
            if (tabClickListener != null) {
                tabClickListener!!.onLeftTabClick()
            }
        } else if (touchX >= width / 2) {
            isLeftSelected = false
            invalidate()
            if (tabClickListener != null) {
                tabClickListener!!.onRightTabClick()
            }
        }
        // Cleared so a later click without a fresh touch is not placed at this position.
        touchX = 0
        touchY = 0
        return true
    }

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        tabClickListener = listener
    }

    /**
     * Records the lift position before super handles the event, because super's ACTION_UP handling
     * is what leads to performClick, which reads it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            touchX = event.getX().toInt()
            touchY = event.getY().toInt()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Called after a tap has already updated the selection and requested a redraw.
     */
    interface OnTabClickListener {
        fun onLeftTabClick()
        fun onRightTabClick()
    }
}
