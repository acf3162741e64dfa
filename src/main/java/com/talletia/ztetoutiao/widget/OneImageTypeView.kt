/*
 * Inflates a single-image news item layout into itself, then hides the source row when the title
 * wraps to three or more lines. Each constructor inflates the layout, finds the title, container
 * and source row, and computes an expected text width from the screen width. setText only sets the
 * title and logs an estimated line count. The show-or-hide decision happens in dispatchDraw, after
 * the title has been laid out. It runs once per url given to setUrL, because the title's tag is
 * compared with that url.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talletia.ztetoutiao.R

class OneImageTypeView : LinearLayout {

    private var titleView: TextView? = null
    private var relativeLayout: RelativeLayout? = null
    private var bottomSourceLayout: LinearLayout? = null // 来源布局

    /**
     * Set in both branches of the line check in dispatchDraw.
     */
    private var lineLimitReached = false

    private var screenWidth = 0 // 屏幕宽度
    private var textWidth = 0 // 文本宽度

    private var url: String? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_news_type_one_image, this, true)

        titleView = findViewById(R.id.title)
        relativeLayout = findViewById(R.id.relative)
        bottomSourceLayout = findViewById(R.id.bottomSource)
        orientation = VERTICAL

        screenWidth = context.resources.displayMetrics.widthPixels
        // Text width is the screen width minus 15dp on each side, a 112dp block and an 8dp gap.
        // For example, a 1080px screen at density 3 gives 1080 − 90 − 336 − 24 = 630px.
        textWidth = screenWidth - dpToPx(15) * 2 - dpToPx(112) - dpToPx(8)

        Log.d("TextTag", "textWidth=" + textWidth);
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.layout_news_type_one_image, this, true)
        titleView = findViewById(R.id.title)
        relativeLayout = findViewById(R.id.relative)
        bottomSourceLayout = findViewById(R.id.bottomSource)
        orientation = VERTICAL

        screenWidth = context.resources.displayMetrics.widthPixels
        textWidth = screenWidth - dpToPx(15) * 2 - dpToPx(112) - dpToPx(8)
        Log.d("TextTag", "textWidth=" + textWidth);
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {

        LayoutInflater.from(context).inflate(R.layout.layout_news_type_one_image, this, true)
        titleView = findViewById(R.id.title)
        relativeLayout = findViewById(R.id.relative)
        bottomSourceLayout = findViewById(R.id.bottomSource)
        orientation = VERTICAL

        screenWidth = context.resources.displayMetrics.widthPixels
        textWidth = screenWidth - dpToPx(15) * 2 - dpToPx(112) - dpToPx(8)

        Log.d("TextTag", "textWidth=" + textWidth);
    }

    /**
     * Multiplies by the display density and truncates toward zero, so 15dp at density 2.75 gives
     * 41.25 and then 41.
     */
    private fun dpToPx(i: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i.toFloat(), context.resources.displayMetrics).toInt()
    }

    fun setText(value: String?) {
        titleView?.text = value
        value?.let{
            var paint = titleView?.paint

            // Dividing the single-line text width by textWidth gives a rough line count, used only
            // for logging. For example, 1500px over 630px is about 2.38.
            var textLength = paint!!.measureText(value);

            Log.d("TextTag", "line=${textLength/textWidth}")

        }
    }

    fun setUrL(url: String) {
        this.url = url
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        titleView?.let {
            // The tag works as a marker. Once the title is tagged with the current url, later
            // draws skip the check, and a new url from setUrL makes it run once more. Null or
            // empty titles stay untagged, so the check waits until text arrives.
            if(titleView?.tag == null || titleView?.tag != url) {
                if(titleView?.text != null && titleView?.text!!.isNotEmpty()) {
                    titleView?.tag = url
                    Log.d("TextTag", "line=${titleView!!.lineCount}")
                    // lineCount is read after super.dispatchDraw, when the title has been
                    // measured, so it reflects the actual wrapping at its real width.
                    if (titleView?.lineCount!! >= 3 ) {
                        //隐藏来源
                        lineLimitReached = true
                        bottomSourceLayout?.visibility = View.GONE
                    }else {
                        lineLimitReached = true
                        bottomSourceLayout?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

}
