/*
 * Opens the memo list from the calendar, waits for the GetMemoList call and its rows, then deletes
 * a memo through its row's button and waits for the DelMemo call and the memo's removal from the
 * fake server's Store.
 */
package cn.com.talletia.zmail.lib.calendar.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.waitFor
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.memo.MemoListActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.ServerRunner
import server.Store

/** The memo list, opened from the calendar. */
@RunWith(ServerRunner::class)
class CalendarMemoJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @Test
    fun theMemoListShowsTheServersMemos() {
        val main = openCalendar()
        main.startActivity(Intent(main, MemoListActivity::class.java))
        val memos = Robolectric.buildActivity(MemoListActivity::class.java, started(main)).setup().get()

        val list = memos.findViewById<RecyclerView>(R.id.id_rv_recyclew)
        waitFor("the memos") { called("GetMemoList") && (list.adapter?.itemCount ?: 0) > 0 }

        // the memo's row, under its section's header, deleted with its delete button
        val row = { list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(1)?.itemView }
        waitFor("the memo's row") { row()?.findViewById<TextView>(R.id.id_tv_title)?.text?.toString() == "Book the room for Friday" }
        row()!!.findViewById<View>(R.id.id_memo_delete).performClick()
        // Both checks matter: the call shows the request went out, the missing record that it took
        // effect.
        waitFor("the memo gone from the server") { called("DelMemo") && Store.find("calendar_memos", "ID", "cal-memo-1") == null }
    }
}
