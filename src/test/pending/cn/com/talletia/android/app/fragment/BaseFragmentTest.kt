package cn.com.talletia.android.app.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.android.eventbus.ZteEventBus
import cn.com.talletia.android.resource.inflater.BaseLayoutInflater
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    class RecordingFragment : BaseFragment() {
        val calls = ArrayList<String>()
        override fun onCreateView(inflater: BaseLayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).also { it.id = android.R.id.text1 }
        override fun initData() { calls.add("initData") }
        override fun initViews() { calls.add("initViews") }
        override fun initViewEvents() { calls.add("initViewEvents") }
        override fun refreshData() { calls.add("refreshData") }
        override fun refreshViews() { calls.add("refreshViews") }
        override fun refreshViewEvents() { calls.add("refreshViewEvents") }
        override fun onEvent(event: Any) { calls.add("event:$event") }
    }

    @Test
    fun hooksRunInOrderAndEventsArriveOnlyWhileResumed() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = RecordingFragment()
        controller.get().supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment).commitNow()

        assertEquals(listOf("initData", "initViews", "initViewEvents"), fragment.calls)
        assertEquals(android.R.id.text1, fragment.rootView.id)

        ZteEventBus.postEvent("while resumed")
        controller.pause()
        ZteEventBus.postEvent("while paused")
        controller.resume()

        assertEquals(listOf("initData", "initViews", "initViewEvents", "event:while resumed",
            "refreshData", "refreshViews", "refreshViewEvents"), fragment.calls)
        controller.pause()
    }
}
