/*
 * Shows a centered dialog with a limit message and one OK button. The constructor inflates the
 * layout, so the text and click listener can be set any time after creation. show applies
 * full-width sizing each time the dialog is displayed.
 */
package cn.com.talletia.app.projects.ui

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.zui.R

class LimitDialog : Dialog {

    /**
     * Falls back to the menu_dialog theme style.
     */
    constructor(context: Context): this(context,R.style.menu_dialog)

    constructor(context: Context, themeResId: Int): super(context, themeResId) {
        setContentView(cn.com.talletia.app.projects.R.layout.project_limit_dialog)
        // A zero color value is fully transparent, so only the layout's own drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(0x0000000))
        init()
    }

    private fun init() {

    }

    fun setLimitText(limitText: String) {
        val limitView = findViewById<TextView>(cn.com.talletia.app.projects.R.id.project_limit_context)
        limitView.text = limitText
    }

    fun setOkListener(onOkListener: View.OnClickListener) {
        val okView = findViewById<TextView>(cn.com.talletia.app.projects.R.id.project_limit_ok_button)
        okView.setOnClickListener(onOkListener)
    }

    /**
     * The window attributes are set after super.show so they apply to the shown window over the
     * theme's defaults. Full width minus 50dp of padding on each side leaves the content 100dp
     * narrower than the screen.
     */
    override fun show() {
        super.show()
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.decorView?.apply {
            val wPadding = DisplayUtil.dip2px(this@LimitDialog.context,50f).toInt()
            this.setPadding(wPadding,0,wPadding,0)
        }
        window?.attributes = params
    }
}
