package cn.com.talletia.app.ztesearch.view.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.widget.CategorySearchView
import cn.com.talletia.app.ztesearch.widget.CustomClearEditText
import cn.com.talletia.ztesearch.MessageStandIn
import com.talletia.app.android.event.AppMainStandIn
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

@RunWith(ServerRunner::class)
class ChatSearchJobsTest {

    @After
    fun close() = closeScreens()

    /** The text of the list's empty view, once the list is laid out. */
    private fun shown(list: RecyclerView): String? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewById<TextView>(R.id.tv_error)?.text?.toString()
    }

    @Test
    fun chatSearchWithoutTheMessagingPartShowsNoResults() {
        // the app module is not compiled: its stand-ins answer, with no message module enabled
        AppMainStandIn.register("v-2031")
        MessageStandIn.register()
        // started from a screen of the app, as its search pages do
        val host = hostActivity()
        ChatMsgSearchActivity.start(host, "")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ChatMsgSearchActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ChatMsgSearchActivity::class.java, intent).setup().also { opened += it }.get()

        screen.findViewById<CustomClearEditText>(R.id.mEditText).setText("hello")
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // no message module: the view model answers with its empty result and the list shows "no results"
        waitFor("the empty result") { adapter.hasEmptyView() && shown(list) == screen.getString(R.string.search_no_result_hint) }
        assertTrue(adapter.data.isEmpty())
        assertEquals(screen.getString(R.string.category_chat), screen.findViewById<TextView>(R.id.mTvCategory).text.toString())
        assertTrue(screen.findViewById<CategorySearchView>(R.id.mSearchView) != null)
    }
}
