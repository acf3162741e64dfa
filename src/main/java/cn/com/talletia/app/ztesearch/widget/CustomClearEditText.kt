/*
 * An edit text that shows its right compound drawable as a clear icon only while it is focused and
 * holds text, and reports keywords through a debounced stream. Every text change pushes the
 * trimmed text into a PublishSubject. The subscription waits for 500 ms of quiet, then, on the
 * main thread, calls onClear for an empty keyword or onKeywordChanged otherwise. The watcher, the
 * focus listener and the subscriber share the hasFocus flag and the listener. The subscription is
 * disposed on detach and rebuilt on the next attach.
 */
package cn.com.talletia.app.ztesearch.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * 含有清除按钮的Edittext
 */
class CustomClearEditText : AppCompatEditText {
    /**
     * The right drawable captured at construction; kept here because hiding the icon removes it
     * from the view.
     */
    private var clearDrawable: Drawable? = null
    /**
     * Mirrors focus so afterTextChanged can decide the icon's visibility.
     */
    private var hasFocus = false

    /**
     * A PublishSubject drops values sent while nothing is subscribed, so text changed while
     * detached never reaches the listener.
     */
    private val publishSubject by lazy {
        PublishSubject.create<String>()
    }

    private var onEditClickListener: EditClickListener? = null

    private var disposable: Disposable? = null

    constructor(context: Context?) : super(context!!) {
        setupListeners()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setupListeners()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    ) {
        setupListeners()
    }

    @SuppressLint("CheckResult")
    private fun setupListeners() {
        //获取EditText的DrawableRight
        val drawables = compoundDrawables
        // Index 2 is the right slot (left, top, right, bottom). If the layout sets no right
        // drawable this is null and no icon ever shows.
        clearDrawable = drawables[2]
        onFocusChangeListener = FocusChangeListener()
        addTextChangedListener(SearchTextWatcher())
        // The field starts unfocused, so the icon starts hidden.
        setClearDrawableVisible(false)

        subscribeKeywords()
    }

    private fun subscribeKeywords() {
        // Example: typing a, ab, abc within 500 ms emits only abc, 500 ms after the last key.
        // Results are switched to the main thread so listeners may touch views.
        disposable = publishSubject.debounce(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (TextUtils.isEmpty(it)) {
                    onEditClickListener?.onClear()
                } else {
                    onEditClickListener?.onKeywordChanged(it)
                }
                Log.d("KeyRequest", "subscribe 当前关键字---->$it")
            }.subscribe()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resubscribes only after a dispose. On first attach the constructor's subscription is
        // still live, so no second one is created.
        if (disposable?.isDisposed == true) {
            subscribeKeywords()
        }
    }

    override fun onDetachedFromWindow() {
        // Disposing stops pending debounced keywords from reaching listeners once the view leaves
        // the window.
        disposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * 当ACTION_UP时点击位置在清除图标区域内，则清空输入内容
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The hit zone spans the right drawable area inside the right padding. Example: width
            // 500, totalPaddingRight 60 and paddingRight 10 give x strictly between 440 and 490.
            val isInnerWidth =
                event.x > width - totalPaddingRight && event.x < width - paddingRight
            if (isInnerWidth) {
                // setText also goes through the watcher, so an empty keyword is queued and onClear
                // fires a second time after the debounce.
                this.setText("")
                onEditClickListener?.onClear()
            }
        }
        // The event always goes on to super, which keeps normal cursor and focus handling.
        return super.onTouchEvent(event)
    }

    /**
     * 设置删除图片是否可见
     */
    protected fun setClearDrawableVisible(isVisible: Boolean) {
        // The other three drawables are passed back unchanged so only the right slot changes;
        // setCompoundDrawables draws with each drawable's existing bounds.
        val rightDrawable = if (isVisible) clearDrawable else null
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            rightDrawable,
            compoundDrawables[3]
        )
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    private inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            Log.d("KeyRequest", "afterTextChanged--->$s")
            // Trimmed, so whitespace-only input is sent as empty and ends in onClear.
            publishSubject.onNext(s.toString().trim())
            // Checks the untrimmed text, so spaces alone still show the icon.
            val isVisible = hasFocus && text.toString().length > 0
            setClearDrawableVisible(isVisible)
        }
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    private inner class FocusChangeListener : OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // The flag is stored first so later text changes see the current focus.
            this@CustomClearEditText.hasFocus = hasFocus
            if (this@CustomClearEditText.hasFocus) {
                setClearDrawableVisible(text.toString().length > 0)
            } else {
                setClearDrawableVisible(false)
            }
        }

    }

    /**
     * 设置editText的clear事件
     */
    fun setOnEditClickListener(listener: EditClickListener) {
        onEditClickListener = listener
    }

    /**
     * editText的clear事件的接口
     */
    interface EditClickListener {
        fun onClear()
        fun onKeywordChanged(keyword: String)
    }
}
