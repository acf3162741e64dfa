/*
 * Shows one centered message, which defaults to the no-search-result hint, and turns a tap
 * anywhere on the view into a reload request. Each constructor builds the same TextView and click
 * handler, so the view behaves the same whether it is created in code or from XML. The text can be
 * replaced with setText, and the reload callback is registered with setOnReloadListener.
 */
package cn.com.talletia.app.ztesearch.widget.errorview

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

class ErrorTipsView : LinearLayout {

    /**
     * Builds the message TextView with full width and wrap-content height, a 70dp top margin that
     * dp2px converts to pixels, light grey 14sp text, and the id tv_error so it can be found by
     * id. The other two constructors repeat these steps and must be kept in step with this one.
     */
    constructor(context: Context) : super(context){
        errorText = TextView(getContext()).also {
            it.gravity = Gravity.CENTER
            val params = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = dp2px(getContext(),70f)
            it.id = R.id.tv_error
            it.layoutParams = params
            it.setTextColor(ContextCompat.getColor(getContext(),R.color.color_B3B4B5))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
            it.setText(R.string.search_no_result_hint)
            addView(it)
        }
        // The listener is read when the tap happens, so a listener registered after construction
        // still gets the call. With no listener set, taps do nothing.
        this.setOnClickListener {
            onReloadListener?.onReload()
        }
    }
    constructor(context: Context,attr : AttributeSet?) : super(context,attr){
        errorText = TextView(getContext()).also {
            it.gravity = Gravity.CENTER
            val params = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = dp2px(getContext(),70f)
            it.id = R.id.tv_error
            it.layoutParams = params
            it.setTextColor(ContextCompat.getColor(getContext(),R.color.color_B3B4B5))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
            it.setText(R.string.search_no_result_hint)
            addView(it)
        }
        this.setOnClickListener {
            onReloadListener?.onReload()
        }
    }

    constructor(context: Context,attr : AttributeSet?,defStyleAttr : Int) : super(context,attr,defStyleAttr){
        errorText = TextView(getContext()).also {
            it.gravity = Gravity.CENTER
            val params = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = dp2px(getContext(),70f)
            it.id = R.id.tv_error
            it.layoutParams = params
            it.setTextColor(ContextCompat.getColor(getContext(),R.color.color_B3B4B5))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
            it.setText(R.string.search_no_result_hint)
            addView(it)
        }
        this.setOnClickListener {
            onReloadListener?.onReload()
        }
    }

    private val errorText: TextView

    /**
     * A null argument is ignored and the current text stays, so passing null never clears the
     * message.
     */
    fun setText(text : String?){
        text?.let {
            errorText.text = text
        }
    }

    interface OnReloadListener{
        fun onReload()
    }

    private var onReloadListener : OnReloadListener? = null

    fun setOnReloadListener(onReloadListener : OnReloadListener){
        this.onReloadListener = onReloadListener
    }

}
