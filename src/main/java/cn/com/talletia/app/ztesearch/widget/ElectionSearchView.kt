/*
 * Wraps an inflated search input in a LinearLayout and turns typing into debounced search
 * callbacks. On each edit the inner TextWatcher stores the new text in onTextChanged and pushes it
 * into a PublishSubject in afterTextChanged. The subject waits until 500 ms pass with no new text,
 * then delivers the latest value on the main thread to the registered SearchAction. Values that
 * arrive while no action is set are dropped. setKeywords goes through the same watcher, so setting
 * a keyword in code also triggers a search.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import cn.com.talletia.app.ztesearch.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ElectionSearchView: LinearLayout {
    private var inputView: ElectionEditText? = null

    interface SearchAction {
        fun onSearch(text: CharSequence?)
    }
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val textWatcher = ElectionSearchTextWatcher()
    /**
     * Must be declared above the init block: Kotlin runs property initializers and init blocks in
     * declaration order, so initViews subscribes to an already created subject.
     */
    private val textSubject = PublishSubject.create<CharSequence?>()

    init {
        initViews()
    }
    private var searchAction: SearchAction? = null
    /**
     * Filled by onTextChanged and read by afterTextChanged, which runs after it for the same edit.
     */
    private var currentText: CharSequence? = null

    /**
     * Example: typing "a", "ab" and "abc" within 200 ms, then pausing, gives one onSearch("abc")
     * 500 ms after the last keystroke.
     */
    private fun initViews(){
        // 输入停止 500ms 后再通知搜索
        textSubject.debounce(500, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            doOnNext(object : Consumer<Any?> {
                override fun accept(t: Any?) {
                    // The Consumer is typed Any?, so the debounced value is cast back to the
                    // subject's CharSequence? type.
                    notifySearch(t as CharSequence?)
                }
                fun notifySearch(text: CharSequence?) {
                    searchAction?.onSearch(text)
                }
            }).subscribe()
        // With a null parent the layout root's layout_* attributes are ignored, so addView gives
        // it this LinearLayout's default wrap-content params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_election_search, null, false)
        addView(view)
        inputView = view.findViewById<View>(R.id.election_search_input) as ElectionEditText
        inputView?.addTextChangedListener(textWatcher)
    }

     fun setHintText(hintText: CharSequence?){
        inputView?.hint = hintText
    }

    fun setKeywords(keyword: String?){
        inputView?.run {
            this.setText(keyword)
        }
    }

    /**
     * Moves the click listener onto the input instead of this container, so clicks on the rest of
     * the layout do not reach it.
     */
    override fun setOnClickListener(listener: OnClickListener) {
        inputView?.isFocusable = true
        inputView?.isClickable = true
        inputView?.setOnClickListener(listener)
    }

    fun setElectionSearchAction(action: SearchAction?){
        searchAction = action
    }


    private inner class ElectionSearchTextWatcher: TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            currentText = s
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            textSubject.onNext(currentText!!)
        }

    }

    fun getInputText():EditText?{
        return inputView
    }
}
