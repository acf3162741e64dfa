/*
 * Builds one row of a task form as a RelativeLayout: a title with an optional left icon, a content
 * area shown either as a read-only TextView or as an EditText, a count label, and a bottom
 * divider. Each constructor first copies XML attributes into fields through initAttributes, then
 * initViews inflates the row layout into this view and applies those fields to the children, so
 * the fields must be filled before initViews runs. Every child lookup goes through findCachedView,
 * which stores findViewById results in a map keyed by id. After construction, the public setters
 * and getters act on the children directly, and only some of them also update the matching fields.
 */
package cn.com.talletia.approval.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.talletia.approval.R

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 * @program: taskItemLayout
 * @description: 任务单信息的自定义view
 */
class TaskItemLayout : RelativeLayout {
    /**
     * The horizontal values become this view's own padding in initViews, while top and bottom
     * become margins on whichever content child is visible, not padding on the row.
     */
    private var paddingLeft: Int = 0
    private var paddingRight: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0

    private var icon: Drawable? = null
    /**
     * Applied as the title's compoundDrawablePadding, which is the gap between the left icon and
     * the title text.
     */
    private var iconPadding: Int = 0

    internal var titleText: String? = null
    internal var titleTextSize: Int = 0
    internal var titleTextColor: Int = 0
    /**
     * Pixel width written straight into the title's layout params.
     */
    internal var titleWidth: Int = 0
    internal var taskTitleHide: Boolean = false

    internal var contentText: String? = null
    internal var contentTextSize: Int = 0
    internal var contentTextColor: Int = 0
    internal var contentTextSingleLine: Boolean = false

    /**
     * When true, the EditText is shown and the content TextView is hidden, and the EditText gets
     * the vertical margins; when false, the reverse.
     */
    internal var taskEdit: Boolean = false
    internal var editTextSize: Int = 0
    internal var editTextColor: Int = 0
    /**
     * A value of 1 makes the EditText single-line; any other value makes it multi-line with
     * maxLines set to this number.
     */
    internal var editLines: Int = 1
    /**
     * Zero or a negative value means no length filter is installed.
     */
    internal var taskEditMaxLength: Int = 0

    internal var countText: String? = null
    internal var countTextSize: Int = 0
    internal var countTextColor: Int = 0
    /**
     * Unlike the other boolean flags, these two default to true when the attribute is absent.
     */
    internal var countVisible: Boolean = false
    internal var bottomLineVisible: Boolean = false

    /**
     * There is no one-argument constructor, so creating the view from code needs an AttributeSet;
     * both constructors read attributes before building the views.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs)
        initViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Passing defStyleAttr lets a theme style attribute supply values the XML leaves unset.
        initAttributes(attrs, defStyleAttr)
        initViews()
    }

    /**
     * Created on first lookup; it persists because the children are inflated only once, in
     * initViews.
     */
    private var cachedViews: HashMap<Int, View>? = null
    /**
     * Resource fallbacks loaded in initAttributes and used when an attribute is missing.
     */
    private var defaultTextSize = 0f
    private var defaultTitleColor = 0
    private var defaultContentColor = 0
    private var defaultCountColor = 0

