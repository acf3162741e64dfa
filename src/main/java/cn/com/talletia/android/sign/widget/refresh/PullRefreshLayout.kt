package cn.com.talletia.android.sign.widget.refresh

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh container of the sign history list: pulling calls the listener's refresh(), and
 * finishRefresh() hides the indicator once the data is back.
 */
class PullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    interface OnRefreshListener {
        fun refresh()
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        super.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { listener.refresh() })
    }

    fun finishRefresh() {
        isRefreshing = false
    }
}
