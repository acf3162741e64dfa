/*
 * Shows a dialog for entering a short name: it inflates a layout with a title, a 20-character
 * input and two buttons, then sets the window width to 295dp. Callers chain config { ... } to set
 * labels, colors, title boldness and click listeners, then call show(title, input), which applies
 * them before displaying. getContent() later reads the trimmed input.
 */
package cn.com.talletia.app.space.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.app.space.R

/**
 * @des  新建组dialog
 */
class GroupCreateDialog constructor(context: Context, themeResId: Int = R.style.DialogNoTitle) : Dialog(context, themeResId)
{
    /**
     * Null labels or colors leave the layout's own values in place.
     */
    class Config(
        var dialog: GroupCreateDialog,
        var leftText: String? = null,
        var rightText: String? = null,
        var leftTextColor: Int? = null,
        var rightTextColor: Int? = null,
        var boldTitle: Boolean = true,

        var leftClick: View.OnClickListener? = null,
        var rightClick: View.OnClickListener? = null
    )
    {
        /**
         * Width in dp; at a display density of 3.0, 295dp converts to 885 pixels.
         */
        val defaultWidth = 295f
    }

    private var config = Config(this)

    init
    {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_group_create, null).apply {
            this.findViewById<EditText>(R.id.etInput).filters = arrayOf(InputFilter.LengthFilter(20))
            // The lambda reads config only at click time, so listeners set later through config()
            // still apply; a null listener makes the click do nothing.
            this.findViewById<Button>(R.id.btnLeft).setOnClickListener { config.leftClick?.onClick(it) }
            this.findViewById<Button>(R.id.btnRight).setOnClickListener { config.rightClick?.onClick(it) }
        }

        setContentView(rootView)

        // 设置弹窗尺寸
        context.resources.displayMetrics.let { dm ->
            window?.apply {
                attributes = attributes.apply {
                    width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.defaultWidth, dm).toInt()
                }
            }
        }
    }

    fun config(config: Config.() -> Unit): GroupCreateDialog
    {
        // Runs the block on the existing Config and returns the dialog for chaining.
        this.config.apply(config)
        return this
    }

    fun getContent(): String
    {
        val etContent = findViewById<EditText>(R.id.etInput)
        return etContent.text.toString().trim()
    }

    fun show(title: String = "", input: String = "")
    {
        findViewById<TextView>(R.id.tvTitle).let { tv ->
            tv.text = title
            tv.paint.isFakeBoldText = config.boldTitle
            tv.visibility = View.VISIBLE
        }

        findViewById<EditText>(R.id.etInput).run {
            this.setText(input)
            // Places the cursor after any prefilled text.
            this.setSelection(input.length)
        }

        config.leftText?.let {
            // Empty strings are skipped, just as null ones are.
            if (it.isNotEmpty())
                findViewById<Button>(R.id.btnLeft).text = it
        }
        config.rightText?.let {
            if (it.isNotEmpty())
                findViewById<Button>(R.id.btnRight).text = it
        }

        // 设置颜色
        config.leftTextColor?.let {
            // The value is treated as a color resource ID and resolved through ContextCompat.
            findViewById<Button>(R.id.btnLeft).apply { this.setTextColor(ContextCompat.getColor(this@GroupCreateDialog.context, it)) }
        }
        config.rightTextColor?.let {
            findViewById<Button>(R.id.btnRight).apply { this.setTextColor(ContextCompat.getColor(this@GroupCreateDialog.context, it)) }
        }

        // Calls Dialog's no-argument show.
        show()
    }
}
