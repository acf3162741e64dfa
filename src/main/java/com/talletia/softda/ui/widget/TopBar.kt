/*
 * A custom top bar that inflates a fixed layout: a title with an arrow, a left image, a close
 * image, two right-side image slots and two right-side text slots, and a divider line.
 * Construction first reads up to four styled attributes into fields. It then inflates the views
 * and applies the title, left-image and divider state from those fields, so the attributes must be
 * parsed before the views exist. After that, public setters change each slot's text, image, colour
 * and visibility directly, and the image and text setters also reveal their slot. Right-side and
 * title clicks pass through small adapter classes that turn a view click into a no-argument
 * ActionListener call.
 */
package com.talletia.softda.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.html.R

/**
 * TopBar 布局控件
 */
class TopBar @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(mContext, attrs, defStyleAttr) {
    private lateinit var titleArrowView: ImageView
    private lateinit var titleLayout: RelativeLayout
    private lateinit var leftImageView: ImageView
    private lateinit var closeImageView: ImageView
    /**
     * Public, so callers can reach the first right image directly; getMoreView and setMoreShow
     * work on this same view.
     */
    lateinit var rightFirst: ImageView
    private lateinit var rightTextView: TextView
    lateinit var rightSecond: ImageView
    private lateinit var rightSecondTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var lineView: View

    //是否显示返回键
    private var leftImageVisible: Boolean = false

    //是否显示分割线
    private var lineVisible: Boolean = false

    private lateinit var  barDrawable:Drawable

    //标题
    private var title: String = ""

    //是否显示标题
    private val titleEnabled: Boolean

    //是否显示小箭头
    private val arrowEnabled: Boolean

    /**
     * The property initializers declared above this block run before it, so their defaults cannot
     * overwrite parsed values. parseAttributes must run before initViews, because initViews reads
     * title, leftImageVisible and lineVisible.
     */
    init {
        titleEnabled = true
        arrowEnabled = true
        parseAttributes(attrs, defStyleAttr)
        initViews()
    }

