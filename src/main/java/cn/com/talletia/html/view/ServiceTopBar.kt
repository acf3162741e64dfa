/*
 * Custom top bar for a web page: it inflates a fixed layout into itself and offers setters for the
 * title, the left back and close icons, two right-hand image slots, two right-hand text slots, a
 * title arrow and a bottom line. Construction runs in a fixed order: the init block stores the
 * context, reads the styled XML attributes into title, showBackImage, backDrawable and
 * showBottomLine, then inflates the layout and applies those values. The child views are lateinit
 * and are assigned only in initViews, so the setters work only once the constructor has returned.
 * Most setters that assign an image or right-hand text also make that view VISIBLE.
 */
package cn.com.talletia.html.view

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

import com.alibaba.android.arouter.utils.TextUtils

/**
 *@Description : 服务TopBar
 */
class ServiceTopBar @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(mContext, attrs, defStyleAttr) {
    /**
     * Assigned in the init block before readAttributes and initViews, which both read it.
     */
    private val context: Context
    private lateinit var leftImage: ImageView
    /**
     * Filled only from the microServiceBackImage attribute; initViews puts it on leftImage when it
     * is non-null.
     */
    private var backDrawable: Drawable? = null
    /**
     * Starts empty; readAttributes may fill it from XML, and initViews shows it only when it is
     * non-empty.
     */
    private var title = ""
    private val titleEnabled = true
    private val bottomEnabled = true
    /**
     * Stays false, so the bottom line starts GONE, unless the microServiceIsShowBottomLine
     * attribute is set to true.
     */
    private var showBottomLine = false
    /**
     * leftImage starts GONE unless microServiceShowBackImage is true, even when a back drawable
     * was given.
     */
    private var showBackImage = false
    private lateinit var rightFirstText: TextView
    lateinit var rightSecond: ImageView
    /**
     * Public, so callers can reach it directly; getMoreView returns this same view.
     */
    lateinit var rightFirst: ImageView
    private lateinit var rightSecondText: TextView
    private lateinit var titleText: TextView
    private lateinit var bottomLine: View
    private lateinit var closeImage: ImageView
    private lateinit var titleArrow: ImageView
    private lateinit var titleLayout: RelativeLayout

    /**
     * Keeps the title field and the TextView in step; the title's visibility is not changed.
     */
    fun setTitleText(title: String) {
        this.title = title
        titleText.text = this.title
    }

    /**
     * Also makes the text VISIBLE, so hiding it again needs setRightFirstTvVisible(false) or
     * hideRightViews.
     */
    fun setRightFirstText(text: String) {
        rightFirstText.text = text
        rightFirstText.visibility = View.VISIBLE
    }


    /**
     * Shows the enabled state by color only; the view stays clickable either way.
     */
    fun setRightFirstTvEnable(isUsable: Boolean) {
        setTextColorEnabled(rightFirstText, isUsable)
    }

    fun setRightSecondTvEnable(isUsable: Boolean) {
        setTextColorEnabled(rightSecondText, isUsable)
    }

    /**
     * Uses h5_blue_text when enabled and h5_gray when not.
     */
    private fun setTextColorEnabled(view: TextView, enabled: Boolean) {
        view.setTextColor(if (enabled) resources.getColor(R.color.h5_blue_text) else resources.getColor(R.color.h5_gray))
    }

    fun setRightSecondText(text: String) {
        rightSecondText.text = text
        rightSecondText.visibility = View.VISIBLE
    }

    /**
     * Changes only the first right-hand text; setRightSecondTextColor handles the second.
     */
    fun setRightTextColor(color: Int) {
        rightFirstText.setTextColor(color)
    }

