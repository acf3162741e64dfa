/*
 * An EditText with a clear icon in the right drawable slot and debounced text callbacks. init
 * keeps the right drawable from the layout, hides it, and installs a focus listener and a text
 * watcher that show the icon only while there is text; losing focus hides it. Each text change is
 * pushed into a PublishSubject, and once the text stays unchanged for 500 ms the latest value
 * reaches onSearchText on the main thread. Tapping the icon area empties the field and calls
 * onClear, and the emptied text then also reaches onSearchText after the debounce.
 */
package com.talletia.ztetoutiao.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CustomClearEditText : AppCompatEditText {

    private var clearDrawable: Drawable? = null
    private var focused = false
    private var editClickListener: OnEditClickListener? = null
    private val publishSubjectLazy = lazy { PublishSubject.create<String>() }

    private val mPublishSubject: PublishSubject<String> by publishSubjectLazy

    /**
     * A null context fails here with a NullPointerException from !!.
     */
    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        init()
    }

    @SuppressLint("CheckResult")
    private fun init() {
        // Index 2 is the right drawable; it is saved before setClearDrawableVisible(false) removes
        // it from the view.
        clearDrawable = compoundDrawables[2]
        onFocusChangeListener = FocusChangeListener()
        addTextChangedListener(ClearTextWatcher())
        setClearDrawableVisible(false)
        // Typing "a", "ab" and "abc" within 500 ms ends in a single onSearchText("abc").
        mPublishSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    editClickListener?.onSearchText(it)
                }.subscribe()

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The hit area lies between the icon's left edge and the right padding. While the icon
            // is hidden the two bounds are equal, so no tap clears the text.
            if (event.x > width - totalPaddingRight && event.x < width - paddingRight) {
                setText("")
                editClickListener?.onClear()
            }
        }
        // The event still goes to super so cursor placement and focus keep working.
        return super.onTouchEvent(event)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
    }

    protected fun setClearDrawableVisible(isVisible: Boolean) {
        val right = if (isVisible) clearDrawable else null
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1], right, compoundDrawables[3])
    }

    private inner class ClearTextWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            mPublishSubject.onNext(s.toString())
            val isVisible = text.toString().isNotEmpty()
            setClearDrawableVisible(isVisible)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private inner class FocusChangeListener : OnFocusChangeListener {

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // Losing focus always hides the icon; gaining it shows the icon if there is text.
            focused = hasFocus
            if (focused) {
                val isVisible = text.toString().isNotEmpty()
                setClearDrawableVisible(isVisible)
            } else {
                setClearDrawableVisible(false)
            }
        }

    }

    fun setOnEditClickListener(onEditClickListener: OnEditClickListener) {
        editClickListener = onEditClickListener
    }

    interface OnEditClickListener {

        fun onClear()

        fun onSearchText(text: String)
    }
}
