/*
 * A title bar that reads its styled XML attributes into fields, inflates a fixed child layout, and
 * pushes those values onto the child views. The constructor must run readAttributes before
 * inflateViews, because inflation applies the fields that were just read. The child-view fields
 * stay null until inflation, and most setters dereference them with !!, so the public API is only
 * usable after construction. Most setters for text and images also make their view VISIBLE, the
 * *Visiable methods switch between VISIBLE and GONE, and each click-listener setter targets one
 * child view.
 */
package cn.com.talletia.zui.widgets.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.com.talletia.zui.R

class TopBar @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(mContext, attrs, defStyleAttr) {
    /**
     * Child views found in the inflated layout; they are null until inflateViews assigns them.
     */
    private var menuLayout: RelativeLayout? = null     //菜单
    private var leftImageView: ImageView? = null       //左边图标
    private var leftFaceImageView: ImageView? = null   //左边人脸图标
    private var rightImageView: ImageView? = null      //右边图标
    private var titleView: TextView? = null
    private var leftTextView: TextView? = null         //左边字
    private var rightTextView: TextView? = null        //右边字
    private var rightSecondImageView: ImageView? = null        //右边第二个图标
    private var rightThirdImageView: ImageView? = null        //右边第三个图标
    private var bottomLineView: View? = null      //底部下划线
    /**
     * Values read from XML attributes; only title is also kept up to date by a setter, the rest
     * are consulted once during inflateViews.
     */
    private var title: String? = null
    private var leftText: String? = null
    private var leftTextDrawable: Drawable? = null
    /**
     * -1 marks no color attribute given, so inflateViews leaves the layout's own text color in
     * place.
     */
    private var leftTextColor = -1
    private var rightText: String? = null
    private var rightTextColor = -1
    private var leftImage: Drawable? = null
    private var leftImageBackground: Drawable? = null
    private var rightImage: Drawable? = null
    private var rightSecondImage: Drawable? = null
    private var rightThirdImage: Drawable? = null
    /**
     * Defaults match the fallbacks passed to getBoolean: every show flag is false except
     * showBottomLine, which is true.
     */
    private var showLeftImage: Boolean = false
    private var showLeftFaceImage: Boolean = false
    private var showRightSecondImage: Boolean = false
    private var showRightThirdImage: Boolean = false
    private var showBottomLine: Boolean = true
    private var titleBold: Boolean = false

    /**
     * Order matters: inflateViews reads the fields that readAttributes fills in.
     */
    init {
        readAttributes(attrs, defStyleAttr)
        inflateViews()
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Resolves attributes from the XML, then the theme's defStyleAttr style; no default style
        // resource is used (0).
        val a = mContext.theme.obtainStyledAttributes(attrs, R.styleable.TopBar, defStyleAttr, 0)
        val n = a.indexCount
        // Only attributes that actually carry a value are visited, so an absent attribute leaves
        // its field at the initializer above rather than at the getX fallback.
        for (i in 0 until n) {
            val attr = a.getIndex(i)
            if (attr == R.styleable.TopBar_title) {
                title = a.getString(attr)
            } else if (attr == R.styleable.TopBar_leftText) {
                leftText = a.getString(attr)
            } else if (attr == R.styleable.TopBar_leftTextWithLeftImg) {
                leftTextDrawable = a.getDrawable(attr)
            } else if (attr == R.styleable.TopBar_rightText) {
                rightText = a.getString(attr)
            } else if (attr == R.styleable.TopBar_showLeftImage) {
                showLeftImage = a.getBoolean(attr, false)
            } else if (attr == R.styleable.TopBar_showLeftFaceImage) {
                showLeftFaceImage = a.getBoolean(attr, false)
            } else if (attr == R.styleable.TopBar_leftImageBackground) {
                leftImageBackground = a.getDrawable(attr)
            } else if (attr == R.styleable.TopBar_isShowRightSecondImage) {
                showRightSecondImage = a.getBoolean(attr, false)
            } else if (attr == R.styleable.TopBar_isShowRightThirdImage) {
                showRightThirdImage = a.getBoolean(attr, false)
            } else if (attr == R.styleable.TopBar_leftImage) {
                leftImage = a.getDrawable(attr)
            } else if (attr == R.styleable.TopBar_rightImage) {
                rightImage = a.getDrawable(attr)
            } else if (attr == R.styleable.TopBar_rightSecondImage) {
                rightSecondImage = a.getDrawable(attr)
            } else if (attr == R.styleable.TopBar_rightThirdImage) {
                rightThirdImage = a.getDrawable(attr)
            } else if (attr == R.styleable.TopBar_leftTextColor) {
                // The blue_text fallback applies only if the present value does not resolve; an
                // absent attribute keeps the -1 sentinel.
                leftTextColor = a.getColor(attr, ActivityCompat.getColor(mContext, R.color.blue_text))
            } else if (attr == R.styleable.TopBar_rightTextColor) {
                rightTextColor = a.getColor(attr, ActivityCompat.getColor(mContext, R.color.blue_text))
            } else if (attr == R.styleable.TopBar_isShowBottomLine) {
                showBottomLine = a.getBoolean(attr, true)
            } else if (attr == R.styleable.TopBar_isTitleBold) {
                titleBold = a.getBoolean(attr, false)
            }
        }
        // Releases the TypedArray; it must come after every read in the loop.
        a.recycle()
    }

