/*
 * Builds an error panel in code: an illustration, a grey message line and a full-width reload
 * button, stacked vertically and centred horizontally. Each of the three constructors repeats the
 * same build. showReloading and showMessage look up the message line by its id and change its
 * text. onMeasure places the icon using the bitmap height recorded at construction. A button click
 * goes to the view's Context if that Context implements OnReloadListener, and otherwise to the
 * listener stored by setOnReloadListener.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.talletia.framework.base.AppContext
import com.talletia.ztetoutiao.R

class ServerErrorView : LinearLayout {
    /**
     * Height in pixels of a bitmap decoded from the same drawable the icon shows; onMeasure
     * subtracts it when computing the icon's top margin.
     */
    private var iconHeight = 0
    private var label: TextView? = null
    /**
     * Used only when the view's Context does not implement OnReloadListener; null means a click
     * does nothing in that case.
     */
    private var reloadListener: OnReloadListener? = null

    /**
     * The ImageView is added without layout params, so LinearLayout gives it its default
     * LinearLayout.LayoutParams, which are MarginLayoutParams; onMeasure relies on that cast
     * succeeding.
     */
    constructor(context: Context): super(context){
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val imageIcon = ImageView(context).also {
            it.id = R.id.imageIcon
            it.setImageResource(R.drawable.icon_illustration_abnormal)
        }
        addView(imageIcon)
        // The bitmap is decoded only to read its height and is not kept.
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_illustration_abnormal)
        iconHeight = bitmap.height

        val labelTextView = TextView(context).also {
            // MarginLayoutParams are converted by LinearLayout when the view is added, and the 12
            // dp top margin carries over to space the message below the icon.
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp2px(context, 12f);
            it.layoutParams = lp;
            it.id = R.id.label
            it.gravity = Gravity.CENTER
            it.setTextColor(Color.parseColor("#B4BBBF"))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            it.text = AppContext.getString(R.string.zte_news_data_error)
        }
        addView(labelTextView)
        label = labelTextView
        val reload = TextView(context)
        // The button fills the width minus 15 dp on each side, is 45 dp tall and sits 40 dp below
        // the message.
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 45f));
        lp.topMargin = dp2px(context, 40f)
        lp.leftMargin = dp2px(context, 15f)
        lp.rightMargin = dp2px(context, 15f)
        reload.text = AppContext.getString(R.string.zte_news_reloading)
        reload.gravity = Gravity.CENTER
        reload.setBackgroundResource(R.drawable.news_blue_bg_button)
        reload.layoutParams = lp
        reload.setTextColor(Color.WHITE)
        reload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(reload)

        reload.setOnClickListener{
            // The Context is checked first, so a host that implements the interface receives the
            // click even when a separate listener has been set.
            if(getContext() is ServerErrorView.OnReloadListener){
                (getContext() as ServerErrorView.OnReloadListener).onReload()
            }else{
                reloadListener?.onReload()
            }
        }
    }

    /**
     * Same build as the one-argument constructor; the attributes go to LinearLayout only and are
     * not read for the children.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val imageIcon = ImageView(context).also {
            it.id = R.id.imageIcon
            it.setImageResource(R.drawable.icon_illustration_abnormal)
        }
        addView(imageIcon)
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_illustration_abnormal)
        iconHeight = bitmap.height

        val labelTextView = TextView(context).also {
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp2px(context, 12f);
            it.layoutParams = lp;
            it.id = R.id.label
            it.gravity = Gravity.CENTER
            it.setTextColor(Color.parseColor("#B4BBBF"))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            it.text = AppContext.getString(R.string.zte_news_data_error)
        }
        addView(labelTextView)
        label = labelTextView
        val reload = TextView(context)
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 45f));
        lp.topMargin = dp2px(context, 40f)
        lp.leftMargin = dp2px(context, 15f)
        lp.rightMargin = dp2px(context, 15f)
        reload.text = AppContext.getString(R.string.zte_news_reloading)
        reload.gravity = Gravity.CENTER
        reload.setBackgroundResource(R.drawable.news_blue_bg_button)
        reload.layoutParams = lp
        reload.setTextColor(Color.WHITE)
        reload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(reload)

        reload.setOnClickListener{
            if(getContext() is ServerErrorView.OnReloadListener){
                (getContext() as ServerErrorView.OnReloadListener).onReload()
            }else{
                reloadListener?.onReload()
            }
        }
    }

    /**
     * Same build again, with the style attribute also passed to LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val imageIcon = ImageView(context).also {
            it.id = R.id.imageIcon
            it.setImageResource(R.drawable.icon_illustration_abnormal)
        }
        addView(imageIcon)
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_illustration_abnormal)
        iconHeight = bitmap.height

        val labelTextView = TextView(context).also {
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp2px(context, 12f);
            it.layoutParams = lp;
            it.id = R.id.label
            it.gravity = Gravity.CENTER
            it.setTextColor(Color.parseColor("#B4BBBF"))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            it.text = AppContext.getString(R.string.zte_news_data_error)
        }
        addView(labelTextView)
        label = labelTextView
        val reload = TextView(context)
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 45f));
        lp.topMargin = dp2px(context, 40f)
        lp.leftMargin = dp2px(context, 15f)
        lp.rightMargin = dp2px(context, 15f)
        reload.text = AppContext.getString(R.string.zte_news_reloading)
        reload.gravity = Gravity.CENTER
        reload.setBackgroundResource(R.drawable.news_blue_bg_button)
        reload.layoutParams = lp
        reload.setTextColor(Color.WHITE)
        reload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(reload)

        reload.setOnClickListener{
            if(getContext() is ServerErrorView.OnReloadListener){
                (getContext() as ServerErrorView.OnReloadListener).onReload()
            }else{
                reloadListener?.onReload()
            }
        }
    }

    fun showReloading() {
        // Swaps the message for the reloading string, the same text the button shows; nothing
        // happens if no child has the label id.
        findViewById<TextView>(R.id.label)?.let { text ->
            text.text = context?.getString(R.string.zte_news_reloading)
        }
    }

    /**
     * 改变文字提醒
     *
     * @param string
     */
    fun showMessage(string: String) {
        // An empty argument falls back to the server-error string, so the line never goes blank
        // through this method.
        findViewById<TextView>(R.id.label)?.let { text ->
            val str =
                if (TextUtils.isEmpty(string)) context?.getString(R.string.zte_news_server_error_str)
                else string
            text.text = str
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The margin is set after super.onMeasure because it needs this view's measured height.
        val icon = findViewById<ImageView>(R.id.imageIcon)
        icon?.run {
            // Puts the bottom of the icon at 7/16 of this view's height
            (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                val height = this@ServerErrorView.measuredHeight
                // A zero margin marks the first pass, so the value is computed once from the first
                // measured height and not updated when the view is resized later. If the result is
                // itself 0, it is recomputed on the next pass.
                if (topMargin == 0) {
                    // Example: measured height 1600 px and iconHeight 300 px give 0.4375 × 1600 −
                    // 300 = 400 px. A short view can give a negative margin, which then stays.
                    topMargin = (0.4375f * height - iconHeight).toInt()
                    // Assigning the params back requests a new layout, so the margin takes effect
                    // on the next measure pass.
                    layoutParams = this
                }
            }
        }
    }

    /**
     * 设置加载的监听器
     *
     * @param listener
     */
    fun setOnReloadListener(listener: OnReloadListener?) {
        // Has no effect on clicks while the Context implements OnReloadListener.
        this.reloadListener = listener
    }

    /**
     * Implemented either by the hosting Context or by the object passed to setOnReloadListener.
     */
    interface OnReloadListener {
        /**
         * 点击重新加载
         */
        fun onReload()
    }
}
