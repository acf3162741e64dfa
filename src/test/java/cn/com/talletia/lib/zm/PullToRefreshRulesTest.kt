/*
 * Drives a pull-to-refresh list inside a Robolectric activity and checks when its pull-down
 * listener fires. Each test builds the list through shownList. shownList records every pull-down
 * callback into downs as whether the list was already refreshing, and counts scroll-finished
 * callbacks in finished. It then applies the test's own settings and only after that attaches the
 * list to the activity. Touch events go in through dispatchTouchEvent. After each step the main
 * looper is advanced so that posted scrolls and callbacks run before the assertions.
 */
package cn.com.talletia.lib.zm

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import cn.com.talletia.lib.zm.view.widget.library.BasePullToRefresh
import cn.com.talletia.lib.zm.view.widget.library.PullToRefreshRecyclerView
import cn.com.talletia.lib.zm.view.widget.library.RecyclerListCommonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The mail core's pull-to-refresh list (the calendar and contact searches and the pull-to-refresh screens use it). */
@RunWith(RobolectricTestRunner::class)
class PullToRefreshRulesTest {

    private val downs = ArrayList<String>()
    private var finished = 0

    private fun shownList(configure: PullToRefreshRecyclerView.() -> Unit = {}): PullToRefreshRecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = PullToRefreshRecyclerView(activity, BasePullToRefresh.Mode.PULL_FROM_START)
        list.setOnRefreshListener(object : BasePullToRefresh.OnRefreshListener2<RecyclerListCommonView> {
            override fun onPullDownToRefresh(refreshView: BasePullToRefresh<RecyclerListCommonView>) {
                downs += if (refreshView.isRefreshing) "refreshing" else "idle"
            }

            override fun onPullUpToRefresh(refreshView: BasePullToRefresh<RecyclerListCommonView>) {}
        })
        list.setSrollFinishedListener { finished++ }
        // configure runs before setContentView, so settings such as turning off the first
        // automatic refresh are in place before the list is attached and laid out.
        list.configure()
        activity.setContentView(list)
        settle()
        return list
    }

    /**
     * Advances the main looper's fake clock by half a second and runs the tasks that fall due, so
     * the scrolls and callbacks the list posts get to run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** A finger put down near the top and moved down step by step, then lifted. */
    private fun pullDown(list: PullToRefreshRecyclerView) {
        val start = SystemClock.uptimeMillis()
        // Every event carries the gesture's one down time, start, and x 100, so the list sees a
        // single continuous gesture.
        fun send(action: Int, y: Float) = list.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 100f, y, 0))
        send(MotionEvent.ACTION_DOWN, 10f)
        // The finger travels 400 pixels in six uneven steps, from y 10 to y 410, before it is
        // lifted at the last position.
        for (y in listOf(40f, 60f, 100f, 160f, 260f, 410f)) send(MotionEvent.ACTION_MOVE, y)
        send(MotionEvent.ACTION_UP, 410f)
        settle()
    }

    @Test
    fun theListRefreshesOnceByItselfWhenShownAndSettlesWhenTheDataIsIn() {
        val list = shownList()
        // The listener saw isRefreshing already true, so the list enters its refreshing state
        // before it calls onPullDownToRefresh.
        assertEquals(listOf("refreshing"), downs)
        assertTrue(list.isRefreshing)

        list.onRefreshComplete()
        settle()
        assertFalse(list.isRefreshing)
        // A scrollY of 0 means the list has scrolled back to its rest position, and the one
        // scroll-finished callback counted below belongs to that return.
        assertEquals(0, list.scrollY)
        assertEquals(1, finished)
    }

    @Test
    fun pullingDownPastTheHeaderRefreshes() {
        val list = shownList { setFirstAutoRefresh(false) }
        assertTrue(downs.isEmpty())

        pullDown(list)
        assertEquals(listOf("refreshing"), downs)
        assertTrue(list.isRefreshing)
    }

    @Test
    fun aSearchListNeitherRefreshesByItselfNorOnAPullDown() {
        val list = shownList {
            setFirstAutoRefresh(false)
            setWhetherTriggerDropDownRefresh(false)
        }
        pullDown(list)
        assertTrue(downs.isEmpty())
        assertFalse(list.isRefreshing)
    }
}
