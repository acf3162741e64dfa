/*
 * Edit field whose right compound drawable acts as a clear button, shown only while the text is
 * non-empty. The focus listener hides it on focus loss. A tap inside the drawable's area empties
 * the text and calls onClear. Every text change is pushed into a PublishSubject, and setup
 * subscribes to it with a 500 ms debounce, so onTextSubmitted gets the latest text on the main
 * thread. Events before setOnEditClickListener is called reach no listener.
 */
package com.example.ztefavorite.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CustomClearEditText : AppCompatEditText {

    /**
     * Created on first access; the watcher emits into it and setup subscribes to it.
     */
    private val publishSubjectLazy= lazy{ PublishSubject.create<String>()}
    private var focused = false
    /**
     * Right drawable from the layout, kept so it can be swapped out as null and restored later.
     */
    private var clearDrawable: Drawable? = null
    private var editClickListener: EditClickListener? = null

    private inner class ClearTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        /**
         * Emits the full current text. This does not check focus, so a programmatic change on an
         * unfocused field also shows the icon.
         */
        override fun afterTextChanged(s: Editable) {
            getPublishSubject().onNext(s.toString())
            val isVisible = text.toString().length > 0
            setClearDrawableVisible(isVisible)
        }
    }
    private inner class FocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // On gaining focus the icon depends on the text; on losing focus it is always hidden.
            focused = hasFocus
            if (focused) {
                val isVisible = text.toString().length > 0
                setClearDrawableVisible(isVisible)
            } else {
                setClearDrawableVisible(false)
            }
        }
    }

    interface EditClickListener {
        fun onClear()
        fun onTextSubmitted(text: String)
    }

    /**
     * The context must be non-null; the !! throws otherwise.
     */
    constructor(context: Context?) : super(context!!) {
        setup()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs){
        setup()

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    ) {
        setup()

    }

    @SuppressLint("CheckResult")
    private fun setup() {
        // Index 2 is the right drawable; if the layout sets none, this stays null and no icon ever
        // shows.
        clearDrawable = getCompoundDrawables()[2]
        onFocusChangeListener = FocusListener()
        addTextChangedListener(ClearTextWatcher())
        setClearDrawableVisible(false)

        // For example, typing "a", "ab", "abc" with gaps under 500 ms yields one
        // onTextSubmitted("abc").
        getPublishSubject().debounce(500, TimeUnit.MILLISECONDS) //只对两次以上连续的输入进行防抖动
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext { editClickListener?.onTextSubmitted(it) }
            .subscribe()

    }



    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The icon's area lies between the start of the right compound padding and the plain
            // right padding. For example, width 500, totalPaddingRight 80, paddingRight 20 gives a
            // hit for x from 420 to 480.
            if (event.x > width - totalPaddingRight && event.x < width - paddingRight) {
                // This also fires the watcher, which hides the icon and emits "". As a result,
                // onTextSubmitted("") follows 500 ms later.
                setText("")
                editClickListener?.onClear()
            }
        }
        // The event still goes to the base class, so normal cursor and focus handling continue.
        return super.onTouchEvent(event)
    }

    protected fun setClearDrawableVisible(isVisible: Boolean) {
        val rightDrawable = if (isVisible) clearDrawable else null
        // Only the right slot changes; the other three keep their current drawables.
        setCompoundDrawables(
            getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable,
            getCompoundDrawables()[3]
        )
    }


    fun setOnEditClickListener(onEditClickListener: EditClickListener) {
        editClickListener = onEditClickListener
    }

    private fun getPublishSubject(): PublishSubject<String> {
        return publishSubjectLazy.value
    }
}
