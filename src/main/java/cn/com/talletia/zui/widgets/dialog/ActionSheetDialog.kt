/*
 * Builds an action sheet anchored to the bottom of the screen. build() inflates the layout, wires
 * the cancel text and creates the Dialog; the chained setters and addItem then configure it, and
 * show() displays it. Items are kept as SheetItem objects and become views only when show() clears
 * the content layout and runs layoutItems, which asks each item to add its own row. The dialog and
 * all views are lateinit and are set only in build(), so every other call must come after it.
 * Tapping an item closes the sheet and passes the tapped view and the sheet to that item's
 * listener.
 */
package cn.com.talletia.zui.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.zui.R

/**
 * 描述	      ${ActionSheet Dialog封装}$.
 */
class ActionSheetDialog(private val context: Context) {
    /**
     * Read once in init. Its width sets the sheet's minimum width, and its height caps the list
     * height.
     */
    private val display: Display
    private lateinit var dialog: Dialog
    private lateinit var titleView: TextView
    private lateinit var cancelView: TextView
    /**
     * Stays null until the first addItem call; layoutItems treats null and empty the same and adds
     * no rows.
     */
    private var items: MutableList<SheetItem>? = null
    private lateinit var contentLayout: LinearLayout
    private lateinit var scrollView: ScrollView

    init {
        val windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = windowManager.defaultDisplay // 获取屏幕宽、高用
    }

    /**
     * Must run before any other member because it assigns every lateinit field. Calling it again
     * inflates fresh views and a new dialog.
     */
    fun build(): ActionSheetDialog {
        // 获取Dialog布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_actionsheet, null)

        // 设置Dialog最小宽度为屏幕宽度
        view.minimumWidth = display.width

        // 获取自定义Dialog布局中的控件
        scrollView = view.findViewById(R.id.sLayout_content)
        contentLayout = view.findViewById(R.id.lLayout_content)

        titleView = view
            .findViewById(R.id.txt_title)
        cancelView = view
            .findViewById(R.id.txt_cancel)

        // Calls dialog.dismiss() directly, so this path skips the isShowing check and the cancel()
        // call in dismiss().
        cancelView.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        // 定义Dialog布局和参数
        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        dialog!!.setContentView(view)
        val dialogWindow = dialog!!.window
        // Bottom gravity with x and y set to 0 keeps the sheet flush with the bottom edge and
        // centred horizontally.
        dialogWindow!!.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = 0
        dialogWindow.attributes = lp
        return this
    }

    /**
     * Like the other setters, this reads a lateinit field, so it throws if build() has not run
     * yet.
     */
    fun setCancelable(cancelable: Boolean): ActionSheetDialog {
        dialog!!.setCancelable(cancelable)
        return this
    }

    fun setCancelButtonVisible(visible: Boolean): ActionSheetDialog {
        cancelView.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): ActionSheetDialog {
        dialog!!.setCanceledOnTouchOutside(cancel)
        return this
    }

    /**
     * 添加条目
     */
    fun addItem(
        title: String?,
        color: Int,
        listener: OnSheetItemClickListener? = null
    ): ActionSheetDialog {
        // The list is created lazily, so a sheet that never gets an item keeps items null.
        if (items == null) {
            items = ArrayList()
        }
        items!!.add(
            TextSheetItem(title, color, listener)
        )
        return this
    }


    /**
     * Base item type. The default addToLayout adds nothing, so only subclasses that override it
     * produce rows.
     */
    open inner class SheetItem(private val title: String?) {
        open fun addToLayout(contentLayout: ViewGroup?, index: Int, total: Int) {
        }
    }

    inner class TextSheetItem(
        title: String?,
        color: Int,
        private val listener: OnSheetItemClickListener?
    ) : SheetItem(title) {
        private val textView: TextView

        /**
         * Each item creates its TextView once, here. show() removes all views first, so the same
         * view can be attached again on later calls.
         */
        init {
            textView = TextView(context)
            textView.text = title
            textView.textSize = 18f
            textView.gravity = Gravity.CENTER
            textView.setBackgroundResource(R.drawable.public_background_image)
            textView.setTextColor(ContextCompat.getColor(context, color))
        }

        fun getListener(): OnSheetItemClickListener? {
            return listener
        }

        override fun addToLayout(contentLayout: ViewGroup?, index: Int, total: Int) {
            // Converts 45 dp to pixels. At density 2.0 this gives 90.5, which toInt() truncates to
            // 90 px.
            val height = (45 * context.resources.displayMetrics.density + 0.5f).toInt()
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height
            )
            textView.layoutParams = params
            // Asks the sheet to close before calling the listener. The listener gets the tapped
            // view and the sheet itself.
            textView.setOnClickListener { v ->
                dismiss()
                getListener()?.onItemClick(v, this@ActionSheetDialog)
            }
            contentLayout!!.addView(textView)
            // index runs from 0 to total-1, so this holds for every item and a 1 px line follows
            // each row, the last one included.
            if (index < total) {
                val line = View(context)
                line.setBackgroundResource(R.color.MDLINE)
                val lineParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
                )
                line.layoutParams = lineParams
                contentLayout.addView(line)
            }
        }
    }

    private fun layoutItems() {
        if (items == null || items!!.size <= 0) {
            return
        }
        val total = items!!.size
        // From 7 items on, the scroll view's height is fixed at half the display height (960 px on
        // a 1920 px display) and the rest scrolls. With fewer items, its layout height is left as
        // it is.
        if (total >= 7) { // 达到7项则限制高度，显示滚动条
            val layoutParams = scrollView
                .layoutParams as LinearLayout.LayoutParams
            layoutParams.height = display.height / 2
            scrollView.layoutParams = layoutParams

        }
        var index = 0
        // Rows are added in the order the items were added.
        for (item in items!!) {
            item.addToLayout(contentLayout, index++, total)
        }
    }

    /**
     * Item views are cleared and added to contentLayout again on each call.
     */
    fun show() {
        // Removing the views also detaches each item's TextView, which must have no parent before
        // addToLayout adds it again.
        contentLayout.removeAllViews()
        layoutItems()
        dialog.show()
    }

    /**
     * Only a showing sheet is cancelled, so calling this on a hidden sheet does nothing.
     */
    fun dismiss() {
        if (dialog.isShowing) {
            dialog.cancel()
        }
    }

    /**
     * Called after the sheet has been asked to close, with the tapped view and the sheet.
     */
    interface OnSheetItemClickListener {
        /**
         * click事件
         */
        fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog)
    }
}
