/*
 * Shows a two-button confirm dialog of fixed width with an optional title. The constructor wires
 * both buttons to a mutable ConfirmDialogParams, configure edits those params, and showContent
 * applies the title, texts and colors before showing. Unlike AlertDialog, neither button dismisses
 * the dialog by itself; the leftClick and rightClick handlers must do so.
 */
package cn.com.talletia.zui.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.zui.R

class ConfirmDialog : Dialog {

    private val params: ConfirmDialogParams

    constructor(context: Context, themeResId: Int = R.style.DialogNoTitle) : super(context, themeResId) {

        params = ConfirmDialogParams(this)

        // 获取Dialog的window窗口
        window?.setBackgroundDrawable(ColorDrawable(0))

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_view, null)

        // Handlers are read at click time; with none set, a tap does nothing.
        contentView.findViewById<Button>(R.id.btnLeft).setOnClickListener { v ->
            params.leftClick?.onClick(v)
        }
        contentView.findViewById<Button>(R.id.btnRight).setOnClickListener { v ->
            params.rightClick?.onClick(v)
        }
        this.setContentView(contentView)

        // Same 295 dp width as AlertDialog, about 885 px at density 3.0.
        val displayMetrics = context.resources.displayMetrics

        //获取Dialog的布局参数
        val ps = window?.attributes
        //设置宽度
        ps?.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, params.width, displayMetrics).toInt()
        window?.attributes = ps
    }

    fun configure(config: (ConfirmDialogParams.() -> Unit)): ConfirmDialog {
        config.invoke(this.params)

        return this
    }

    fun showContent(title: String = "", msg: CharSequence) {
        findViewById<TextView>(R.id.tvContent).text = msg
        // An empty title hides the title view with GONE so the content moves up. Otherwise the
        // title is shown, bold when isBoldTitle is set, which as built here is always true.
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<TextView>(R.id.tvTitle).paint.isFakeBoldText = params.isBoldTitle
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }

        // Texts and colors are applied only when set, so when the dialog is shown again they keep
        // whatever an earlier call put there.
        if (!params.leftText.isNullOrEmpty()) {
            findViewById<Button>(R.id.btnLeft).text = params.leftText
        }
        if (!params.rightText.isNullOrEmpty()) {
            findViewById<Button>(R.id.btnRight).text = params.rightText
        }
        if (params.leftTextColor != null) {
            // The colors are color resource ids resolved through ContextCompat; the !! is needed
            // because a var property cannot be smart-cast after the null check.
            findViewById<Button>(R.id.btnLeft).setTextColor(ContextCompat.getColor(context, params.leftTextColor!!))
        }
        if (params.rightTextColor != null) {
            findViewById<Button>(R.id.btnRight).setTextColor(ContextCompat.getColor(context, params.rightTextColor!!))
        }

        show()
    }

    /**
     * Works any time after construction, since the content view is set in the constructor.
     */
    fun setContentClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.tvContent).setOnClickListener(listener)
    }

    class ConfirmDialogParams(val dialog: ConfirmDialog
                              , var leftText: String? = null
                              , var rightText: String? = null
                              , var leftTextColor: Int? = null
                              , var rightTextColor: Int? = null
                              , val isBoldTitle : Boolean = true
                              , var leftClick: View.OnClickListener? = null
                              , var rightClick: View.OnClickListener? = null) {

        /**
         * Width in dp, converted to pixels once in the constructor.
         */
        val width = 295f
    }
}
