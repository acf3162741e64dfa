/*
 * A single-line, centred TextView that shrinks its own text size to fit its width. After each draw
 * it steps the size down by 1 sp, converted to pixels, until the text fits the width left after
 * padding and compound drawables. The size does not go below 12 sp. Measuring uses the view's own
 * Paint, whose size is changed for each trial and then restored.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

class SingleLineZoomTextView : TextView {
    /**
     * Holds the working size in pixels while shrinking and the final size that gets applied.
     */
    private var originalTextSize = 0F
    /**
     * Both limits are pixel values converted from sp once at construction.
     */
    private var minTextSize = 0
    private var textSizeStep = 0
    private var paint: Paint? = null

    constructor(context: Context?) : super(context) {
        setLines(1)
        this.minTextSize = sp2px(getContext(), 12f)
        this.textSizeStep = sp2px(getContext(), 1f)
        gravity = Gravity.CENTER
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setLines(1)
        this.minTextSize = sp2px(getContext(), 12f)
        this.textSizeStep = sp2px(getContext(), 1f)
        gravity = Gravity.CENTER
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLines(1)
        this.minTextSize = sp2px(getContext(), 12f)
        this.textSizeStep = sp2px(getContext(), 1f)
        gravity = Gravity.CENTER
    }

    // Shrinks the text size step by step until the text fits the available width
    private fun fitTextToWidth(text:String, width:Int){
        // Before layout the width is 0, so nothing is changed.
        if(width > 0){
            // Each pass starts from the size the previous pass applied, so the size does not grow
            // back on its own when the text gets shorter.
            originalTextSize = textSize
            val startTextSize = originalTextSize
            paint = getPaint()
            var offset = 0
            for (drawable in compoundDrawables) {
                if (drawable != null) offset += drawable.bounds.width()
            }
            // Example: width 300 px, 10 px padding on each side, no drawables and no drawable
            // padding leave 280 px for the text.
            val availableWidth =
                width - paddingLeft - paddingRight - compoundDrawablePadding - offset
            var textWidth = measureTextAtSize(originalTextSize, text)
            while (textWidth > availableWidth) {
                originalTextSize -= textSizeStep
                // The size is reduced before this check and held at minTextSize, so the result
                // can end at minTextSize while the text is still too wide. Example: 14 sp goes to
                // 13, then 12, then stops.
                if (originalTextSize <= minTextSize) {
                    originalTextSize = minTextSize.toFloat()
                    break
                }
                paint?.textSize = originalTextSize
                textWidth = measureTextAtSize(originalTextSize,text)
            }
            // Restoring the Paint size first lets setTextSize see a different value, so it applies
            // the new size and relayouts.
            paint?.textSize = startTextSize
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize)
        }
    }
    /**
     * Leaves the Paint at size f, and returns 0 when no Paint has been captured yet.
     */
    private fun measureTextAtSize(f: Float, s: String): Float {
        paint?.textSize = f
        return paint?.measureText(s)?:0F
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        fitTextToWidth(text.toString(), this.width)
    }
}
