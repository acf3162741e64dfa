package cn.com.talletia.android.sign.widget.refresh

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Pull-to-refresh container of the sign history list: pulling the list down calls the listener's
 * refresh(), and finishRefresh() closes the header once the data is back.
 */
class PullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    interface OnRefreshListener {
        fun refresh()
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { listener.refresh() })
    }
}
