/*
 * Funnels every text change of the inflated input into a subject. Debounce drops each value that
 * another one follows within 500 ms, and the survivor goes to whichever listener is set when it
 * arrives. Init runs in all three constructors, so inputText is always filled before setHintText
 * can be called.
 */
package cn.com.talletia.app.projects.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import cn.com.talletia.app.projects.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The member screen's search box: what is typed reaches the listener once the input has been still
 * for 500 ms, on the main thread.
 */
class ElectionSearchView : LinearLayout {

    interface ElectionSearchListener {
        fun onSearch(keyword: CharSequence?)
    }

    lateinit var inputText: EditText

    private var searchListener: ElectionSearchListener? = null

    /**
     * A PublishSubject hands values only to current subscribers; init subscribes before the
     * watcher is added, so no typing is missed.
     */
    private val searchSubject = PublishSubject.create<CharSequence>()

    constructor(context: Context?) : super(context) { init() }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { init() }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

    private fun init() {
        // Debounce emits on RxJava's computation scheduler, hence the switch to the main thread.
        // The subscription is never disposed and lives as long as the subject.
        searchSubject.debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { searchListener?.onSearch(it) }
        inflate(context, R.layout.project_view_election_search, this)
        inputText = findViewById(R.id.project_election_search_input)
        inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // A String copy is sent because the Editable keeps changing while debounce holds
                // the value. Clearing the box sends an empty keyword after the pause.
                searchSubject.onNext(s.toString())
            }
        })
    }

    fun setHintText(hintText: CharSequence?) {
        inputText.hint = hintText
    }

    fun setElectionSearchAction(listener: ElectionSearchListener?) {
        searchListener = listener
    }
}
