/*
 * Refreshes a RecyclerView row only when its position lies inside the linear layout manager's
 * visible range, and converts dp to pixels.
 */
package cn.com.talletia.app.ztesearch.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerUtils {

/**
 * 如果view可见则更新
 */
fun notifyItemChangedIfVisible(position: Int, mRecyclerView: RecyclerView) {
    try {
        if (isItemVisible(position,mRecyclerView)) {
            mRecyclerView.adapter?.notifyItemChanged(position)
        }
    } catch ( e: RuntimeException){
        SearchLogger.log("RuntimeException",e.localizedMessage.toString())
        e.printStackTrace()
    }

}

/**
 * recyclerView的在第几项是否可见
 */
fun isItemVisible(position: Int, mRecyclerView: RecyclerView): Boolean {
    // -1 is RecyclerView's no-position value, so it is never treated as visible.
    if (position == -1) {
        return false
    }
    mRecyclerView.layoutManager?.let {
        // Layout managers that are not LinearLayoutManager subclasses always report false.
        if (it is LinearLayoutManager) {
            // 获取第一个可视view的位置
            val firstItemPosition = it.findFirstVisibleItemPosition()
            // 获取最后一个可视view的位置
            val lastItemPosition = it.findLastVisibleItemPosition()
            return firstItemPosition <= position && lastItemPosition >= position
        }
    }
    return false
}
}

/**
 * 根据手机的分辨率将 dp转成像素
 */
fun dp2px(context: Context, dp: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
    return (dp * scale + 0.5f).toInt()
}
