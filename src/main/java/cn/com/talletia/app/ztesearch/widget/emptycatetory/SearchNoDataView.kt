/*
 * Shows a centred empty-result screen built in code. An icon, a main message and a smaller hint
 * are stacked vertically on the content background.
 */
package cn.com.talletia.app.ztesearch.widget.emptycatetory

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.utils.dp2px

/**
 *  无检索结果界面。
 */
@SuppressLint("ResourceAsColor")
class SearchNoDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.content_bg))
        // The 100 dp bottom padding lifts the centred stack above the middle of the view.
        setPadding(0, 0, 0, dp2px(context, 100F))
        orientation = VERTICAL
        // Centre gravity with vertical orientation centres all three children as one group.
        gravity = Gravity.CENTER
        val icon = ImageView(context)
        icon.setImageResource(R.drawable.election_no_data)
        addView(icon)

        val errorText = TextView(context)
        // Wrap-content width keeps each text no wider than its string, so the layout's centre
        // gravity can centre it.
        val errorTextParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        errorTextParams.topMargin = dp2px(context, 10F)
        errorText.layoutParams = errorTextParams
        errorText.setTextColor(ContextCompat.getColor(context, R.color.search_net_error_text_color))
        // 12sp for the main message, 10sp for the hint below it.
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        errorText.setText(R.string.common_no_data)
        addView(errorText)

        val hintText = TextView(context)
        val hintTextParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This is the same 10 dp gap as above the main message, so the three items are evenly
        // spaced.
        hintTextParams.topMargin = dp2px(context, 10F);
        hintText.layoutParams = hintTextParams;
        hintText.setTextColor(ContextCompat.getColor(context, R.color.color_B3B4B5))
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        hintText.setText(R.string.zte_search_common_search_no_data)
        addView(hintText)
    }
}
