/*
 * Builds a dialog with an optional title, an optional message and a row of buttons made from a
 * list of button infos, each reporting its action string when tapped. The constructor fills the
 * button row and fixes the window width, config() adjusts the shared Config, and show(title, msg)
 * fills the texts and displays the dialog. The title boldness is read at show time and the
 * listener at click time, so both can be set after construction.
 */
package cn.com.talletia.app.space.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.ContentDialogButtonInfo
import kotlinx.android.synthetic.main.dialog_content_js_call.*
import kotlinx.android.synthetic.main.dialog_content_js_call.view.*

/**
 * description：内容流中的部分JS接口调用, dialog
 *
 */
class ContentJsCallDialog
constructor(
    context: Context,
    buttons: List<ContentDialogButtonInfo>? = null,
    themeResId: Int = R.style.DialogNoTitle) : Dialog(context, themeResId){

    // Initialized before the init block runs, so the width read there is already available.
    private  var config: Config = Config(this)

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_content_js_call, null)
        if (buttons != null){
            // Each button gets zero width with weight 1 and a 45dp height, so the buttons share
            // the row width equally.
            val layoutParams = LinearLayout.LayoutParams(0, DisplayUtil.dp2px(context, 45f), 1f)
            layoutParams.gravity = Gravity.CENTER

            buttons.forEachIndexed { index, contentDialogButtonInfo ->
                view.llButtonContainer.addView(initButton(contentDialogButtonInfo.name, contentDialogButtonInfo.action), layoutParams)
                // Separators go only between buttons: three buttons give button, line, button,
                // line, button.
                if (index < buttons.size - 1){//分隔线
                    view.llButtonContainer.addView(initSplitLine())
                }
            }
        }
        setContentView(view)

        val res = context.resources
        val displayMetrics = res.displayMetrics
        window?.apply {
            val lp = attributes
            // The fixed 295dp width is converted to pixels with the screen density, e.g. 590 px at
            // a density of 2.
            lp.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.defaultWidth, displayMetrics).toInt()
            attributes = lp
        }
    }

    /**
     * 按钮
     */
    private fun initButton(name: String?, action: String?): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            text = name
            textSize = 17f
            // Only the action "okAction" is drawn red; every other action, including null, uses
            // the normal content color.
            if (action != null && "okAction" == action){
                setTextColor(ContextCompat.getColor(context, R.color.red))
            }else{
                setTextColor(ContextCompat.getColor(context, R.color.ui_confirm_dialog_content))
            }

            background = ContextCompat.getDrawable(context,R.drawable.ui_dialog_common_btn_selector)
            setOnClickListener {
                // The dialog closes before the listener runs, and the listener is read at click
                // time, so one set through config() after construction still gets the tap.
                dismiss()//隐藏弹窗
                config.listener?.onClick(action)
            }
        }
    }


    /**
     * 分隔线
     */
    private fun initSplitLine(): TextView {
        return TextView(context).apply {
            background = ContextCompat.getDrawable(context,R.color.ui_alert_dialog_btn_divider_bg)
            val width = DisplayUtil.dp2px(context, 0.5f)
            val height = DisplayUtil.dp2px(context, 45f)
            layoutParams = LinearLayout.LayoutParams(width, height)
        }
    }


    // Applies the block to the dialog's Config and returns the dialog, so calls chain as in config
    // { listener = ... }.show(title, msg).
    fun config(config: Config.() -> Unit):ContentJsCallDialog{
        config.invoke(this.config)
        return this
    }

    /**
     * @title 标题内容，不设置，或为空，不显示
     * @msg 弹窗信息
     */
    fun show(title: String = "", msg: String){
        //设置标题
        if (title.isNotEmpty()){
            with(tvTitle){
                text = title
                // Boldness comes from the current Config, so boldTitle must be changed before this
                // call.
                paint.isFakeBoldText = config.boldTitle
                visibility = View.VISIBLE
            }
        }else{
            tvTitle.visibility = View.GONE
        }

        //设置内容MSG
        if (msg.isNotEmpty()){
            with(tvContent){
                text = msg
                visibility = View.VISIBLE
            }
        }else{
            tvContent.visibility = View.GONE
        }

        // Resolves to the no-argument Dialog.show(), which displays the views filled above.
        show()
    }

    /**
     * 初始化dialog设置
     * dialog   dialog
     * defaultWidth dialog 默认宽度
     * boldTitle true 标题是否需要加粗展示
     */
    class Config(
        var jsCallDialog: ContentJsCallDialog,
        /**
         * true 标题显示加粗效果,
         * false 标题不加粗
         */
        var boldTitle: Boolean = true,
        /**
         * 点击事件
         */
        var listener: OnDialogClickListener? = null
    ){

        /**
         * Fixed at 295 dp and not changeable through config().
         */
        val defaultWidth = 295f
    }

    // Receives the action string of the tapped button, which may be null.
    interface OnDialogClickListener{
        fun onClick(action: String?)
    }
}
