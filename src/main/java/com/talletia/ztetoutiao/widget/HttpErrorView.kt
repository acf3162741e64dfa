/*
 * An error placeholder built in code: a vertical stack of an illustration, a gray message and a
 * full-width reload button. A tap on the button calls onReload on the view's Context when that
 * Context implements OnReloadListener, and otherwise on the listener given to setOnReloadListener.
 * onMeasure pushes the illustration down once, using its decoded bitmap height, so that its bottom
 * lands near 43.75% of the view's measured height.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.talletia.framework.base.AppContext
import com.talletia.ztetoutiao.R

/** 从服务器、数据库等获取内容时发生错误时显示的控件
 */
class HttpErrorView : LinearLayout {

    private var reloadListener: OnReloadListener? = null
    private var messageView: TextView? = null
    /**
     * Pixel height of the illustration bitmap, used by onMeasure to place it.
     */
    private var iconHeight: Int = 0

    constructor(context: Context) : super(context) {
        initViews()
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    /**
     * 初始化[HttpErrorView]
     */
    private fun initViews() {
        with(this) {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }


        val img = ImageView(context)
        // The id lets onMeasure find the illustration again.
        img.id = R.id.imageIcon
        img.layoutParams = ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        img.setImageResource(R.drawable.illustration_no_network)
        addView(img)
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.illustration_no_network)
        iconHeight = bitmap.height

        val message = TextView(context)
        val lp1 = ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        lp1.topMargin = dp2px(context, 12f)
        message.layoutParams = lp1
        message.gravity = Gravity.CENTER
        message.setTextColor(Color.parseColor("#B4BBBF"))
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        message.text = AppContext.getString(R.string.zte_news_search_network_error)
        addView(message)
        messageView = message


        val loading = TextView(context)
        val loadingTextHeight = dp2px(context, 45f)
        val lp2 = ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT,
                loadingTextHeight)
        lp2.topMargin = dp2px(context, 40f)
        lp2.leftMargin = dp2px(context, 15f)
        lp2.rightMargin = dp2px(context, 15f)
        loading.text = AppContext.getString(R.string.zte_news_reloading)
        loading.gravity = Gravity.CENTER
        loading.setBackgroundResource(R.drawable.news_blue_bg_button)
        loading.layoutParams = lp2
        loading.setTextColor(Color.WHITE)
        loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(loading)

        loading.setOnClickListener {
            // A Context that implements OnReloadListener takes priority, and any listener set
            // through setOnReloadListener is then ignored.
            if (context is OnReloadListener) {
                (context as OnReloadListener).onReload()
            } else {
                // With neither a listening Context nor a listener, the tap does nothing.
                reloadListener?.onReload()
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val imageIcon = findViewById<ImageView>(R.id.imageIcon)
        if (imageIcon != null) {
            val layoutParams = imageIcon.layoutParams
            val heightSize = measuredHeight
            if (layoutParams is MarginLayoutParams) {
                // A zero margin marks the first pass. Assigning layoutParams requests another
                // layout, and this check keeps that from repeating.
                if (layoutParams.topMargin == 0) {
                    // A measuredHeight of 1000 and an iconHeight of 200 give 0.4375 * 1000 - 200 =
                    // 237.5, stored as 237. A view shorter than iconHeight / 0.4375 gets a
                    // negative margin.
                    layoutParams.topMargin = (0.4375f * heightSize - iconHeight).toInt()
                    imageIcon.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Replaces the default network-error message.
     */
    fun setText(text: String) {
        messageView?.text = text
    }


    // 重新加载数据回调函数
    interface OnReloadListener {
        fun onReload()
    }

    // 设置重新加载数据的监听
    fun setOnReloadListener(listener: OnReloadListener?) {
        // Passing null removes the listener.
        this.reloadListener = listener
    }
}
