package cn.com.talletia.zmail.lib.calendar.ui

import android.content.Intent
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
    }
}
