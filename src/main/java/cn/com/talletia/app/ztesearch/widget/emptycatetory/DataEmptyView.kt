/*
 * Builds a single centred grey message saying a search found nothing, placed 70 dp below the top
 * of this layout.
 */
package cn.com.talletia.app.ztesearch.widget.emptycatetory

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.utils.dp2px

/**
 * 无数据显示视图
 */
class DataEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    init {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        // Full width plus centre gravity keeps the text horizontally centred whatever its length.
        val params = MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = dp2px(context, 70f)
        // The id lets other code fetch this text view with findViewById.
        textView.id = R.id.tv_error
        textView.layoutParams = params
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_B3B4B5))
        // In sp, so the size follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setText(R.string.search_no_result_hint)
        addView(textView)
    }
}
