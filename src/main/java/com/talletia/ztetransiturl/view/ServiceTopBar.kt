/*
 * Builds a reusable top bar that inflates a fixed layout into itself: a title, a left icon, a
 * close icon, a title arrow, two right-side icons, two right-side texts and a bottom divider. At
 * construction it first reads the ServiceTopBar styleable attributes into fields, then inflates
 * the layout, caches each child view and applies the title, back-icon and divider settings from
 * those fields. After that, callers work through setters that change the text, image, colour or
 * visibility of one child at a time, and most content setters also make that child visible. Click
 * handling takes either plain View.OnClickListener objects or TopBarClickListener callbacks, which
 * small private adapters wrap and call without the View argument.
 */
package com.talletia.ztetransiturl.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.talletia.app.base.R
import cn.com.talletia.app.base.ui.BaseApp

import com.alibaba.android.arouter.utils.TextUtils

/**
 * @desc 微服务层封装的topBar。
 *
 */
class ServiceTopBar @JvmOverloads constructor(private val mContext: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : RelativeLayout(mContext, attrs, defStyleAttr) {

    private val clickable: Boolean = true

    private val focusable: Boolean = true


    private lateinit var titleLayout: RelativeLayout


    /**
     * Left icon. It is hidden unless the microServiceShowBackImage attribute is true or one of the
     * setLeftImage overloads runs.
     */
    private lateinit var ivLeft: ImageView


    /**
     * Public so callers can reach the first right icon directly. moreView returns this same view,
     * and setMoreShow writes to it, so the image setters and setMoreShow overwrite each other's
     * image.
     */
    lateinit var rightFirst: ImageView


    private lateinit var tvRight: TextView


    /**
     * Public second right icon. It changes only through the setters below or direct access.
     */
    lateinit var rightSecond: ImageView


    private lateinit var tv_right_second: TextView


    private lateinit var tvTitle: TextView


    /**
     * Bottom divider. It is a plain View, and only its visibility is ever changed.
     */
    private lateinit var tvLine: View


    private lateinit var iv_close: ImageView


    private lateinit var title_arrow: ImageView


    /**
     * Attribute-backed state. Fields 62–68 are filled by readAttributes before initViews reads
     * them, so the two init calls must keep this order.
     */
    private var showBackImage: Boolean = false

    private var backImage: Drawable? = null

    private var title: String = ""

    /**
     * Stays false when the attribute is absent, because the getBoolean default of true applies
     * only when the attribute is listed in the typed array.
     */
    private var showBottomLine: Boolean = false

    /**
     * Order matters. initViews reads the fields that readAttributes fills, and it assigns every
     * lateinit view. Any setter called before initViews finishes would throw
     * UninitializedPropertyAccessException.
     */
    init {
        readAttributes(attrs, defStyleAttr)
        initViews()
    }

    /**
     * Resolves ServiceTopBar attributes from the XML attributes, the default style attribute and
     * the theme. Attributes with no value are left at their field initialisers.
     */
    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = mContext.theme.obtainStyledAttributes(attrs, R.styleable.ServiceTopBar, defStyleAttr, 0)
        // Iterates only over the attributes the typed array actually holds, via getIndex, so the
        // when branches never see unset attributes.
        for (i in 0 until ta.indexCount) {
            val attr = ta.getIndex(i)
            when (attr) {
                R.styleable.ServiceTopBar_microServiceTitle -> {
                    title = ta.getString(attr)
                }
                R.styleable.ServiceTopBar_microServiceShowBackImage -> {
                    showBackImage = ta.getBoolean(attr, false)

                }
                R.styleable.ServiceTopBar_microServiceBackImage -> {
                    backImage = ta.getDrawable(attr)
                }

                R.styleable.ServiceTopBar_microServiceIsShowBottomLine -> {
                    showBottomLine = ta.getBoolean(attr, true)

                }
            }
        }
        // Returns the TypedArray to the system pool. It must not be read after this call.
        ta.recycle()
    }

    /**
     * Inflates the bar layout, caches every child reference and adds the result as this view's
     * only child. It then applies the title, left-icon and divider settings read from the
     * attributes.
     */
    private fun initViews() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // turned into LayoutParams. addView then gives the root default parameters.
        val mMainContainer = inflater.inflate(R.layout.view_service_topbar, null) as RelativeLayout
        title_arrow = mMainContainer.findViewById<View>(R.id.title_arrow) as ImageView
        titleLayout = mMainContainer.findViewById<View>(R.id.rl_title) as RelativeLayout
        ivLeft = mMainContainer.findViewById<View>(R.id.iv_first_left) as ImageView
        iv_close = mMainContainer.findViewById<View>(R.id.iv_close) as ImageView
        rightFirst = mMainContainer.findViewById<View>(R.id.iv_right) as ImageView
        tvRight = mMainContainer.findViewById<View>(R.id.tv_right) as TextView
        rightSecond = mMainContainer.findViewById<View>(R.id.iv_right_second) as ImageView
        tv_right_second = mMainContainer.findViewById<View>(R.id.tv_right_second) as TextView
        tvTitle = mMainContainer.findViewById<View>(R.id.tv_title) as TextView
        tvLine = mMainContainer.findViewById(R.id.line_view)

        addView(mMainContainer)

        // An empty or unset title leaves the layout's own text unchanged instead of overwriting it
        // with an empty string.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title)
        }

        // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
        ivLeft.visibility = if (showBackImage) {
            View.VISIBLE
        } else {
            View.GONE
        }

        tvLine.visibility = if (showBottomLine) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置TopBar标题的文本
     *
     * @param title String:设置的文本
     * @fun 设置TopBar标题的文本
     */
    fun setTitleText(title: String) {
        // Keeps the field in step with the displayed text, so the stored title always matches the
        // current title.
        this.title = title
        tvTitle.text = this.title
    }

    /**
     * 设置右侧第一个Text
     *
     * @param text String：要设置的文字
     * @fun 设置右侧第一个Text
     */
    fun setRightFirstText(text: String) {
        // Setting text also forces the view visible, so a call after setRightFirstTvVisible(false)
        // shows it again.
        tvRight.text = text
        tvRight.visibility = View.VISIBLE
    }

    /**
     * Changes only the text colour. The view stays clickable and enabled, so an attached listener
     * still fires when this is false.
     */
    fun setRightFirstTvEnable(isUsable: Boolean) {
        setTextColorEnabled(tvRight, isUsable)
    }

    fun setRightSecondTvEnable(isUsable: Boolean) {
        setTextColorEnabled(tv_right_second, isUsable)
    }

    /**
     * Picks between two fixed colour resources. A later setRightTextColor or
     * setRightSecondTextColor call replaces whichever colour this set.
     */
    private fun setTextColorEnabled(textView: TextView, isUsable: Boolean) {
        if (isUsable) {
            textView.setTextColor(resources.getColor(R.color.h5_blue_text))
        } else {
            textView.setTextColor(resources.getColor(R.color.h5_gray))
        }
    }

    /**
     * 设置右侧第二个Text
     *
     * @param text String:要设置的文字
     * @fun 设置右侧第二个Text
     */
    fun setRightSecondText(text: String) {
        tv_right_second.text = text
        tv_right_second.visibility = View.VISIBLE
    }

    /**
     * 设置右侧第一个Text的颜色
     *
     * @param color Int ：要设置的颜色值
     * @fun 设置右侧第一个Text的颜色
     */
    fun setRightTextColor(color: Int) {
        // Takes a resolved ARGB colour value, not a colour resource id.
        tvRight.setTextColor(color)
    }

    /**
     * 设置右侧第二个Text的颜色
     *
     * @param color：Int：要设置的颜色值
     * @fun 设置右侧第二个Text的颜色
     */
    fun setRightSecondTextColor(color: Int) {
        tv_right_second.setTextColor(color)
    }

    /**
     * 设置右侧第一个TextView的可见性
     *
     * @param isShow Boolean ：true表示显示，flase 表示隐藏
     * @fun 设置右侧第一个TextView的可见性
     */
    fun setRightFirstTvVisible(isShow: Boolean) {
        // Same effect as setTvRightFirstVisible.
        tvRight.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置右侧第二个TextView的可见性
     *
     * @param isShow Boolean ：true表示显示，flase 表示隐藏
     * @fun 设置右侧第二个TextView的可见性
     */
    fun setRightSecondTvVisible(isShow: Boolean) {
        // Same effect as setTvRightSecondVisible.
        tv_right_second.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     *  通过资源文件设置左边图标
     *
     * @param resId Int ：资源文件类型
     * @fun 通过资源文件设置左边图标
     */
    fun setLeftImage(resId: Int) {
        // Shows the icon even when the back-image attribute hid it at construction.
        ivLeft.setImageResource(resId)
        ivLeft.visibility = View.VISIBLE
    }

    /**
     *  通过Drawable对象设置左边图标
     *
     * @param drawable Drawable?：Drawable对象
     * @fun 通过Drawable对象设置左边图标
     */
    fun setLeftImage(drawable: Drawable?) {
        // A null drawable is ignored, leaving the current image and visibility as they were,
        // rather than clearing the icon.
        if (null != drawable) {
            ivLeft.setImageDrawable(drawable)
            ivLeft.visibility = View.VISIBLE
        }
    }

    /**
     *  通过Bitmap对象设置左边图标
     *
     * @param bitmap Bitmap：Bitmap对象
     * @fun 通过Bitmap对象设置左边图标
     */
    fun setLeftImage(bitmap: Bitmap) {
        ivLeft.setImageBitmap(bitmap)
        ivLeft.visibility = View.VISIBLE
    }

    /**
     *  设置最右边区域的第一个Imageview图标
     *
     * @param resId Int：设置的图标的资源文件类型
     * @fun 设置最右边区域的第一个Imageview图标
     */
    fun setRightFirstImage(resId: Int) {
        rightFirst.setImageResource(resId)
        rightFirst.visibility = View.VISIBLE
    }

    /**
     *  设置最右边区域的第二个Imageview图标
     *
     * @param resId Int：设置的图标的资源文件类型
     * @fun 设置最右边区域的第二个Imageview图标
     */
    fun setRightSecondImage(resId: Int) {
        rightSecond.setImageResource(resId)
        rightSecond.visibility = View.VISIBLE
    }

    /**
     * 设置左边图标的可见性
     *
     * @param isShow Boolean ：true表示显示，false 表示隐藏
     * @fun  设置左边图标的可见性
     */
    fun setShowLeftImage(isShow: Boolean) {
        // Changes only visibility. Any image set earlier is kept and shows again when the icon
        // becomes visible.
        ivLeft.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置最右边第一个图标的可见性
     *
     * @param isShow Boolean：true表示显示，false 表示隐藏
     * @fun 设置最右边第一个图标的可见性
     */
    fun setShowRightFristImage(isShow: Boolean) {
        // Same effect as setIvRightFirstVisible and as setMoreShow without the image change.
        rightFirst.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置最右边第二个图标的可见性
     *
     * @param isShow Boolean：true表示显示，false 表示隐藏
     * @fun  设置最右边第二个图标的可见性
     */
    fun setShowRightSecondImage(isShow: Boolean) {
        rightSecond.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置关闭按钮的可见性
     *
     * @param isShow Boolean：true表示显示，false 表示隐藏
     * @fun 设置关闭按钮的可见性
     */
    fun setShowCloseImage(isShow: Boolean) {
        // The close icon has no attribute, so it keeps its layout default until this method runs.
        iv_close.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置底部分割线的可见性
     *
     * @param isShow Boolean：true表示显示，false 表示隐藏
     * @fun 设置底部分割线的可见性
     */
    fun setShowLine(isShow: Boolean) {
        tvLine.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }


    /**
     * 通过Drawable设置第一个Imageview图标
     *
     * @param drawable Drawable：通过Drawable设置第一个Imageview图标
     * @fun 通过Drawable设置第一个Imageview图标
     */
    fun setRightFirstImage(drawable: Drawable) {
        rightFirst.setImageDrawable(drawable)
        rightFirst.visibility = View.VISIBLE
    }

    /**
     * 通过Drawable设置第二个Imageview图标
     *
     * @param drawable Drawable：通过Drawable设置第二个Imageview图标
     * @fun 通过Drawable设置第二个Imageview图标
     */
    fun setRightSecondImage(drawable: Drawable) {
        rightSecond.setImageDrawable(drawable)
        rightSecond.visibility = View.VISIBLE
    }

    /**
     * 设置最右边区域的第一个图表
     *
     * @param bmp Bitmap：设置的图表
     * @fun 设置最右边区域的第一个图表
     */
    fun setRightFirstImage(bmp: Bitmap) {
        rightFirst.setImageBitmap(bmp)
        rightFirst.visibility = View.VISIBLE
    }

    /**
     * 设置最右边区域的第二个图表
     *
     * @param bmp Bitmap：设置的图表
     * @fun 设置最右边区域的第二个图表
     */
    fun setRightSecondImage(bmp: Bitmap) {
        rightSecond.setImageBitmap(bmp)
        rightSecond.visibility = View.VISIBLE
    }

    /**
     * 设置左边返回图标的点击监听
     *
     * @param listener OnClickListener：View.OnClickListener
     * @fun 设置左边返回图标的点击监听
     */
    fun setLeftImageClickListener(listener: View.OnClickListener) {
        // Replaces any earlier listener on the left icon. Passing the listener directly means it
        // receives the clicked View, unlike the TopBarClickListener setters.
        ivLeft.setOnClickListener(listener)
    }

    /**
     * 设置关闭图标的点击监听
     *
     * @param listener OnClickListener：View.OnClickListener
     * @fun  设置关闭图标的点击监听
     */
    fun setCloseImageClickListener(listener: View.OnClickListener) {
        iv_close.setOnClickListener(listener)
    }

    /**
     * 设置Title右侧第一个TextView的点击监听
     *
     * @param listener TopBarClickListener：点击回调
     * @fun 设置Title右侧第一个TextView的点击监听
     */
    fun setRightFirstTextClickListener(listener: TopBarClickListener) {
        // Each call installs a new wrapper, so only the latest callback is kept.
        tvRight.setOnClickListener(RightFirstTextClickListener(listener))
    }

    /**
     * 设置Title右侧第二个TextView的点击监听
     *
     * @param listener TopBarClickListener：点击回调
     * @fun 设置Title右侧第二个TextView的点击监听
     */
    fun setRightSecondTextClickListener(listener: TopBarClickListener) {
        tv_right_second.setOnClickListener(RightSecondTextClickListener(listener))
    }

    /**
     * 设置Title右侧第一个ImageView的点击监听
     *
     * @param listener TopBarClickListener：点击回调
     * @fun 设置Title右侧第一个ImageView的点击监听
     */
    fun setRightFirstImageClickListener(listener: TopBarClickListener) {
        rightFirst.setOnClickListener(RightFirstImageClickListener(listener))
    }

    /**
     * 设置Title右侧第二个ImageView的点击监听
     *
     * @param listener TopBarClickListener：点击回调
     * @fun 设置Title右侧第二个ImageView的点击监听
     */
    fun setRightSecondImageClickListener(listener: TopBarClickListener) {
        rightSecond.setOnClickListener(RightSecondImageClickListener(listener))
    }

    /**
     * 获取更多的View,例如设置onclick事件
     *
     * @fun 获取更多的View,例如设置onclick事件
     */
    val moreView: ImageView
        get() = rightFirst

    /**
     * 设置更多是否可见
     *
     * @param isShow Boolean：true 可见，false 不可见
     * @fun 设置更多是否可见
     */
    fun setMoreShow(isShow: Boolean) {
        // Showing the icon always resets it to the built-in more icon, replacing any custom
        // first-right image. Hiding it leaves the current image in place.
        if (isShow) {
            rightFirst.setImageResource(R.drawable.h5_bar_more)
        }
        rightFirst.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 设置第一个IV是否可见
     *
     * @param isVisible Boolean：true 可见，false 不可见
     * @fun 设置第一个IV是否可见
     */
    fun setIvRightFirstVisible(isVisible: Boolean) {
        rightFirst.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 设置第一个TV是否可见
     *
     * @param isVisible Boolean：true 可见，false 不可见
     * @fun 设置第一个TV是否可见
     */
    fun setTvRightFirstVisible(isVisible: Boolean) {
        tvRight.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 设置第二个IV是否可见
     *
     * @param isVisible Boolean：true 可见，false 不可见
     * @fun 设置第二个IV是否可见
     */
    fun setIvRightSecondVisible(isVisible: Boolean) {
        rightSecond.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 设置第二个TV是否可见
     *
     * @param isVisible Boolean：true 可见，false 不可见
     * @fun 设置第二个TV是否可见
     */
    fun setTvRightSecondVisible(isVisible: Boolean) {
        tv_right_second.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 设置标题区域箭头的状态
     *
     * @param isDown Boolean：true 向下，false 向上
     * @fun 设置标题区域箭头的状态
     */
    fun setTitleArrowStatus(isDown: Boolean) {
        // Always makes the arrow visible, so a call after setTitleArrowVisible(false) shows it
        // again. The drawables come from the application's resources rather than this view's
        // context.
        title_arrow.visibility = View.VISIBLE
        if (isDown) {
            title_arrow.setImageDrawable(BaseApp.instance.resources.getDrawable(R.drawable.ico_title_arrow_down))
        } else {
            title_arrow.setImageDrawable(BaseApp.instance.resources.getDrawable(R.drawable.ico_title_arrow_up))
        }
    }

    /**
     * 设置标题箭头是否可见
     *
     * @param isVisible Boolean：true 可见，false 不可见
     * @fun 设置标题箭头是否可见
     */
    fun setTitleArrowVisible(isVisible: Boolean) {
        title_arrow.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置标题区域的点击监听
     *
     * @param listener TopBarClickListener?：点击回调
     * @fun 设置标题区域的点击监听
     */
    fun setTitleArrowClickListener(listener: TopBarClickListener?) {
        // The listener goes on the title text, not on the arrow or the surrounding title layout,
        // so taps on the arrow alone do not trigger it. A null callback still installs a wrapper,
        // which makes the title clickable but does nothing when tapped.
        tvTitle.setOnClickListener(TitleArrowClickListener(listener))
    }

    /**
     * 通过TopBar点击事件回调监听
     */
    interface TopBarClickListener {
        fun onClick()//点击事件回调监听
    }

    /**
     * Each adapter below turns View.OnClickListener into TopBarClickListener, ignoring the View it
     * receives. Only the title adapter accepts a null callback.
     */
    private class RightFirstImageClickListener(//右边第一个ImageView的点击事件回调监听
            private val listener: TopBarClickListener) : OnClickListener {
        override fun onClick(view: View) {
            listener.onClick()
        }
    }

    private class RightFirstTextClickListener(//右边第一个TextView的点击事件回调监听
            private val listener: TopBarClickListener) : OnClickListener {
        override fun onClick(view: View) {
            listener.onClick()
        }
    }

    private class RightSecondImageClickListener(//右边第二个ImageView的点击事件回调监听
            private val listener: TopBarClickListener) : OnClickListener {
        override fun onClick(view: View) {
            listener.onClick()
        }
    }

    private class RightSecondTextClickListener(//右边第二个TextView的点击事件回调监听
            private val listener: TopBarClickListener) : OnClickListener {
        override fun onClick(view: View) {
            listener.onClick()
        }
    }

    private class TitleArrowClickListener(//标题区域的点击事件回调监听
            private val listener: TopBarClickListener?) : OnClickListener {
        override fun onClick(view: View) {
            // The safe call makes a tap with no callback a no-op instead of a
            // NullPointerException.
            listener?.onClick()
        }
    }
}
