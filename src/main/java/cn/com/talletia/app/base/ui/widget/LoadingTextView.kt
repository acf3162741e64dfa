/*
 * Text view that appends a cycling ".", "..", "..." to its text, advancing one frame half a second
 * after each draw.
 */
package cn.com.talletia.app.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class LoadingTextView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val frames = arrayOf(".", "..", "...")
    private var frameIndex = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Removes every dot, including any in the base text, so the previous frame is not stacked
        // onto the next.
        val textValue = text?.toString()?.replace(".", "")
        // Setting text in the posted action causes another draw, which posts the next frame and
        // keeps the cycle running.
        handler.postDelayed({
            val currentFrame = frames[frameIndex++ % frames.size]
            text = "$textValue$currentFrame"
        }, 500)
    }
}
