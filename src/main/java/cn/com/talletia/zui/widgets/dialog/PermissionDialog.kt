/*
 * A fixed-size confirmation dialog with a title, a message and up to two buttons. The mode passed
 * to the constructor decides once which buttons are visible. The constructor sets the layout,
 * binds the views and sizes the window, so every setter can be used right after construction.
 * Button clicks are forwarded to caller-supplied listeners through two small wrapper classes. A
 * click does not close the dialog by itself; the listeners have to do that.
 */
package cn.com.talletia.zui.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.com.talletia.zui.R

/**
 * 描述	      ${弹出Dialog封装}$.
 */
class PermissionDialog(private val context: Context?, private val mode: Int) :
    Dialog(context, R.style.tip_dialog) {
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var sureButton: Button
    private lateinit var cancelButton: Button
    private lateinit var divider: TextView

    init {
        setContentView(R.layout.dialog_permission)
        // Replaces the style's window background with a BitmapDrawable that holds no bitmap.
        window!!.setBackgroundDrawable(BitmapDrawable())
        bindViews()
        val display = context!!.resources.displayMetrics
        val layoutParams = window!!.attributes
        // The window is 95% of the screen width and 60% of its height, with a y offset of 15% of
        // the height. On 1080×1920 that is 1026×1152 with y = 288.
        layoutParams.height = (display.heightPixels * 0.60).toInt()
        layoutParams.width = (display.widthPixels * 0.95).toInt()
        layoutParams.y = (display.heightPixels * 0.15).toInt()
        window!!.attributes = layoutParams
    }

    override fun show() {
        if (null == context) {
            return
        }
        super.show()
    }


    private fun bindViews() {
        titleView = findViewById(R.id.dialog_tv_title)
        contentView = findViewById(R.id.dialog_tv_content)
        sureButton = findViewById(R.id.dialog_btn_sure)
        cancelButton = findViewById(R.id.dialog_btn_cancel)
        divider = findViewById(R.id.dialog_line)


        // Mode 1 leaves only the sure button. Mode 0 hides all three button views. Any other
        // value, such as 2, keeps both buttons and the divider visible.
        if (mode == 1) {
            cancelButton.visibility = View.GONE
            divider.visibility = View.GONE

        } else if (mode == 0) {
            cancelButton.visibility = View.GONE
            divider.visibility = View.GONE

            sureButton.visibility = View.GONE
        }
    }

    /**
     * A later call replaces the earlier listener. A null argument still installs a wrapper whose
     * click does nothing.
     */
    fun setSureClickListener(sureClickListener: OnPermissionClickListener?) {
        sureButton.setOnClickListener(SureClickListener(sureClickListener))
    }

    fun setCancelClickListener(cancelClickListener: OnPermissionClickListener?) {
        cancelButton.setOnClickListener(CancelClickListener(cancelClickListener))
    }

    fun setTitleVisible(visible: Boolean) {
        titleView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitle(str: String) {
        titleView.text = str
    }

    fun setTitleSize(size: Float) {
        titleView.textSize = size
    }

    fun setContent(str: String) {
        contentView.text = str
    }

    fun setContentSize(size: Float) {
        contentView.textSize = size
    }

    fun setSureText(str: String) {
        sureButton.text = str
    }

    /**
     * Takes a colour value and passes it straight to setTextColor.
     */
    fun setSureTextColor(color: Int) {
        sureButton.setTextColor(color)
    }

    fun setCancelText(str: String) {
        cancelButton.text = str
    }

    interface OnPermissionClickListener {
        /**
         * 点击事件
         */
        fun onClick(v: View)
    }

    /**
     * Forwards clicks to the supplied listener and skips the call when the listener is null.
     */
    private class SureClickListener(listener: OnPermissionClickListener?) : View.OnClickListener {
        private val mListener: OnPermissionClickListener? = listener

        override fun onClick(v: View) {
            mListener?.onClick(v)
        }
    }


    /**
     * Does the same forwarding as SureClickListener, for the cancel button.
     */
    private class CancelClickListener(listener: OnPermissionClickListener?) : View.OnClickListener {
        private val mListener: OnPermissionClickListener? = listener

        override fun onClick(v: View) {
            mListener?.onClick(v)
        }
    }
}
