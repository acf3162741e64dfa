/*
 * Shows a single-button message dialog of fixed width. The constructor inflates the layout and
 * wires clicks to a mutable AlertDialogParams, configure edits those params, and showMessage fills
 * in the text and shows the dialog. The click listeners read params only when clicked, so settings
 * made through configure after construction still apply.
 */
package cn.com.talletia.zui.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.com.talletia.zui.R

class AlertDialog : Dialog {

    private val params: AlertDialogParams

    constructor(context: Context, themeResId: Int = R.style.DialogNoTitle) : super(context, themeResId) {
        // Params must exist before the listeners and the width below read them.
        params = AlertDialogParams(this)

        // 获取Dialog的window窗口
        window?.setBackgroundDrawable(ColorDrawable(0))

        val contentView = LayoutInflater.from(context).inflate(R.layout.ui_dialog_alert_view, null)
        contentView.findViewById<TextView>(R.id.tvAlertContent).setOnClickListener { v ->
            params.contentClick?.onClick(v)
        }
        // onClick returns Unit, so dismiss runs only when no btnClick is set; a custom handler
        // must dismiss the dialog itself.
        contentView.findViewById<Button>(R.id.btnBottom).setOnClickListener { v ->
            params.btnClick?.onClick(v) ?: dismiss()
        }
        this.setContentView(contentView)

        // The 295 dp width is converted to pixels, for example 590 px at density 2.0.
        val displayMetrics = context.resources.displayMetrics

        //获取Dialog的布局参数
        val ps = window?.attributes
        //设置宽度
        ps?.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, params.width, displayMetrics).toInt()
        window?.attributes = ps
    }

    /**
     * Runs the block with params as receiver and returns the dialog, so calls can chain, as in
     * configure { btnText = "OK" }.showMessage(msg).
     */
    fun configure(config: (AlertDialogParams.() -> Unit)): AlertDialog {
        config.invoke(this.params)

        return this
    }

    fun showMessage(msg: String) {
        // The button text changes only for a non-empty btnText; otherwise it keeps the layout's
        // text or the one set by an earlier call.
        if (!params.btnText.isNullOrEmpty()) {
            findViewById<Button>(R.id.btnBottom).text = params.btnText
        }
        findViewById<TextView>(R.id.tvAlertContent).text = msg
        show()
    }

    /**
     * Same as the String overload, but keeps spans such as styles or links in the message.
     */
    fun showMessage(spannedMsg: Spanned) {
        if (!params.btnText.isNullOrEmpty()) {
            findViewById<Button>(R.id.btnBottom).text = params.btnText
        }
        findViewById<TextView>(R.id.tvAlertContent).text = spannedMsg
        show()
    }

    class AlertDialogParams(val dialog: AlertDialog
                            , var btnText: String? = null
                            , var contentClick: View.OnClickListener? = null
                            , var btnClick: View.OnClickListener? = null) {

        /**
         * Width in dp; it is a val and is read once in the constructor.
         */
        val width = 295f
    }
}