    private fun parseAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = mContext.theme.obtainStyledAttributes(attrs, R.styleable.ServiceTopBar, defStyleAttr, 0)
        // indexCount and getIndex cover only the attributes actually set in the XML or style, so a
        // missing attribute leaves its field at the declared default (false or an empty string).
        val count = typedArray.indexCount
        for (i in 0 until count) {
            val attr = typedArray.getIndex(i)
            // attribute indices within R.styleable.ServiceTopBar
            when (attr) {
                // Index 0 goes to barDrawable, 1 to lineVisible, 2 to leftImageVisible and 3 to
                // title. For example, a layout that sets only index 3 gets its title shown, while
                // the left image and divider stay GONE.
                0 ->
                    barDrawable = typedArray.getDrawable(attr)
                1 ->
                    lineVisible = typedArray.getBoolean(attr, true)
                2 ->
                    leftImageVisible = typedArray.getBoolean(attr, false)
                3 ->
                    title = typedArray.getString(attr)
                else -> {
                }
            }
        }
        // Recycling hands the TypedArray back, so it must come after the last read from it.
        typedArray.recycle()

    }


    private fun initViews() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_service_topbar, null) as RelativeLayout
        // Each cast assumes the inflated layout holds a view of that type under that id. A missing
        // id or another view type fails here, during construction.
        titleArrowView = view.findViewById(R.id.title_arrow) as ImageView
        titleLayout = view.findViewById(R.id.rl_title )as RelativeLayout
        // left view
        leftImageView = view.findViewById(R.id.iv_first_left) as ImageView
        closeImageView = view.findViewById(R.id.iv_close) as ImageView
        // right view
        rightFirst = view.findViewById(R.id.iv_right) as ImageView
        rightTextView = view.findViewById(R.id.tv_right) as TextView
        rightSecond = view.findViewById(R.id.iv_right_second) as ImageView
        rightSecondTextView = view.findViewById(R.id.tv_right_second) as TextView
        // title view
        titleTextView = view.findViewById(R.id.tv_title) as TextView
        lineView = view.findViewById(R.id.line_view)
        addView(view)
        // 设置标题、返回键的显示状态
        if (!title.isEmpty()) {
            // Runs only for a non-empty title; an empty one leaves whatever text the layout gives
            // tv_title.
            setTitleText(title)
        }
        // GONE rather than INVISIBLE, so a hidden view takes no space in the bar.
        leftImageView.visibility = if (leftImageVisible) View.VISIBLE else View.GONE
        lineView.visibility = if (lineVisible) View.VISIBLE else View.GONE
    }

    fun setTitleText(title: String) {
        // Keeps the field in step with the shown text.
        this.title = title
        titleTextView.text = this.title
    }

    fun setRightFirstText(text: String) {
        // Setting text also reveals the slot, so callers need no separate visibility call.
        rightTextView.text = text
        rightTextView.visibility = View.VISIBLE
    }

    /**
     * 设置 右一 的enable属性。
     */
    fun setRightFirstTvEnable(isUsable: Boolean) {
        setTextViewEnabled(rightTextView, isUsable)
    }

    /**
     * 设置 右二 的enable属性。
     */
    fun setRightSecondTvEnable(isUsable: Boolean) {
        setTextViewEnabled(rightSecondTextView, isUsable)
    }

    /**
     * 设置 TextView 的enable属性。
     */
    private fun setTextViewEnabled(textView: TextView, isUsable: Boolean) {
        // Only the text colour changes: blue when usable, gray otherwise. The view's enabled state
        // is never touched, so a click listener on it still fires while it looks gray.
        val color = if (isUsable) {
            resources.getColor(R.color.h5_blue_text)
        } else {
            resources.getColor(R.color.h5_gray)
        }
        textView.setTextColor(color)
    }

    fun setRightSecondText(text: String) {
        rightSecondTextView.text = text
        rightSecondTextView.visibility = View.VISIBLE
    }

    /**
     * This and setRightFirstTvEnable both set the same text colour, so whichever runs last wins.
     */
    fun setRightTextColor(color: Int) {
        rightTextView.setTextColor(color)
    }

    fun setRightSecondTextColor(color: Int) {
        rightSecondTextView.setTextColor(color)
    }

    /**
     * 设置显示 右一 或者 右二
     */


    fun setRightFirstTvVisible(isShow: Boolean){
        // Same effect as setTvRightFirstVisible.
        rightTextView.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    fun setRightSecondTvVisible(isShow: Boolean){
        rightSecondTextView.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    /**
     * 设置左边按钮显示
     */
    fun setLeftImage(resId: Int) {
        // Always makes the left image visible, even if the attribute hid it at construction.
        leftImageView.setImageResource(resId)
        leftImageView.visibility = View.VISIBLE
    }

    fun setLeftImage(drawable:Drawable?) {
        // A null drawable leaves both the image and its visibility unchanged.
        drawable?.let{
            leftImageView.setImageDrawable(drawable)
            leftImageView.visibility = View.VISIBLE
        }
    }

    fun setLeftImage(bitmap: Bitmap) {
        leftImageView.setImageBitmap(bitmap)
        leftImageView.visibility = View.VISIBLE
    }

    fun setRightFirstImage(resId: Int) {
        rightFirst.setImageResource(resId)
        rightFirst.visibility = View.VISIBLE
    }

    fun setRightSecondImage(resId: Int) {
        rightSecond.setImageResource(resId)
        rightSecond.visibility = View.VISIBLE
    }

    fun setShowLeftImage(isShow: Boolean){
        leftImageView.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    fun setShowRightFristImage(isShow: Boolean){
        // Same effect as setIvRightFirstVisible; the current image stays in place while hidden.
        rightFirst.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    fun setShowRightSecondImage(isShow: Boolean){
        rightSecond.visibility = if(isShow) View.VISIBLE else View.GONE
    }
    /**
     *  设置左边关闭按钮显示
     * @param isShow Boolean
     */
    fun setShowCloseImage(isShow: Boolean){
        closeImageView.visibility = if(isShow) View.VISIBLE else View.GONE
    }
    /**
     *  设置Line显示隐藏
     * @param isShow Boolean
     */
    fun setShowLine(isShow: Boolean){
        lineView.visibility = if(isShow) View.VISIBLE else View.GONE
    }
    fun setRightFirstImage(drawable: Drawable) {
        rightFirst.setImageDrawable(drawable)
        rightFirst.visibility = View.VISIBLE
    }

    fun setRightSecondImage(drawable: Drawable) {
        rightSecond.setImageDrawable(drawable)
        rightSecond.visibility = View.VISIBLE
    }

    fun setRightFirstImage(bmp: Bitmap) {
        rightFirst.setImageBitmap(bmp)
        rightFirst.visibility = View.VISIBLE
    }

    fun setRightSecondImage(bmp: Bitmap) {
        rightSecond.setImageBitmap(bmp)
        rightSecond.visibility = View.VISIBLE
    }

    fun setLeftImageClickListener(listener: OnClickListener) {
        // setOnClickListener replaces any earlier listener. This listener receives the view
        // itself, unlike the ActionListener setters below.
        leftImageView.setOnClickListener(listener)
    }

    fun setCloseImageClickListener(listener: OnClickListener) {
        closeImageView.setOnClickListener(listener)
    }

    fun setRightFirstTextClickListener(listener: ActionListener) {
        // Each call wraps the listener in a new adapter and replaces the previous one; the
        // ActionListener gets no view argument.
        rightTextView.setOnClickListener(RightFirstTextClickAdapter(listener))
    }

    fun setRightSecondTextClickListener(listener: ActionListener) {
        rightSecondTextView.setOnClickListener(RightSecondTextClickAdapter(listener))
    }

    fun setRightFirstImageClickListener(listener: ActionListener) {
        rightFirst.setOnClickListener(RightFirstImageClickAdapter(listener))
    }

    fun setRightSecondImageClickListener(listener: ActionListener) {
        rightSecond.setOnClickListener(RightSecondImageClickAdapter(listener))
    }

    fun getMoreView(): ImageView {
        // Returns the same view that setRightFirstImage and setMoreShow write to, so the more icon
        // and custom right images share one slot.
        return rightFirst
    }

    fun setMoreShow(isShow: Boolean) {
        if (isShow) {
            // The more icon is set only when showing. Hiding keeps whatever image is there, so a
            // later setIvRightFirstVisible(true) shows that image again.
            rightFirst.setImageResource(R.mipmap.h5_bar_more)
        }
        rightFirst.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setIvRightFirstVisible(isVisible: Boolean) {
        rightFirst.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTvRightFirstVisible(isVisible: Boolean) {
        rightTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setIvRightSecondVisible(isVisible: Boolean) {
        rightSecond.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTvRightSecondVisible(isVisible: Boolean) {
        rightSecondTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTitleArrowStatus(isDown: Boolean) {
        // The arrow is shown on every call, whichever direction is chosen.
        titleArrowView.visibility = View.VISIBLE
        if (isDown) {
            // The drawable comes from BaseApp.instance.resources, not from this view's context.
            titleArrowView.setImageDrawable(BaseApp.instance.resources.getDrawable(R.mipmap.ico_title_arrow_down))
        } else {
            titleArrowView.setImageDrawable(BaseApp.instance.resources.getDrawable(R.mipmap.ico_title_arrow_up))
        }
    }

    fun setTitleArrowVisible(isVisible: Boolean) {
        titleArrowView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTitleArrowClickListener(listener: ActionListener?) {
        // The adapter goes on the title text view, not on titleArrowView, so taps on the title
        // text trigger it. A null listener still replaces any earlier one and makes taps do
        // nothing.
        titleTextView.setOnClickListener(TitleArrowClickAdapter(listener))
    }

    /**
     * A no-argument callback used by the right-side and title click setters; the clicked view is
     * not passed to it.
     */
    interface ActionListener {
        fun onClick()
    }
}
