/*
 * An edit text that shows its right compound drawable as a clear button only while it holds text,
 * and empties the field when that icon is tapped. initView captures the drawable once and hides
 * it. The text watcher and focus listener then toggle it through setClearDrawableVisible, and
 * onTouchEvent clears the text and notifies the optional listener.
 */
package cn.com.talletia.approval.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

class CustomClearEditText : AppCompatEditText {
    /**
     * 右侧的图标
     */
    private var clearDrawable: Drawable? = null
    private var focused = false
    var listener: ClearListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        // Index 2 is the right drawable set in the layout; it must be read here, before it is
        // hidden, or it would be lost.
        clearDrawable = compoundDrawables[2]
        onFocusChangeListener = FocusChangeListener()
        addTextChangedListener(ClearTextWatcher())
        setClearDrawableVisible(false)
    }

    private inner class ClearTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Runs on every edit, including the empty text set by a clear tap, which hides the
            // icon again.
            setClearDrawableVisible(text!!.isNotEmpty())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    private inner class FocusChangeListener : OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            focused = hasFocus
            if (focused) {
                setClearDrawableVisible(text!!.isNotEmpty())
            } else {
                // Losing focus always hides the icon, even when text remains.
                setClearDrawableVisible(false)
            }
        }
    }

    interface ClearListener {
        fun onClear()
    }

    private fun setClearDrawableVisible(isVisible: Boolean){
        // Swaps only the right slot and keeps the other three drawables as they are.
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            if (isVisible) clearDrawable else null,
            compoundDrawables[3]
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The right-hand hit zone lies between the drawable's outer edge and the plain
            // padding. For example, width 300, paddingRight 10 and totalPaddingRight 58 accept x
            // between 242 and 290. With no right drawable shown, the two bounds coincide and no
            // tap matches.
            if (event.x > width - totalPaddingRight && event.x < width - paddingRight) {
                setText("")
                if (listener != null) {
                    listener!!.onClear()
                }
            }
        }
        // Always passed on, so normal cursor and selection handling still happen after a clear.
        return super.onTouchEvent(event)
    }
}
