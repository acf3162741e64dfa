/*
 * Draws the scan overlay and reports where its square frame lies. onSizeChanged lays out the frame
 * and then calls the callback, after which getFrameWidthScale and getFrameHeightScale give the
 * frame's share of the view. onDraw paints the mask, corners and laser, moves the laser and posts
 * its own next redraw, so the animation runs for as long as onDraw keeps posting.
 */
package cn.com.talletia.scan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * 扫码取景框: darkens the camera preview outside a centred square frame, marks the frame's corners and moves a
 * laser (a line, or a grid that grows) down through it. Once laid out it tells its callback, so that the scan
 * view decodes just the frame's share of the picture.
 */
class ViewfinderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class LaserStyle { NONE, LINE, GRID }

    interface ViewfinderCallback {
        /** The frame is laid out: getFrameWidthScale and getFrameHeightScale give its share of the view. */
        fun syncViewfinderScale()
    }

    companion object {
        private const val FRAME_RATIO = 0.7f
        private const val MASK_COLOR = 0x60000000
        private const val FRAME_COLOR = 0xFF1FA3FF.toInt()
        private const val ANIMATION_DELAY = 20L
    }

    var laserStyle = LaserStyle.LINE

    private var callback: ViewfinderCallback? = null
    private val frame = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density
    private var laserTop = 0

    /**
     * The callback is called only from onSizeChanged, so one set after layout hears nothing until
     * the size changes again.
     */
    fun setCallback(callback: ViewfinderCallback?) {
        this.callback = callback
    }

    /**
     * Before layout the width is 0, and this returns 0 instead of dividing by zero. For a
     * 1080×1920 view the frame is 756 wide, so this gives 0.7 and the height scale gives 756/1920
     * ≈ 0.394.
     */
    fun getFrameWidthScale(): Float = if (width == 0) 0f else frame.width().toFloat() / width

    fun getFrameHeightScale(): Float = if (height == 0) 0f else frame.height().toFloat() / height

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The frame is a centred square whose side is 70% of the shorter side: 1080×1920 gives
        // side 756, left 162, top 582.
        val side = (min(w, h) * FRAME_RATIO).toInt()
        val left = (w - side) / 2
        val top = (h - side) / 2
        frame.set(left, top, left + side, top + side)
        laserTop = frame.top
        callback?.syncViewfinderScale()
    }

    override fun onDraw(canvas: Canvas) {
        // Before the first layout there is no frame, so nothing is drawn and no redraw is posted.
        if (frame.isEmpty) {
            return
        }
        // The four mask rectangles cover the top and bottom at full width and the two sides
        // between them, leaving the frame itself clear.
        paint.color = MASK_COLOR
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), width.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(0f, frame.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)
        paint.color = FRAME_COLOR
        drawCorners(canvas)
        // A mapped value of 1 draws a bar 2 dp high across the frame at the laser, and 2 draws the
        // grid. Any other value returns before the laser moves, so no further redraw is posted and
        // the animation stops.
        when (LaserStyleSwitchMap.switchMap[laserStyle.ordinal]) {
            1 -> canvas.drawRect(
                frame.left.toFloat(), laserTop.toFloat(), frame.right.toFloat(), laserTop + 2 * density, paint
            )
            2 -> drawGrid(canvas)
            else -> return
        }
        // The laser moves 2 dp per frame, at least 1 pixel. At density 3 that is 6 px every 20 ms,
        // so it crosses a 756 px frame in 126 frames, about 2.5 s.
        laserTop += (2 * density).toInt().coerceAtLeast(1)
        if (laserTop >= frame.bottom) {
            laserTop = frame.top
        }
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom)
    }

    private fun drawCorners(canvas: Canvas) {
        val length = 20 * density
        val thick = 4 * density
        val l = frame.left.toFloat()
        val t = frame.top.toFloat()
        val r = frame.right.toFloat()
        val b = frame.bottom.toFloat()
        canvas.drawRect(l, t, l + length, t + thick, paint)
        canvas.drawRect(l, t, l + thick, t + length, paint)
        canvas.drawRect(r - length, t, r, t + thick, paint)
        canvas.drawRect(r - thick, t, r, t + length, paint)
        canvas.drawRect(l, b - thick, l + length, b, paint)
        canvas.drawRect(l, b - length, l + thick, b, paint)
        canvas.drawRect(r - length, b - thick, r, b, paint)
        canvas.drawRect(r - thick, b - length, r, b, paint)
    }

    /** The grid's lines run from the frame's top down to the laser. */
    private fun drawGrid(canvas: Canvas) {
        // At density 3 the step is 60 px, so a 756 px frame gets vertical lines at offsets 0 to
        // 720, 13 in all. Keeping the step at least 1 lets both loops end.
        val step = (20 * density).toInt().coerceAtLeast(1)
        val line = density
        var x = frame.left
        while (x <= frame.right) {
            canvas.drawRect(x.toFloat(), frame.top.toFloat(), x + line, laserTop.toFloat(), paint)
            x += step
        }
        var y = frame.top
        // Horizontal lines stop at the laser, so the grid grows downward as it moves; with the
        // laser at the top, only one line is drawn.
        while (y <= laserTop) {
            canvas.drawRect(frame.left.toFloat(), y.toFloat(), frame.right.toFloat(), y + line, paint)
            y += step
        }
    }
}