    private fun inflateViews() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null root, the layout's root layout_ attributes are ignored; addView below then
        // gives it RelativeLayout's default WRAP_CONTENT params.
        val view = inflater.inflate(R.layout.view_topbar, null)
        menuLayout = view.findViewById<RelativeLayout>(R.id.menu)
        leftImageView = view.findViewById<ImageView>(R.id.iv_left)
        leftFaceImageView = view.findViewById<ImageView>(R.id.iv_face)
        rightImageView = view.findViewById<ImageView>(R.id.iv_right)
        titleView = view.findViewById<TextView>(R.id.tv_title)
        leftTextView = view.findViewById<TextView>(R.id.tv_left)
        rightTextView = view.findViewById<TextView>(R.id.tv_right)
        rightSecondImageView = view.findViewById<ImageView>(R.id.iv_right_second)
        rightThirdImageView = view.findViewById<ImageView>(R.id.iv_right_third)
        bottomLineView = view.findViewById<View>(R.id.line_view_topbar)
        addView(view)
        //初始化数据
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title)
        }
        if (titleBold) {
            // Fake bold is drawn by the Paint, so it survives later setTitleText calls.
            titleView!!.paint.isFakeBoldText = true
        }
        if (!TextUtils.isEmpty(leftText)) {
            setLeftText(leftText)
        }
        if (!TextUtils.isEmpty(rightText)) {
            setRightText(rightText)
        }
        // Applied only when the attribute was present (not the -1 sentinel).
        if (leftTextColor != -1) {
            setLeftTextColor(leftTextColor)
        }
        if (rightTextColor != -1) {
            setRightTextColor(rightTextColor)
        }
        // The nullable overloads ignore null, so unset images leave views as inflated. The
        // visibility lines below run afterwards and can override what these calls did.
        setLeftImage(leftImage)
        // A background is applied only when the attribute supplied one.
        leftImageBackground?.let { setLeftImageBackground(it) }
        setRightImage(rightImage)
        setRightSecondImage(rightSecondImage)
        setRightThirdImage(rightThirdImage)
        // A drawable here makes the left text visible and clickable even when no leftText was
        // given.
        setLeftTextWithLeftImage(leftTextDrawable)
        //如果设置了左边图片则显示
        leftImageView!!.visibility = if (showLeftImage || leftImage != null) VISIBLE else GONE
        //如果设置了左边人脸图片则显示
        leftFaceImageView!!.visibility = if (showLeftFaceImage) VISIBLE else GONE
        // Overrides the earlier setter: if rightSecondImage was given but showRightSecondImage is
        // false, setRightSecondImage first shows the view and this line then hides it.
        rightSecondImageView!!.visibility = if (showRightSecondImage) VISIBLE else GONE
        rightThirdImageView?.visibility = if (showRightThirdImage) VISIBLE else GONE
        // Bottom line shows unless the attribute is explicitly false.
        bottomLineView!!.visibility = if (showBottomLine) VISIBLE else GONE
    }

    /**
     * Also stores the value in the title field, which keeps it in step with the view.
     */
    fun setTitleText(title: String?) {
        this.title = title
        titleView!!.text = this.title
    }

    /**
     * TextView.setTextSize(float) takes the size in sp.
     */
    fun setTitleTextSize(size: Float) {
        titleView!!.textSize = size
    }

    /**
     * Always makes the left text visible, even for null or empty text.
     */
    fun setLeftText(text: String?) {
        leftTextView!!.setText(text)
        leftTextView!!.visibility = VISIBLE
    }

    fun getLeftTextView(): TextView? {
        return leftTextView
    }

    fun setLeftTextVisiable(isVisiable: Boolean) {
        leftTextView!!.visibility = if (isVisiable) VISIBLE else GONE
    }

    fun setLeftTextColor(color: Int) {
        leftTextView!!.setTextColor(color)
    }

    /**
     * Null is ignored. The drawable needs explicit bounds because setCompoundDrawables does not
     * measure it; minimum size is used. The padding is 6dp converted to px and truncated, e.g.
     * density 2.0 gives 12 px.
     */
    fun setLeftTextWithLeftImage(drawable: Drawable?) {
        if (drawable != null) {
            val dp6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, mContext.resources.displayMetrics).toInt()
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            leftTextView!!.setCompoundDrawables(drawable, null, null, null) //设置左图标
            leftTextView!!.compoundDrawablePadding = dp6
            leftTextView!!.visibility = VISIBLE
            leftTextView!!.isClickable = true
        }
    }

    fun setRightText(text: String?) {
        rightTextView!!.setText(text)
        rightTextView!!.visibility = VISIBLE
    }

    /**
     * Forces the view visible even when disabling it.
     */
    fun setRightTextViewEnable(enable: Boolean) {
        rightTextView!!.setEnabled(enable)
        rightTextView!!.visibility = VISIBLE
    }

    fun setRightTextColor(color: Int) {
        rightTextView!!.setTextColor(color)
    }

    /**
     * The drawable is placed on the right side of the right text. The padding is 3dp converted to
     * px and truncated, e.g. density 2.75 gives 8.25, which becomes 8 px.
     */
    fun setRightDrawable(res: Int) {
        val drawable = ContextCompat.getDrawable(mContext, res)!!
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        rightTextView!!.setCompoundDrawables(null, null, drawable, null) //设置右图标
        val dp30 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, mContext.resources.displayMetrics).toInt()
        rightTextView!!.compoundDrawablePadding = dp30
    }

    fun setRightTextVisiable(isVisiable: Boolean) {
        rightTextView!!.visibility = if (isVisiable) VISIBLE else GONE
    }

    /**
     * Resource, Bitmap and non-null Drawable overloads all force the view VISIBLE.
     */
    fun setLeftImage(resId: Int) {
        leftImageView!!.setImageResource(resId)
        leftImageView!!.visibility = VISIBLE
    }

    /**
     * A null drawable is a no-op, keeping the previous image and visibility.
     */
    fun setLeftImage(drawable: Drawable?) {
        if (drawable != null) {
            leftImageView!!.setImageDrawable(drawable)
            leftImageView!!.visibility = VISIBLE
        }
    }

    fun setLeftImage(bitmap: Bitmap) {
        leftImageView!!.setImageBitmap(bitmap)
        leftImageView!!.visibility = VISIBLE
    }

    fun setLeftImageVisiable(isVisiable: Boolean) {
        leftImageView!!.visibility = if (isVisiable) VISIBLE else GONE
    }

    /**
     * Sets the view background, which is drawn behind and independently of the image source.
     */
    fun setLeftImageBackground(drawable: Drawable) {
        leftImageView!!.background = drawable
    }

    fun setRightImage(resId: Int) {
        rightImageView!!.setImageResource(resId)
        rightImageView!!.visibility = VISIBLE
    }

    /**
     * A null drawable is a no-op here, unlike the resId and Bitmap overloads, which always show
     * the view.
     */
    fun setRightImage(drawable: Drawable?) {
        if (drawable != null) {
            rightImageView!!.setImageDrawable(drawable)
            rightImageView!!.visibility = VISIBLE
        }
    }

    fun setRightImage(bmp: Bitmap) {
        rightImageView!!.setImageBitmap(bmp)
        rightImageView!!.visibility = VISIBLE
    }

    fun setRightImageVisiable(isShow: Boolean) {
        rightImageView!!.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * Exposes the view for customisations the setters do not cover; it is null before inflation.
     */
    fun getRightImageView(): ImageView? {
        return rightImageView
    }

    /**
     * A null drawable is a no-op.
     */
    fun setRightSecondImage(drawable: Drawable?) {
        if (drawable != null) {
            rightSecondImageView?.setImageDrawable(drawable)
            rightSecondImageView?.visibility = VISIBLE
        }
    }

    fun setRightSecondImage(resId: Int) {
        rightSecondImageView!!.setImageResource(resId)
        rightSecondImageView!!.visibility = VISIBLE
    }

    fun setRightSecondImageVisiable(isShow: Boolean) {
        rightSecondImageView!!.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * Toggles the activated state, which state-list drawables can match to swap the icon.
     */
    fun setRightSecondImageActivated(enabled: Boolean) {
        rightSecondImageView!!.setActivated(enabled)
    }

    /**
     * A null drawable is a no-op; a non-null one shows the view.
     */
    fun setRightThirdImage(drawable: Drawable?) {
        if (drawable != null) {
            rightThirdImageView!!.setImageDrawable(drawable)
            rightThirdImageView!!.visibility = VISIBLE
        }
    }

    fun setRightThirdImage(resId: Int) {
        rightThirdImageView!!.setImageResource(resId)
        rightThirdImageView!!.visibility = VISIBLE
    }

    fun setRightThirdImageVisiable(isShow: Boolean) {
        rightThirdImageView!!.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * Each listener setter replaces the previous listener on that view, and
     * View.setOnClickListener also makes the view clickable.
     */
    fun setLeftImageClickListener(listener: OnClickListener) {
        leftImageView!!.setOnClickListener(listener)
    }

    fun setLeftFaceImageClickListener(listener: OnClickListener) {
        leftFaceImageView!!.setOnClickListener(listener)
    }

    fun setLeftTextClickListener(listener: OnClickListener) {
        leftTextView!!.setOnClickListener(listener)
    }

    fun setRightTextClickListener(listener: OnClickListener) {
        rightTextView!!.setOnClickListener(listener)
    }

    fun setRightImageClickListener(listener: OnClickListener) {
        rightImageView!!.setOnClickListener(listener)
    }

    fun setRightSecondImageClickListener(listener: OnClickListener) {
        rightSecondImageView!!.setOnClickListener(listener)
    }

    fun setRightThirdImageClickListener(listener: OnClickListener) {
        rightThirdImageView!!.setOnClickListener(listener)
    }

    companion object {
        private val TAG = "TopBar"
    }

}
