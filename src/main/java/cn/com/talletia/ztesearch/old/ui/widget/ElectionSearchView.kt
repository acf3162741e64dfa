/*
 * A search box widget that inflates its input layout into itself and turns each text change into a
 * search callback. Each edit goes from the text watcher into a subject. The subject waits for a
 * 500 ms pause in typing and then hands the latest text to the registered action on the main
 * thread. The action can be set or replaced at any time, because it is read only when a value
 * comes out of the debounce.
 */
package cn.com.talletia.ztesearch.old.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import cn.com.talletia.ztesearch.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ElectionSearchView : LinearLayout {

    lateinit var inputText: ElectionIndexEditText

    private var mContext: Context? = null

    constructor(context: Context?) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    private var keyword: CharSequence? = null

    private val searchSubject = PublishSubject.create<CharSequence?>()

    @SuppressLint("CheckResult")
    private fun init() {
        // Example: typing "a", "ab" and "abc" less than 500 ms apart delivers only "abc", 500 ms
        // after the last key. Results are moved to the main thread so the action can update views.
        searchSubject
            //只有在间隔500毫秒后才会处理 这里能优化搜索的频率
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                electionSearchAction?.onSearchPerform(it)
            }
            .subscribe()

       val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because the layout is inflated with a null parent, the layout attributes on its own root
        // are not applied, and the view takes this LinearLayout's default parameters when it is
        // added.
        val root = inflater.inflate(R.layout.election_view_election_search, null)
        addView(root)
        inputText = root.findViewById<View>(R.id.election_search_input) as ElectionIndexEditText
        inputText.addTextChangedListener(WATCHER)
    }

    fun setHintText(hintText: CharSequence?) {
        inputText.hint = hintText
    }

    /**
     * Clicks go to the input field instead of this layout, and the field is made focusable and
     * clickable so that it can receive them.
     */
    override fun setOnClickListener(listener: View.OnClickListener) {
        inputText.isFocusable = true
        inputText.isClickable = true
        inputText.setOnClickListener(listener)
    }

    private val WATCHER = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // The text is only recorded here; afterTextChanged then pushes it to the subject, so each
        // edit emits once.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            keyword = s
        }

        override fun afterTextChanged(s: Editable) {
            searchSubject.onNext(keyword!!)
        }
    }

    /**
     * This is null until it is set, and any text that comes out of the debounce while it is null
     * is dropped.
     */
    private var electionSearchAction: ElectionSearchAction? = null

    fun setElectionSearchAction(electionSearchAction: ElectionSearchAction?) {
        this.electionSearchAction = electionSearchAction
    }

    fun getInputEditText(): EditText? {
        return inputText
    }

    interface ElectionSearchAction {
        fun onSearchPerform(keyword: CharSequence?)
    }
}
