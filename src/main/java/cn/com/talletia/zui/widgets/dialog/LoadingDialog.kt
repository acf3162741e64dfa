/*
 * Shows a full-screen loading dialog that the user cannot dismiss, with no background dimming, and
 * lets the caller change its message. Because back presses and outside taps are ignored, the code
 * that shows it must also dismiss it.
 */
package cn.com.talletia.zui.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.talletia.zui.R

class LoadingDialog : Dialog {

    constructor(context: Context, theme: Int = R.style.DialogNoTitle) : super(context, theme) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null)

        //设置对话框不可取消
        setCancelable(false)
        //点击外部不能关闭对话框
        setCanceledOnTouchOutside(false)
        //定义Dialog布局和参数
        setContentView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        //设置遮罩层，取消遮罩层的话传入0
        window?.setDimAmount(0.0f)
    }

    /**
     * Relies on the content view set in the constructor; the layout must contain loadingTxt.
     */
    fun setText(text: String) {
        val loadingTxt = findViewById<TextView>(R.id.loadingTxt)
        loadingTxt.text = text
    }
}
