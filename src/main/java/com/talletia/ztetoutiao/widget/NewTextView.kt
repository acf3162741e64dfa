/*
 * Draws a string directly onto the canvas through a cached StaticLayout instead of a TextView,
 * limited to three lines with an ellipsis at the end. setTextAndColor stores the text and color
 * resource and marks the cache dirty. onDraw rebuilds the layout at the current width only when
 * the cache is empty or dirty, then draws it. API 23 and above use the builder path, and older
 * versions use the StaticLayout constructor, with the same width, paint and extra line spacing.
 * setTextAndColor must run before the first draw, because onDraw requires non-null text.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.text.LineBreaker
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import cn.com.talletia.app.base.ui.BaseApp
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.utils.ErrorClassifier
import com.talletia.ztetoutiao.utils.TopNewsLogger

class NewTextView : View {

    private var paint: TextPaint? = null

    private var layout: StaticLayout? = null

    /**
     * text, textColor and dirty are the state shared between setTextAndColor and onDraw. The paint
     * and layout are reused across draws.
     */
    private var text: String ? = null
    private var textColor = 0
    private var dirty = false
    private var context: Context ? = null

    constructor(context: Context) : super(context) {
        this.context = context
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        initPaint()
    }

    private fun initPaint() {
        paint = TextPaint()
        paint!!.isAntiAlias = true //抗锯齿
        paint!!.isDither = true //防抖动
        paint!!.style = Paint.Style.FILL //设置绘制样式-描边还是填充
        //设置一些默认值
        paint!!.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            18f, getContext().resources.displayMetrics)
    }

    /**
     * textColorState is a color resource id, not a color int, and is resolved through
     * ContextCompat before it is set on the paint. Returning early when both values match keeps
     * the cached layout and skips a rebuild.
     */
    fun setTextAndColor(text: String?, textColorState: Int = R.color.title_text_color){
        if (this.text == text && this.textColor == textColorState) {
            return
        }
        this.text = text
        this.textColor = textColorState

        paint!!.color = ContextCompat.getColor(getContext(), textColor)
        // Only the flag is set here. The layout is rebuilt at the next onDraw, where the view
        // width used for line breaking is read.
        dirty = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // The width is read at draw time, but a width change by itself does not rebuild the
        // layout; only a new text or color sets dirty.
        if (layout == null || dirty) {
            dirty = false
            layout = if (Build.VERSION.SDK_INT >= 23) {
                makeStaticLayout(text!!, width, paint!!)
            }else {
                makeLegacyLayout(text!!, width, paint!!)
            }
        }

        TopNewsLogger.log("TopNewsLine", "NewTextView  width=$width"+"  text=$text"+" lineCount="+layout?.lineCount)

        layout?.draw(canvas)
        canvas.restore()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun makeStaticLayout(title: String, width: Int, paint: TextPaint): StaticLayout {
        // Lines use the simple break strategy and are limited to three, and any overflow is cut at
        // the end with an ellipsis fitted to the full width. ANYRTL_LTR picks right-to-left if any
        // strong RTL character appears, otherwise left-to-right.
        return StaticLayout.Builder.obtain(title, 0, title.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).setTextDirection(TextDirectionHeuristics.ANYRTL_LTR)
            .setLineSpacing(ErrorClassifier.dp2px(BaseApp.instance, 5), //行间距增加值
                1f) // 行间距倍数
            .setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE).setMaxLines(3)
            .setEllipsize(TextUtils.TruncateAt.END).setEllipsizedWidth(width).build()
    }
    private fun makeLegacyLayout(
        text: String, width: Int, paint: TextPaint
    ): StaticLayout {
        // Arguments mirror the builder path: spacing multiplier 1 plus the same extra spacing,
        // includePad true, and end ellipsizing at the full width. This constructor takes no
        // max-lines argument, so the three-line limit applies only on the builder path.
        return StaticLayout(
            text, 0, text.length, paint,
            width, Layout.Alignment.ALIGN_NORMAL,
            1f,
            ErrorClassifier.dp2px(
                BaseApp
                    .instance, 5),
            true, TextUtils.TruncateAt.END,
            width //主要用于文本展示的长度
        )
    }

}
