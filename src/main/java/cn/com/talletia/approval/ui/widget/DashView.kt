/*
 * Draws a dashed divider, horizontal or vertical, from styled attributes. init reads the sizes and
 * color into the paint. onMeasure fixes the thin side to lineHeight and the long side to the
 * measured size minus padding. onDraw repeats one short segment by shifting the canvas along that
 * length.
 */
package cn.com.talletia.approval.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import cn.com.talletia.approval.R

class DashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    /**
     * 分割线的实际宽度
     */
    private var contentWidth: Int = 0

    /**
     * 分割线真实的高度
     */
    private var contentHeight: Int = 0

    /**
     * 虚线的宽度
     */
    private var dashWidth = 4f

    /**
     * 虚线实线部分的宽度
     */
    private var lineWidth = 4f

    /**
     * 虚线的高度
     */
    private var lineHeight = 2f

    /**
     * 虚线的颜色
     */
    private var lineColor = 0xFF888888L

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 分割线的方向，0为水平
     */
    private var dashOrientation: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashView)
        typedArray?.run {
            dashWidth = getDimension(R.styleable.DashView_dashWidth, 4f)
            lineWidth = getDimension(R.styleable.DashView_lineWidth, 4f)
            lineHeight = getDimension(R.styleable.DashView_lineHeight, 2f)
            lineColor = getColor(R.styleable.DashView_lineColor,
                0xFF888888u.toInt()).toLong()
            dashOrientation = getInteger(R.styleable.DashView_dashOrientation, 0)
            recycle()
        }

        paint.apply {
            color = lineColor.toInt()
            // The stroke thickness, so lineHeight is how thick the dash is across the line.
            strokeWidth = lineHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 首先调用父类的测量方法
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a width spec of 320 with 8 padding on each side gives contentWidth 304.
        contentWidth = MeasureSpec.getSize(widthMeasureSpec)-paddingLeft -paddingRight
        contentHeight = MeasureSpec.getSize(heightMeasureSpec)-paddingTop-paddingBottom

        if (dashOrientation == 0) {
            // lineHeight is truncated, so 2.5 becomes 2 pixels.
            setMeasuredDimension(contentWidth, lineHeight.toInt())
        } else {
            setMeasuredDimension(lineHeight.toInt(), contentHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        when (dashOrientation) {
            // Only 1 draws vertically; every other value draws horizontally.
            1 -> drawVerticalDashes(canvas)
            else -> drawHorizontalDashes(canvas)
        }
    }

    /**
     * 水平方向绘制
     */
    private fun drawHorizontalDashes(canvas: Canvas) {
        canvas.save()
        val drawSize = lineWidth + dashWidth
        val arrays = floatArrayOf(0f, 0f, lineWidth, 0f)
        // Shifts by half the stroke so the centered stroke fits inside the 0 to lineHeight band.
        canvas.translate(0f, lineHeight/2)
        var line = 0f
        // With contentWidth 20 and both widths 4, segments start at 0, 8 and 16. A segment
        // starting at the limit may run up to lineWidth past it.
        while (line <= contentWidth) {
            canvas.drawLines(arrays, paint)
            canvas.translate(drawSize, 0f)
            line += drawSize
        }
        // Undoes all the accumulated translations so later drawing is not shifted.
        canvas.restore()
    }

    /**
     * 垂直方向绘制
     */
    private fun drawVerticalDashes(canvas: Canvas) {
        canvas.save()
        val drawSize = lineWidth + dashWidth
        val arrays = floatArrayOf(0f, 0f, 0f, lineWidth)
        canvas.translate(lineHeight / 2, 0f)
        var line = 0f
        // Same stepping as the horizontal case, down the y axis and bounded by contentHeight.
        while (line <= contentHeight) {
            canvas.drawLines(arrays, paint)
            canvas.translate(0f,drawSize)
            line += drawSize
        }
        canvas.restore()
    }

    companion object
}
