/*
 * Shows a dialog with a title, a content text and one button, using a fixed style and layout. Both
 * constructors set the content view before initView looks up the views, so every setter depends on
 * that lookup and asserts the views are non-null. The button and content listeners pass the click
 * on and then dismiss the dialog. Sizes given to setDialogLayoutWidthHeight are in dp and are
 * converted to pixels with the context's display metrics.
 */
package cn.com.talletia.android.document.view

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.talletia.android.document.R

/**
 * 封装的对话框view
 */

class UploadFileDialog : Dialog {

    private var mContext: Context? = null
    private var mDialogLayout: RelativeLayout? = null
    private var mDialogTitle: TextView? = null
    private var mDialogContent: TextView? = null
    private var mDialogButton: TextView? = null

    /**
     * Shows both title and button, the same as the three-argument constructor with true, true.
     */
    constructor(context: Context) : super(context, R.style.menu_dialog) {
        mContext = context
        setContentView(R.layout.zte_document_view_upload_file_dialog)
        initView(true, true)
    }

    constructor(context: Context, isShowButton: Boolean, isShowTitle: Boolean) : super(
        context, R.style.menu_dialog
    ) {
        mContext = context
        setContentView(R.layout.zte_document_view_upload_file_dialog)
        initView(isShowButton, isShowTitle)
    }

    /**
     * 控件的显示控制
     * @param isShowButton 是否显示button
     * @param isShowTitle 是否显示标题
     */
    private fun initView(isShowButton: Boolean, isShowTitle: Boolean) {
        // If an id is missing from the layout, findViewById returns null and the non-null cast
        // throws.
        mDialogLayout = findViewById(R.id.uploadfile_dialog_layout) as RelativeLayout
        mDialogTitle = findViewById(R.id.uploadfile_dialog_title) as TextView
        mDialogContent = findViewById(R.id.uploadfile_dialog_content) as TextView
        mDialogButton = findViewById(R.id.uploadfile_dialog_button) as TextView
        if (isShowTitle) {
            mDialogTitle!!.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden title takes no space.
            mDialogTitle!!.visibility = View.GONE
        }
        if (isShowButton) {
            mDialogButton!!.visibility = View.VISIBLE
        } else {
            mDialogButton!!.visibility = View.GONE
        }
    }

    /**
     * 监听dialog确定按钮
     * @param clickListener
     */
    fun setDialogButtonClickListener(clickListener: DialogButtonClickListener?) {
        // Replaces any earlier listener; with a null listener the button still takes clicks but
        // does nothing, and the dialog stays open.
        mDialogButton!!.setOnClickListener { view ->
            if (clickListener != null) {
                clickListener!!.onClick(view)
                // Dismiss runs after the callback, so the callback still sees the dialog showing.
                dismiss()
            }
        }
    }


    /**
     * 监听dialog内容点击
     * @param clickListener
     */
    fun setDialogContentClickListener(clickListener: DialogContentClickListener?) {
        // Same as the button: pass the click on, then dismiss; a null listener leaves the content
        // clickable but without effect.
        mDialogContent!!.setOnClickListener { view ->
            if (clickListener != null) {
                clickListener!!.onClick(view)
                dismiss()
            }
        }
    }

    /**
     * 设置dialog标题
     * @param str dialog标题
     */
    fun setDialogTitleText(str: String?) {
        mDialogTitle!!.text = str
    }

    /**
     * 设置dialog标题字体
     * @param size dialog标题字体
     */
    fun setDialogTitleTextSize(size: Float) {
        // TextView reads this value as sp, not pixels.
        mDialogTitle!!.textSize = size
    }

    /**
     * 设置dialog内容
     * @param str dialog内容
     */
    fun setDialogContentText(str: String?) {
        mDialogContent!!.text = str
    }

    /**
     * 设置dialog内容字体
     * @param size dialog内容字体
     */
    fun setDialogContentTextSize(size: Float) {
        mDialogContent!!.textSize = size
    }

    /**
     * 设置dialog按钮内容
     * @param str dialog按钮内容
     */
    fun setDialogButtonText(str: String?) {
        mDialogButton!!.text = str
    }

    /**
     * 设置dialog按钮字体
     * @param size dialog按钮字体
     */
    fun setDialogButtonTextSize(size: Float) {
        mDialogButton!!.textSize = size
    }

    /**
     * 设置dialog内容显示居中方向
     * @param gravity dialog居中方向
     */
    fun setDialogContentGravity(gravity: Int) {
        mDialogContent!!.gravity = gravity
    }

    /**
     * 设置布局宽高
     *
     * @param width
     * @param height
     */
    fun setDialogLayoutWidthHeight(width: Int, height: Int) {
        val layoutParams = mDialogLayout!!.layoutParams
        // Example: width 280 with a display density of 2.0 gives 560 px; toInt drops any fraction.
        layoutParams.width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), mContext!!.resources.displayMetrics)
                .toInt()
        layoutParams.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            height.toFloat(),
            mContext!!.resources.displayMetrics
        ).toInt()
        // Setting the params again makes the view request a new layout; changing the fields alone
        // would not.
        mDialogLayout!!.layoutParams = layoutParams
    }

    /**
     * dialog按钮监听接口
     */
    interface DialogButtonClickListener {
        fun onClick(view: View?)
    }

    /**
     * dialog内容监听接口
     */
    interface DialogContentClickListener {
        fun onClick(view: View?)
    }



}
