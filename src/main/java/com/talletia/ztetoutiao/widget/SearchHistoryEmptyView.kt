/*
 * Shows saved search keywords as tappable chips in an EasyFlowLayout and keeps them in MMKV as one
 * comma-separated string under a fixed key and file. Chips are rebuilt from storage each time the
 * view is attached and removed again on detach, so the stored string is the only lasting state.
 * The view starts INVISIBLE and is made visible inside the block that builds chips. The delete
 * button opens a confirmation dialog that wipes the stored string, clears the chips and hides the
 * view. Tapping a chip moves it to the front, saves it again through addKeyword, sends a tracking
 * event and then calls the registered listener.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some
import cn.com.talletia.framework.data.extension.optionalIf
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager

/**
 * Callers register a HistoryItemClickListener and call addKeyword after a search; the chips on
 * screen only pick up those writes on the next attach.
 */
class SearchHistoryEmptyView : LinearLayout {

    /**
     * Used by showHistory, which dereferences it with !!; every constructor sets it before the
     * view can be attached.
     */
    private var inflater: LayoutInflater? = null
    private var historyLayout: EasyFlowLayout? = null
    /**
     * With no listener set, a chip tap still reorders, saves and tracks, but notifies nobody.
     */
    private var listener: HistoryItemClickListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_history_view, this, true)
        historyLayout = findViewById<EasyFlowLayout>(R.id.mEasyLayout)
        // The limit of 6 is passed to the flow layout; showHistory still adds a chip for every
        // stored keyword.
        historyLayout!!.setMaxLines(6)
        findViewById<View>(R.id.mDelete).setOnClickListener{
            CommonDialog(context, true, true).apply {
                // The cancel slot performs the deletion: its button carries the confirm label set
                // below, while the sure slot, labelled with the cancel string, only dismisses.
                setCancelListener(object : CommonDialog.OnButtonClickListener {
                    override fun btnClick(view: View) {
                        dismiss()
                        // Removes the whole stored string, so later reads fall back to the empty
                        // default.
                        MmkvUtils.remove("top_news_search_history_key", "top_news_search_history_file")
                        historyLayout?.removeAllViews()
                        // Returns the view to the hidden state it starts in, since no history is
                        // left.
                        this@SearchHistoryEmptyView.visibility = View.INVISIBLE
                    }
                })

                setSureListener(object : CommonDialog.OnButtonClickListener {
                    override fun btnClick(view: View) {
                        dismiss()
                    }
                })
                setCancelText(context.getString(R.string.zte_news_delete_history_confirm))
                setSureText(context.getString(R.string.zte_news_delete_history_cancel))
                setContent(context.getString(R.string.zte_news_delete_history_msg))
                setTitle(context.getString(R.string.zte_news_delete_history_tips))
            }.show()
        }
        inflater = LayoutInflater.from(context)
        // INVISIBLE rather than GONE, so the view keeps its space in the parent while hidden.
        visibility = INVISIBLE
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.layout_history_view, this, true)
        historyLayout = findViewById<EasyFlowLayout>(R.id.mEasyLayout)
        historyLayout!!.setMaxLines(6)
        findViewById<View>(R.id.mDelete).setOnClickListener{
            CommonDialog(context, true, true).apply {
                setCancelListener(object : CommonDialog.OnButtonClickListener {
                    override fun btnClick(view: View) {
                        dismiss()
                        MmkvUtils.remove("top_news_search_history_key", "top_news_search_history_file")
                        historyLayout?.removeAllViews()
                        this@SearchHistoryEmptyView.visibility = View.INVISIBLE
                    }
                })

                setSureListener(object : CommonDialog.OnButtonClickListener {
                    override fun btnClick(view: View) {
                        dismiss()
                    }
                })
                setCancelText(context.getString(R.string.zte_news_delete_history_confirm))
                setSureText(context.getString(R.string.zte_news_delete_history_cancel))
                setContent(context.getString(R.string.zte_news_delete_history_msg))
                setTitle(context.getString(R.string.zte_news_delete_history_tips))
            }.show()
        }
        inflater = LayoutInflater.from(context)
        visibility = INVISIBLE
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_history_view, this, true)
        historyLayout = findViewById<EasyFlowLayout>(R.id.mEasyLayout)
        historyLayout!!.setMaxLines(6)
        findViewById<View>(R.id.mDelete).setOnClickListener{
            CommonDialog(context, true, true).apply {
                setCancelListener(object : CommonDialog.OnButtonClickListener {
                    override fun btnClick(view: View) {
                        dismiss()
                        MmkvUtils.remove("top_news_search_history_key", "top_news_search_history_file")
                        historyLayout?.removeAllViews()
                        this@SearchHistoryEmptyView.visibility = View.INVISIBLE
                    }
                })

                setSureListener(object : CommonDialog.OnButtonClickListener {
                    override fun btnClick(view: View) {
                        dismiss()
                    }
                })
                setCancelText(context.getString(R.string.zte_news_delete_history_confirm))
                setSureText(context.getString(R.string.zte_news_delete_history_cancel))
                setContent(context.getString(R.string.zte_news_delete_history_msg))
                setTitle(context.getString(R.string.zte_news_delete_history_tips))
            }.show()
        }
        inflater = LayoutInflater.from(context)
        visibility = INVISIBLE
    }

    /**
     * Storage is read on every attach, so keywords saved with addKeyword while the view was
     * detached appear here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showHistory()
    }

    fun setOnHistoryItemClickListener(listener: HistoryItemClickListener?) {
        this.listener = listener
    }

    interface HistoryItemClickListener {
        fun onItemClick(keyword: String)
    }

    // History is stored as one comma-separated string, most recent keyword last
    fun addKeyword(keyword: String) {
        // Only the stored string changes; chips already on screen are not touched.
        val history = MmkvUtils.getString("top_news_search_history_key", "", "top_news_search_history_file")
        // An empty keyword is ignored and storage is left as it was.
        if (keyword.length > 0) {
            val list: MutableList<String> = history.split(",").toMutableList()
            // Example: stored "a,b,c" with keyword "b" gives [a, c, b], so a repeated keyword is
            // kept once and moved to the most recent end.
            if (list.contains(keyword)) {
                list.remove(keyword)
                list.add(keyword)
            } else {
                list.add(keyword)
            }
            val sb = StringBuffer("")
            for (i in list.indices) {
                // Empty entries are dropped: with nothing stored, split yields [""], so adding "x"
                // gives ["", "x"] and the saved string is just "x". A comma follows every kept
                // entry except the one at the last index, which is always the new non-empty
                // keyword.
                if (list[i].length > 0) {
                    sb.append(list[i])
                    if (i != list.size - 1)
                        sb.append(",")
                }
            }
            MmkvUtils.put(
                "top_news_search_history_key",
                sb.toString(),
                "top_news_search_history_file"
            )
        }
    }

    private fun showHistory() {
        val history = MmkvUtils.getString("top_news_search_history_key", "", "top_news_search_history_file")
        // The block returns Some(Unit) after adding chips and None in its else branch; whether it
        // runs at all is decided by optionalIf together with the emptiness check.
        optionalIf(history.isNullOrEmpty()) {
            visibility = VISIBLE
            val list = history.split(",")
            if (list.isNotEmpty()) {
                // Iterate backwards so the most recent keyword is shown first
                for (i in list.size - 1 downTo 0) {
                    // Each chip is a fresh layout_history_item view whose text child shows one
                    // keyword.
                    val view = inflater!!.inflate(R.layout.layout_history_item, null, false)
                    val textView: TextView = view.findViewById(R.id.text)
                    val item = list[i]
                    textView.text = item
                    view.setOnClickListener {
                        // Moving the tapped chip to index 0 matches what the next render shows:
                        // addKeyword puts the keyword at the end of the stored string, and
                        // showHistory reads from the end. Example: stored "a,b,c" shows c b a;
                        // tapping a gives a c b on screen and "b,c,a" in storage, which renders as
                        // a c b again.
                        historyLayout?.removeView(it)
                        historyLayout?.addView(it, 0)
                        addKeyword(item)
                        TrackManager.trackNormal(EventType.SEARCH_KEYWORD_HISTORY_CLICK, item)
                        // The listener runs last, after the history is saved and the event is
                        // tracked.
                        listener?.onItemClick(item)
                    }
                    historyLayout?.addView(view)
                }
                Some(Unit)
            } else {
                None
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // showHistory only appends, so clearing here keeps a later attach from duplicating chips.
        historyLayout?.removeAllViews()
    }
}
