/*
 * Builds, but does not show, a loading dialog from the sign_loading layout with a message line. It
 * does not dim the screen behind it, and the back key can close it.
 */
package cn.com.talletia.android.sign.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.talletia.android.sign.R

object DialogCreator {

    fun createGroupLoadingDialog(
        context: Context,
        msg: String
    ): Dialog {
        val dialogContent = LayoutInflater.from(context).inflate(R.layout.sign_loading, null) // 得到加载view

        val layout = dialogContent.findViewById(R.id.sign_dialog_view) as RelativeLayout
        val tipTextView = dialogContent.findViewById(R.id.sign_loading_txt) as TextView// 提示文字

        tipTextView.text = msg// 设置加载信息


        val loadingDialog = Dialog(context, R.style.sign_dlg_notitle)// 创建自定义样式dialog

        loadingDialog.setContentView(dialogContent)
        loadingDialog.setCancelable(true)// 可以用“返回键”取消
        // This second call replaces the content set just above. It makes the inner RelativeLayout
        // the content, sized MATCH_PARENT in both directions.
        loadingDialog.setContentView(
            layout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        // A dim amount of zero leaves the screen behind undimmed. If there is no window, the call
        // is skipped.
        loadingDialog.window?.setDimAmount(0.0F)
        return loadingDialog
    }
}
