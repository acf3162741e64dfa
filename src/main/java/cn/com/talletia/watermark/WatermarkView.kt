/*
 * Wraps one content child in a RelativeLayout and, once inflated from XML, places a layer view
 * from ztewatermark_view_layer over it, spanning the child's top to bottom. Text size, alpha,
 * color, spacing and direction start from the companion defaults, and XML attributes override them
 * in the two- and three-argument constructors. The layer exists only after onFinishInflate.
 */
package cn.com.talletia.watermark

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.com.talletia.app.watermark.R
import cn.com.talletia.watermark.config.WatermarkDirection

class WatermarkView : RelativeLayout {

    companion object {

        private const val TEXT_SIZE_DEFAULT = 18
        private const val TEXT_ALPHA_DEFAULT = 50
        private const val TEXT_COLOR_DEFAULT = Color.GRAY
        private val DIRECTION_DEFAULT = WatermarkDirection.OBLIQUE_NEGATIVE_45
    }

    var mSpacing = 0
    var mTextSize = TEXT_SIZE_DEFAULT
    /**
     * Alpha on a 0 to 255 scale; the XML attribute supplies a fraction that applyAttributes
     * scales.
     */
    var mTextAlpha = TEXT_ALPHA_DEFAULT
    var mTextColor = TEXT_COLOR_DEFAULT
    internal var mDirection = DIRECTION_DEFAULT

    private var layerView: View? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    /**
     * This constructor and the two-argument one read the XML attributes; the one-argument one keeps the defaults.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
        // A null context is rejected before obtainStyledAttributes, which needs one.
        if (context == null) {
            throw IllegalStateException("Context cannot be null")
        }
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.WatermarkView
        )

        if (a.hasValue(R.styleable.WatermarkView_spacing)) {
            mSpacing = a.getDimensionPixelSize(R.styleable.WatermarkView_spacing, 0)
        }
        if (a.hasValue(R.styleable.WatermarkView_text_size)) {
            mTextSize = a.getDimensionPixelSize(R.styleable.WatermarkView_text_size, TEXT_SIZE_DEFAULT)
        }
        // The fraction is scaled to 0 to 255 and truncated, so 0.2 gives 51; without the attribute
        // the default 50 stays.
        if (a.hasValue(R.styleable.WatermarkView_watermark_alpha)) {
            mTextAlpha = (a.getFloat(R.styleable.WatermarkView_watermark_alpha, 0.2f) * 255).toInt()
        }
        if (a.hasValue(R.styleable.WatermarkView_text_color)) {
            mTextColor = a.getColor(R.styleable.WatermarkView_text_color, TEXT_COLOR_DEFAULT)
        }
        if (a.hasValue(R.styleable.WatermarkView_direction)) {
            mDirection = WatermarkDirection.fromValue(
                a.getInteger(R.styleable.WatermarkView_direction, 2)
            )
        }
        // Returns the TypedArray to the framework's pool, so it must not be read after this.
        a.recycle()
    }

    private fun addLayerView() {
        if (childCount == 0) {
            throw IllegalStateException("WaterMarkView must contain one direct child")
        }
        // With a null root and attachToRoot false, the layout's root params are ignored, so the
        // WRAP_CONTENT params built below are the ones used.
        layerView = LayoutInflater.from(context).inflate(
            R.layout.ztewatermark_view_layer, null, false
        )
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        // Aligning both edges to the first child stretches the layer to that child's height
        // despite WRAP_CONTENT.
        layoutParams.addRule(ALIGN_BOTTOM, getChildAt(0).id)
        layoutParams.addRule(ALIGN_TOP, getChildAt(0).id)

        // This goes through the overridden addView, so it succeeds only while the view holds at
        // most one child.
        addView(layerView!!, layoutParams)
    }

    /**
     * Throws NullPointerException before onFinishInflate has added the layer, for example on a
     * view built in code, where the framework never calls onFinishInflate.
     */
    fun getLayerViewLayoutParams(): LayoutParams {
        return layerView!!.layoutParams as LayoutParams
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addLayerView()
    }

    override fun addView(child: View) {
        checkChildCount()
        super.addView(child)
    }

    override fun addView(child: View, index: Int) {
        checkChildCount()
        super.addView(child, index)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        checkChildCount()
        super.addView(child, params)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        checkChildCount()
        super.addView(child, index, params)
    }

    /**
     * The check runs before the add, so counts 0 and 1 pass and a third child fails, leaving room
     * for the content child plus the layer.
     */
    private fun checkChildCount() {
        if (childCount > 1) {
            throw IllegalStateException("WaterMarkView can host only one direct child")
        }
    }
}
