/*
 * Shows a list of recorded debug messages and lets the user clear it. On creation, the activity
 * connects a RecyclerView to an inner MsgAdapter. It then loads a snapshot from DebugInfoManager
 * on the IO scheduler and delivers it on the main thread into the adapter, which copies it into
 * its own list. The subscription is kept in disposable and disposed in onDestroy, so a late result
 * cannot reach the adapter after teardown. ViewHolder only caches the four TextViews of a row, and
 * MsgAdapter decides their text and whether the trace line shows.
 */
package cn.com.talletia.app.settings.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.debuginfo.DebugInfoManager
import cn.com.talletia.app.settings.debuginfo.DebugMsg

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 *
 * <pre>
 *     desc   : 调试面板，展示记录的调试信息列表
 * </pre>
 */
class DebugPanelActivity : AppCompatActivity() {

    /**
     * Set in onCreate; the !! uses elsewhere assume onCreate has already run.
     */
    private var adapter: MsgAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var infoView: TextView? = null
    /**
     * Holds the snapshot subscription so onDestroy can cancel it; it is null again once disposed.
     */
    private var disposable: Disposable? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity_debug_pannel)
        infoView = findViewById<View>(R.id.info) as TextView;
        recyclerView = findViewById<View>(R.id.debug_info_list) as RecyclerView;
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = MsgAdapter(this)
        recyclerView!!.adapter = adapter

        infoView!!.text = "build type: release, git hash:  a36b828b7"

        // The snapshot is fetched off the main thread, but observeOn makes sure the adapter is
        // only touched on the main thread.
        disposable = DebugInfoManager.getSnapshot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<DebugMsg>>() {
                    override fun onSuccess(msgs: List<DebugMsg>) {
                        adapter!!.setMsgs(msgs)
                    }

                    override fun onError(e: Throwable) {
                        // A failed load is only logged, so the list stays empty and the user sees
                        // no message.
                        Log.e("DebugPanel", "load msgs list onError", e)
                    }
                })




    }

    /**
     * Acts only on the view with id clear_btn; any other view has no effect.
     */
    fun onClick(view: View) {
         if (view.id == R.id.clear_btn) {
            clearMsgs()
        };
    }

    /**
     * Empties only the adapter's copied list; clear() does not notify by itself, so the explicit
     * notifyDataSetChanged is what redraws the empty list.
     */
    private fun clearMsgs() {
        adapter!!.clear()
        adapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

    /**
     * Keeps its own copy of the messages, so the rows change only through setMsgs and clear.
     */
    private inner class MsgAdapter(context: Context) : RecyclerView.Adapter<ViewHolder>() {
        private val msgs: ArrayList<DebugMsg>
        private val inflater: LayoutInflater
        init {
            msgs = ArrayList()
            inflater = LayoutInflater.from(context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.settings_item_debug_info, parent, false)
            return ViewHolder(view)
        }

        /**
         * Fills the row from msgs[position]. The trace view is set to GONE for null or empty
         * content and to VISIBLE otherwise; both branches are needed because a recycled holder
         * keeps its last visibility.
         */
        fun bindHolder(holder: ViewHolder, position: Int) {
            val msg = msgs[position];
            holder.getDetail().text = msg.detail;
            holder.getSimpleMsg().text = msg.title;
            holder.getTime().text = msg.time;
            holder.getTrace().text = msg.content;
            if (TextUtils.isEmpty(msg.content)) {
                holder.getTrace().visibility = View.GONE;
            } else {
                holder.getTrace().visibility = View.VISIBLE;
            }
        }

        override fun getItemCount(): Int = msgs.size

        fun clear() = msgs.clear()

        /**
         * Replaces the list rather than appending, so loading a snapshot again gives no duplicate
         * rows.
         */
        fun setMsgs(infos: List<DebugMsg>) {
            msgs.clear()
            msgs.addAll(infos)
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not repeat findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val simpleMsgView: TextView
        private val detailView: TextView
        private val timeView: TextView
        private var traceView: TextView


        init {
            simpleMsgView = itemView.findViewById<View>(R.id.simple_msg) as TextView;
            detailView = itemView.findViewById<View>(R.id.detail) as TextView;
            timeView = itemView.findViewById<View>(R.id.time) as TextView;
            traceView = itemView.findViewById<View>(R.id.trace) as TextView;
        }

        fun getSimpleMsg(): TextView {
            return simpleMsgView
        }

        fun getDetail(): TextView {
            return detailView
        }

        fun getTime(): TextView {
            return timeView
        }

        fun getTrace(): TextView {
            return traceView
        }
    }
}
