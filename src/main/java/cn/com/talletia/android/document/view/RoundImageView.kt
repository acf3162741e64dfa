/*
 * Clips the drawn picture to a rounded rectangle exactly the size of the view, rebuilding the path
 * on each draw so that it follows size changes.
 */
package cn.com.talletia.android.document.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose picture is clipped to rounded corners (the upload list's file icon).
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The corner radius in pixels is 4 dp times the screen density, so a density of 2.0 gives an 8
     * px radius.
     */
    private val radius = 4 * context.resources.displayMetrics.density
    private val path = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // save and restore limit the clip to this image, so anything drawn on the canvas
        // afterwards is not clipped.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
