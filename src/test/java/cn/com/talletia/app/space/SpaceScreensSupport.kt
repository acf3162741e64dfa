package cn.com.talletia.app.space

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.waitFor
import com.chad.library.adapter.base.BaseQuickAdapter
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Waits as waitFor does, letting the main looper's clock run on (the refresh layouts animate before they load). */
fun until(what: String, condition: () -> Boolean) = waitFor(what) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    condition()
}

/** The rows' data of a list (a swipe list wraps its adapter). */
fun RecyclerView.items(): List<Any?> {
    val shown = adapter!!
    val origin = if (shown is BaseQuickAdapter<*, *>) shown else shown.javaClass.getMethod("getOriginAdapter").apply { isAccessible = true }.invoke(shown)
    return (origin as BaseQuickAdapter<*, *>).data
}

/** Taps a row of a list laid out on a phone screen (a swipe list holds the row inside its swipe layout). */
fun RecyclerView.tapRow(position: Int) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    val swipeContent = row.findViewById<ViewGroup?>(resources.getIdentifier("swipe_content", "id", context.packageName))
    (swipeContent?.getChildAt(0) ?: row).performClick()
}
