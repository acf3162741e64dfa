/*
 * Draws one guide step as an overlay that holds an arrow image and an inflated content panel with
 * text and a button. showGuide stores the target's screen rect, fills in the text, labels the
 * button done on the last step or next otherwise, and requests layout. onLayout then places the
 * arrow centred under the target and the content below the arrow, shifted sideways to stay inside
 * the overlay's bounds. Button clicks are forwarded to the listener set by setButtonClick.
 */
package cn.com.talletia.app.space.ui.view.guide

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.talletia.app.space.R

class SpaceGuideView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs), SpaceGuide {

    private val arrowView = ImageView(context)
    private val contentView: View
    private var targetRect: Rect? = null
    private var arrowRect: Rect? = null
    private var contentRect: Rect? = null
    /**
     * The number of pixels the arrow is raised into the target's bottom edge, set from dp by
     * setTopOffset.
     */
    private var topOffset = 0
    private var clickListener: OnClickListener? = null
    private val tvBtn:TextView?

    init {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        arrowView.setImageResource(R.drawable.space_guide_arrow)

        contentView = LayoutInflater.from(context)
            .inflate(R.layout.view_space_guide_content, this, false)
        tvBtn = contentView.findViewById(R.id.guideBtn)
        // The listener is read at click time, so setButtonClick may be called after construction.
        tvBtn?.setOnClickListener { clickListener?.onClick(it) }

        addView(arrowView, params)
        addView(contentView)

    }

    override fun showGuide(guideInfo: SpaceGuideInfo) {
        targetRect = guideInfo.targetRect
        val guideContent = contentView.findViewById<TextView>(R.id.guideContent)
        guideContent.text = guideInfo.guideDes
        this.tvBtn?.setText(if(guideInfo.nextGuide == null) R.string.guide_done else R.string.guide_next) //判断是否为最后一个引导
        requestLayout()
    }

    /**
     * Converts dp to pixels, for example 10 at density 3.0 gives 30. No layout is requested here,
     * so it takes effect on the next layout pass.
     */
    fun setTopOffset(offset:Int){
        topOffset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            offset.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    fun setButtonClick(clickListener: OnClickListener?){
        this.clickListener = clickListener
    }

    /**
     * Inflating the content with this view as root uses this method, so the content's XML margins
     * are read into MarginLayoutParams.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        // The arrow is placed first, because the content rect starts at arrowRect's bottom. Both
        // need targetRect, which showGuide sets.
        calculateArrowRect(l, t, r, b)
        calculateContentRect(l, t, r, b)

        // layout arrow
        arrowView.layout(
            arrowRect!!.left,
            arrowRect!!.top,
            arrowRect!!.right,
            arrowRect!!.bottom
        )
        // layout content
        contentView.layout(
            contentRect!!.left,
            contentRect!!.top,
            contentRect!!.right,
            contentRect!!.bottom
        )
    }

    private fun calculateArrowRect(l: Int, t: Int, r: Int, b: Int) {
        val arrowWidth = arrowView.measuredWidth
        val arrowHeight = arrowView.measuredHeight
        // For target Rect(40, 300, 240, 380), a 48x24 arrow and topOffset 0, this gives Rect(116,
        // 380, 164, 404).
        val arrowLeft = targetRect!!.centerX() - arrowWidth / 2
        val arrowTop = targetRect!!.bottom - topOffset
        arrowRect = Rect(arrowLeft, arrowTop, arrowLeft + arrowWidth, arrowTop + arrowHeight)
    }

    /**
     * 根据targetView的rect和arrowView的rect来计算层布局文件的矩阵
     */
    private fun calculateContentRect(l: Int, t: Int, r: Int, b: Int) {
        val contentLeft = targetRect!!.left
        val contentTop = arrowRect!!.bottom
        val contentRight = contentLeft + contentView.measuredWidth
        val contentBottom = contentTop + contentView.measuredHeight

        //计算contentViewRect的left和right值，以确保在屏幕空间内
        val marginTop = contentView.layoutParams.let {
            if(it is LayoutParams) it.topMargin else 0
        }
        // The content's XML top margin moves the panel down without changing its height.
        contentRect = Rect(contentLeft, contentTop + marginTop, contentRight, contentBottom + marginTop)
        if (!contentRect!!.contains(l, t, r, b)) {
            var offsetX = 0
            // If both edges overflow, the right-edge shift wins. For example, r = 1080 with left
            // 900 and width 300 gives right 1200 and offsetX -120, so the panel spans 780 to 1080.
            if (contentRect!!.left < l) {
                offsetX = l - contentRect!!.left
            }
            if (contentRect!!.right > r) {
                offsetX = r - contentRight
            }
            contentRect!!.offset(offsetX, 0)
        }
    }

    class LayoutParams(c: Context?, attrs: AttributeSet?) : MarginLayoutParams(c, attrs)
}