    fun setRightSecondTextColor(color: Int) {
        rightSecondText.setTextColor(color)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden slot takes no space in the bar.
     */
    fun setRightFirstTvVisible(isShow: Boolean) {
        rightFirstText.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRightSecondTvVisible(isShow: Boolean) {
        rightSecondText.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setLeftImage(resId: Int) {
        leftImage.setImageResource(resId)
        leftImage.visibility = View.VISIBLE
    }

    /**
     * A null drawable is ignored: the current image and visibility stay as they were.
     */
    fun setLeftImage(drawable: Drawable?) {
        if (drawable != null) {
            leftImage.setImageDrawable(drawable)
            leftImage.visibility = View.VISIBLE
        }

    }


    fun setLeftImage(bitmap: Bitmap) {
        leftImage.setImageBitmap(bitmap)
        leftImage.visibility = View.VISIBLE
    }

    /**
     * Like the other right-hand image setters, this one also makes the slot VISIBLE.
     */
    fun setRightFirstImage(resId: Int) {
        rightFirst.setImageResource(resId)
        rightFirst.visibility = View.VISIBLE
    }

    fun setRightSecondImage(resId: Int) {
        rightSecond.setImageResource(resId)
        rightSecond.visibility = View.VISIBLE
    }

    /**
     * 左侧图标
     * [isShow]
     */
    fun setShowLeftImage(isShow: Boolean) {
        // Overrides the visibility that initViews derived from showBackImage.
        leftImage.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 右首个模块icon
     * [isShow]
     */
    fun setShowRightFristImage(isShow: Boolean) {
        // Changes visibility only; the image stays whatever was last set.
        rightFirst.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 右第二个模块icon
     * [isShow]
     */
    fun setShowRightSecondImage(isShow: Boolean) {
        rightSecond.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 左第二个模块关闭icon
     * [isShow]
     */
    fun setShowCloseImage(isShow: Boolean) {
        // initViews never sets the close icon's visibility, so until this is called it keeps the
        // value from the layout.
        closeImage.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     *   title 底部线条
     * [isShow]
     */
    fun setShowLine(isShow: Boolean) {
        // Overrides the visibility that initViews derived from showBottomLine.
        bottomLine.visibility = if (isShow) View.VISIBLE else View.GONE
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
        leftImage.setOnClickListener(listener)
    }

    fun setCloseImageClickListener(listener: OnClickListener) {
        closeImage.setOnClickListener(listener)
    }

    /**
     * Wrapped so that the TopBarClickListener gets no View argument; calling again replaces the
     * earlier listener.
     */
    fun setRightFirstTextClickListener(listener: TopBarClickListener) {
        rightFirstText.setOnClickListener(RightFirstTextClickWrapper(listener))
    }

    fun setRightSecondTextClickListener(listener: TopBarClickListener) {
        rightSecondText.setOnClickListener(RightSecondTextClickWrapper(listener))
    }

    fun setRightFirstImageClickListener(listener: TopBarClickListener) {
        rightFirst.setOnClickListener(RightFirstImageClickWrapper(listener))
    }

    fun setRightSecondImageClickListener(listener: TopBarClickListener) {
        rightSecond.setOnClickListener(RightSecondImageClickWrapper(listener))
    }

    /**
     * Same view that setMoreShow fills with the more icon.
     */
    fun getMoreView(): ImageView {
        return rightFirst
    }

    /**
     * 显示隐藏更多icon
     */
    fun setMoreShow(isShow: Boolean) {
        // The more icon is loaded only when showing; hiding keeps the current image, so a later
        // visibility change shows whatever image was last set.
        if (isShow) rightFirst.setImageResource(R.mipmap.h5_bar_more)
        rightFirst.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * [hideRightViews] 隐藏所有右侧icon
     */
    fun hideRightViews(){
        // Hides all four right-hand views but keeps their images, texts and click listeners.
        rightFirst.visibility = GONE
        rightSecond.visibility = GONE
        rightFirstText.visibility = GONE
        rightSecondText.visibility = GONE
    }

    fun setIvRightFirstVisible(isVisible: Boolean) {
        rightFirst.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setTvRightFirstVisible(isVisible: Boolean) {
        rightFirstText.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setIvRightSecondVisible(isVisible: Boolean) {
        rightSecond.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setTvRightSecondVisible(isVisible: Boolean) {
        rightSecondText.visibility = if (isVisible) VISIBLE else GONE
    }


    /**
     * A click callback with no arguments; the private wrapper classes below adapt it to
     * View.OnClickListener.
     */
    interface TopBarClickListener {
        fun onClick()
    }

    /**
     * Always makes the arrow visible. The drawable is loaded from the application's resources,
     * not this view's context.
     */
    fun setTitleArrowStatus(isDown: Boolean) {
        titleArrow.visibility = View.VISIBLE
        // true picks the down arrow, false the up arrow.
        if (isDown) {
            titleArrow.setImageDrawable(BaseApp.instance.resources.getDrawable(R.mipmap.ico_title_arrow_down))
        } else {
            titleArrow.setImageDrawable(BaseApp.instance.resources.getDrawable(R.mipmap.ico_title_arrow_up))
        }
    }

    fun setTitleArrowVisible(isVisible: Boolean) {
        titleArrow.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTitleArrowClickListener(listener: TopBarClickListener?) {
        // The listener is set on titleText, not on titleArrow; a null listener is accepted, and
        // TitleClickWrapper then ignores taps while the text stays clickable.
        titleText.setOnClickListener(TitleClickWrapper(listener))
    }

    /**
     * This is the only wrapper whose listener may be null; the other wrappers take a non-null
     * listener.
     */
    private class TitleClickWrapper(private val listener: TopBarClickListener?) : OnClickListener {
        override fun onClick(view: View) {
            if (listener != null) {
                listener.onClick()
            }
        }
    }

    private class RightFirstTextClickWrapper(private val listener: TopBarClickListener) : OnClickListener {
        override fun onClick(view: View) {
            listener.onClick()
        }
    }

    private class RightSecondTextClickWrapper(private val listener: TopBarClickListener) : OnClickListener {
        override fun onClick(view: View) {
            listener.onClick()
        }
    }

    private class RightFirstImageClickWrapper(private val listener: TopBarClickListener) : OnClickListener {
        override fun onClick(view: View) {
            listener.onClick()
        }
    }

    private class RightSecondImageClickWrapper(private val listener: TopBarClickListener) : OnClickListener {
        override fun onClick(view: View) {
            listener.onClick()
        }
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Both defStyleAttr and the theme are used to resolve values, with no default style
        // resource.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.ServiceTopBar, defStyleAttr, 0)
        val indexCount = array.indexCount
        // Walks only the attributes actually present via indexCount and getIndex, so absent
        // attributes leave the field defaults untouched.
        for (i in 0 until indexCount) {
            val index = array.getIndex(i)
            if (index == R.styleable.ServiceTopBar_microServiceTitle) {
                val title = array.getString(index)
                // Throws a NullPointerException if getString returns null for this attribute.
                this.title = title!!
            } else if (index == R.styleable.ServiceTopBar_microServiceShowBackImage) {
                showBackImage = array.getBoolean(index, false)
            } else if (index == R.styleable.ServiceTopBar_microServiceBackImage) {
                val drawable = array.getDrawable(index)
                backDrawable = drawable
            } else if (index == R.styleable.ServiceTopBar_microServiceIsShowBottomLine) {
                showBottomLine = array.getBoolean(index, true)
            }
        }
        // recycle returns the TypedArray to a shared pool, so it must not be read after this line.
        array.recycle()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the layout params on the root in the XML are dropped and
        // addView gives the root default RelativeLayout params.
        val layout = inflater.inflate(R.layout.view_service_topbar, null) as RelativeLayout
        titleArrow = layout.findViewById(R.id.title_arrow)
        titleLayout = layout.findViewById(R.id.rl_title)
        leftImage = layout.findViewById(R.id.iv_first_left)
        closeImage = layout.findViewById(R.id.iv_close)
        rightFirst = layout.findViewById(R.id.iv_right)
        rightFirstText = layout.findViewById(R.id.tv_right)
        rightSecond = layout.findViewById(R.id.iv_right_second)
        rightSecondText = layout.findViewById(R.id.tv_right_second)
        titleText = layout.findViewById(R.id.tv_title)
        bottomLine = layout.findViewById(R.id.line_view)
        addView(layout)
        // Runs after every lateinit child is assigned and added, because setTitleText reads
        // titleText.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title)
        }
        backDrawable?.let { leftImage.setImageDrawable(it) }
        // Visibility depends on showBackImage alone: a back drawable without the flag stays
        // hidden.
        leftImage.visibility = if (showBackImage) VISIBLE else GONE
        bottomLine.visibility = if (!showBottomLine) GONE else VISIBLE

    }

    /**
     * Placed after all property initializers, which run in declaration order, so the fields hold
     * their defaults before readAttributes overwrites them and initViews applies them.
     */
    init {
        context = mContext
        readAttributes(attrs, defStyleAttr)
        initViews()
    }
}