    private fun initAttributes(attrs: AttributeSet, defStyleAttr: Int = 0) {
        context.apply {
            defaultTextSize = resources.getDimension(R.dimen.textSize_14)
            defaultTitleColor = ContextCompat.getColor(context, R.color.task_item_default_title_color)
            defaultCountColor = ContextCompat.getColor(context, R.color.task_item_default_title_color)
            defaultContentColor = ContextCompat.getColor(context, R.color.task_item_default_content_color)
            // Anko's sp turns the dimension into an Int, which is the shared fallback text size
            // for the title, content, edit and count.
            val sp = sp(defaultTextSize)

            // defStyleRes is 0, so defaults come only from the XML, the defStyleAttr style and the
            // fallbacks given to each getter.
            val array = theme.obtainStyledAttributes(
                attrs, R.styleable.TaskItemLayout, defStyleAttr, 0
            )

            array.apply {
                taskEdit = array.getBoolean(R.styleable.TaskItemLayout_taskEdit, false)

                // Each padding falls back to the padding_3 dimension passed through Anko's dip
                // conversion.
                paddingLeft = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskPaddingLeft, dip(context.resources.getDimension(R.dimen.padding_3))
                )
                paddingRight = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskPaddingRight, dip(context.resources.getDimension(R.dimen.padding_3))
                )
                paddingTop = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskPaddingTop, dip(context.resources.getDimension(R.dimen.padding_3))
                )
                paddingBottom = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskPaddingBottom, dip(context.resources.getDimension(R.dimen.padding_3))
                )

                // Null when unset; initViews then passes null, which leaves the title with no left
                // drawable.
                icon = getDrawable(R.styleable.TaskItemLayout_taskIcon)
                iconPadding = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskPaddingBottom, dip(context.resources.getDimension(R.dimen.padding_1))
                )

                titleWidth = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskTitleWidth, dip(context.resources.getDimension(R.dimen.padding_20))
                )
                titleText = getString(R.styleable.TaskItemLayout_taskTitleText)
                titleTextSize = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskTitleTextSize, sp
                )
                titleTextColor = array.getColor(
                    R.styleable.TaskItemLayout_taskTitleTextColor,
                    defaultTitleColor
                )
                taskTitleHide = array.getBoolean(R.styleable.TaskItemLayout_taskTitleHide, false)

                contentText = getString(R.styleable.TaskItemLayout_taskTxtText)
                contentTextSize = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskTxtTextSize, sp
                )
                contentTextColor = array.getColor(
                    R.styleable.TaskItemLayout_taskTxtTextColor,
                    defaultContentColor
                )
                contentTextSingleLine = array.getBoolean(R.styleable.TaskItemLayout_taskTxtSingleLine, false)

                editTextSize = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskEditTextSize, sp
                )
                editTextColor = array.getColor(
                    R.styleable.TaskItemLayout_taskEditTextColor,
                    defaultContentColor
                )
                // The fallback is the pixel offset of padding_1, so the single-line branch in
                // initViews is taken only when this comes out as 1.
                editLines = array.getInt(
                    R.styleable.TaskItemLayout_taskEditLines,
                    context.resources.getDimensionPixelOffset(R.dimen.padding_1)
                )
                // The default of 0 skips the length filter in initViews.
                taskEditMaxLength = array.getInt(
                    R.styleable.TaskItemLayout_taskEditMaxLength,
                    0
                )

                countText = getString(R.styleable.TaskItemLayout_taskCountText)
                countTextSize = array.getDimensionPixelOffset(
                    R.styleable.TaskItemLayout_taskCountTextSize, sp
                )
                countTextColor = array.getColor(
                    R.styleable.TaskItemLayout_taskCountTextColor,
                    defaultCountColor
                )
                countVisible = array.getBoolean(R.styleable.TaskItemLayout_taskCountVisible, true)
                bottomLineVisible = array.getBoolean(R.styleable.TaskItemLayout_taskBottomLineVisible, true)
            }
            // Returns the TypedArray to the system pool; it must not be read after this call.
            array.recycle()
        }
    }

    /**
     *  设置并加载视图
     */
    private fun initViews() {
        // With attachToRoot true, the layout's views become direct children of this
        // RelativeLayout, which the LayoutParams casts further down depend on.
        LayoutInflater.from(context).inflate(R.layout.task_item_layout, this, true)
        (findCachedView(R.id.tv_content) as TextView).visibility = if (taskEdit) View.GONE else View.VISIBLE
        (findCachedView(R.id.et_content) as EditText).visibility = if (taskEdit) View.VISIBLE else View.GONE
        (findCachedView(R.id.tv_count) as TextView).visibility = if (countVisible) View.VISIBLE else View.GONE
        // The non-null assertion throws if the inflated layout has no v_bottomLine.
        findCachedView(R.id.v_bottomLine)!!.visibility = if (bottomLineVisible) View.VISIBLE else View.GONE
        (findCachedView(R.id.tv_title) as TextView).visibility = if (taskTitleHide) View.GONE else View.VISIBLE
        // 设置标题icon和字号、字体颜色
        (findCachedView(R.id.tv_title) as TextView).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        (findCachedView(R.id.tv_title) as TextView).compoundDrawablePadding = iconPadding
        (findCachedView(R.id.tv_title) as TextView).text = titleText
        (findCachedView(R.id.tv_title) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        (findCachedView(R.id.tv_title) as TextView).setTextColor(titleTextColor)
        (findCachedView(R.id.tv_title) as TextView).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        (findCachedView(R.id.tv_title) as TextView).layoutParams.width = titleWidth
        // 设置内容字号和字体颜色
        (findCachedView(R.id.tv_content) as TextView).text = contentText
        (findCachedView(R.id.tv_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize.toFloat())
        (findCachedView(R.id.tv_content) as TextView).setTextColor(contentTextColor)
        (findCachedView(R.id.tv_content) as TextView).isSingleLine = contentTextSingleLine//设置单行只显示一行
        (findCachedView(R.id.tv_content) as TextView).minLines = 1
        (findCachedView(R.id.tv_content) as TextView).maxLines = 4
        // 设置编辑框字号和字体颜色
        (findCachedView(R.id.et_content) as EditText).setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize.toFloat())
        (findCachedView(R.id.et_content) as EditText).setTextColor(editTextColor)

        if (editLines == 1) {
            (findCachedView(R.id.et_content) as EditText).setSingleLine(true)
        } else {
            // In multi-line mode, the text gets top and bottom inner padding, which single-line
            // mode does not set.
            val editPaddingTop = context.dip(context.resources.getDimension(R.dimen.padding_10))
            (findCachedView(R.id.et_content) as EditText).run {
                // The multi-line flag lets the keyboard enter line breaks instead of finishing
                // input.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                gravity = Gravity.TOP or Gravity.TOP
                setSingleLine(false)
                // Text wraps onto new lines instead of scrolling sideways, so maxLines limits the
                // visible height.
                setHorizontallyScrolling(false)
                maxLines = editLines
                setPadding(0, editPaddingTop, 0, editPaddingTop)
            }
        }
        // Only a positive limit installs a filter, and it replaces the whole filter array; with
        // 200, typing or pasting stops at 200 characters.
        taskEditMaxLength.takeIf { it > 0 }?.also {
            (findCachedView(R.id.et_content) as EditText).filters = arrayOf(InputFilter.LengthFilter(it))
        }
        // 设置右侧计数tv字号和字体颜色
        (findCachedView(R.id.tv_count) as TextView).text = countText
        (findCachedView(R.id.tv_count) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize.toFloat())
        (findCachedView(R.id.tv_count) as TextView).setTextColor(countTextColor)
        // Only the visible content child gets the margins; the cast works because that child
        // belongs to this RelativeLayout, and it would throw otherwise.
        if (taskEdit) {
            (findCachedView(R.id.et_content) as EditText).layoutParams.apply {
                this as LayoutParams
                topMargin = paddingTop
                bottomMargin = paddingBottom
            }
        } else {
            (findCachedView(R.id.tv_content) as TextView).layoutParams.apply {
                this as LayoutParams
                topMargin = paddingTop
                bottomMargin = paddingBottom
            }
        }

        // Top and bottom padding are 0 because vertical spacing comes from the content margins set
        // above.
        setPadding(paddingLeft, 0, paddingRight, 0)
        // Runs after the superclass constructor, so it replaces any background set in XML with
        // white.
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }


    /**
     * 对外提供接口设置数据
     */
    fun setTitle(text: String) {
        (findCachedView(R.id.tv_title) as TextView).text = text
    }

    /**
     * Writes to the TextView even in edit mode, where that view is hidden.
     */
    fun setContentText(text: String) {
        (findCachedView(R.id.tv_content) as TextView).text = text
    }

    /**
     * Uses setText, so the EditText's input filters are applied to the new text.
     */
    fun setContentEdit(text: String) {
        (findCachedView(R.id.et_content) as EditText).setText(text)
    }

    /**
     * Same effect as setCountText.
     */
    fun setCount(text: String) {
        (findCachedView(R.id.tv_count) as TextView).text = text
    }

    /**
     * INVISIBLE and GONE both store false, which keeps the field a yes/no mirror of the divider.
     */
    fun setBottomLineVisible(visibility: Int) {
        bottomLineVisible = visibility == VISIBLE
        findCachedView(R.id.v_bottomLine)!!.visibility = visibility
    }

    fun setCountText(text: String) {
        (findCachedView(R.id.tv_count) as TextView).text = text
    }

    /**
     * Same rule as setBottomLineVisible, applied to the count label.
     */
    fun setCountVisible(visibility: Int) {
        countVisible = visibility == View.VISIBLE
        (findCachedView(R.id.tv_count) as TextView).visibility = visibility
    }

    /**
     * Stores the drawable and places it left of the title at its intrinsic size, replacing any
     * earlier icon.
     */
    fun setIcon(drawable: Drawable) {
        icon = drawable
        (findCachedView(R.id.tv_title) as TextView).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
    }

    /**
     * These getters return the cached children themselves; changes made through them are not
     * copied back into the fields.
     */
    fun getTitleView(): TextView {
        return findCachedView(R.id.tv_title) as TextView
    }

    fun getcontentViewTv(): TextView {
        return findCachedView(R.id.tv_content) as TextView
    }

    fun getcontentViewEt(): EditText {
        return findCachedView(R.id.et_content) as EditText
    }

    fun getcountView(): TextView {
        return findCachedView(R.id.tv_count) as TextView
    }

    /**
     * Both branches set a right-hand drawable on the count label, so false swaps in
     * task_selector_arrow and does not remove the icon.
     */
    fun setCountRightIconVisible(visible: Boolean) {
        if (visible) {
            (findCachedView(R.id.tv_count) as TextView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.ico_approve_arrow),
                    null
                )
        } else {
            (findCachedView(R.id.tv_count) as TextView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.drawable.task_selector_arrow),
                    null
                )
        }
    }

    /**
     * On a miss, it calls findViewById and stores the result. For example, the first lookup of
     * tv_title searches the view tree, and later calls read it from the map.
     */
    fun findCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap<Int, View>()
        }
        // A stored null also counts as a miss, so an id that was not found is searched again on
        // the next call.
        return cachedViews!![id] ?: findViewById<View>(id).also { cachedViews!![id] = it }
    }
}
