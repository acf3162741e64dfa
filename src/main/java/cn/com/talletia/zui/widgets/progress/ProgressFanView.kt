/*
 * Draws a translucent dark pie over the part of a square that is not yet done, so the pie shrinks
 * as progress grows, with optional centred text of the value.
 */
package cn.com.talletia.zui.widgets.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 以扇形显示进度的视图
 *
 */

class ProgressFanView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Read as a fraction: at 0.25 the sweep is -(1-0.25)*360 = -270 degrees, and at 1 nothing is
     * drawn.
     */
    private var progress: Float = 0.0f

    private var showText: Boolean = false
    private val arcBounds = RectF()
    private val paint = Paint()

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var iw = width
        var ih = height

        // Uses the smaller side so the fan stays circular, anchored at the top-left corner.
        if (iw != ih) {
            iw = Math.min(iw, ih)
            ih = iw
        }

        paint.isAntiAlias = true
        canvas.drawColor(0x00000000)

        paint.color = 0x13161A
        paint.style = Paint.Style.FILL
        // Must follow the color assignment, because 0x13161A has zero alpha; 102 of 255 is about
        // 40% opacity.
        paint.alpha = 102
        arcBounds.left = 0f
        arcBounds.top = 0f
        arcBounds.right = iw.toFloat()
        arcBounds.bottom = ih.toFloat()
        // Starts at twelve o'clock and sweeps counter-clockwise, with the centre included so the
        // shape is a pie slice.
        canvas.drawArc(arcBounds, -90f, -(1 - progress) * 360, true, paint)


        if (showText) {
            val posX: Int
            val posY: Int
            paint.strokeWidth = 1f

            val textSize = ih / 4
            val text = "$progress%"
            paint.textSize = textSize.toFloat()
            paint.alpha = 255
            var strWidth = paint.measureText(text, 0, text.length).toInt()
            paint.style = Paint.Style.FILL

            posX = iw / 2 - strWidth / 2
            // The baseline sits half a text size below centre, which roughly centres the glyphs
            // vertically.
            posY = ih / 2 + textSize / 2
            canvas.drawText(text, posX.toFloat(), posY.toFloat(), paint)
        }
    }
}
