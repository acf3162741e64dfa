/*
 * Shows each App in its list as a plain square ImageView built in code, with no layout file. Each
 * icon carries its App as the view tag and sends taps to the one listener set through
 * setClickListener.
 */
package cn.com.talletia.app.work.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.ui.AppImageLoader
import cn.com.talletia.app.work.ui.model.App

/**
 * The collapsed row of "my apps" on the all-apps screen: icons only; a tap on any of them expands
 * the full grid (the click listener decides).
 */
class MiniAppsAdapter(context: Context) : BaseRecyclerViewAdapter<App, MiniAppsAdapter.IconHolder>(context) {

    private var clickListener: ((View) -> Unit)? = null

    fun setClickListener(listener: (View) -> Unit) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder {
        // The icon is 32 by 32 dp with a 6 dp margin on each side; at density 2.0 that is 64 px
        // square with 12 px margins.
        val size = (32 * parent.resources.displayMetrics.density).toInt()
        val margin = (6 * parent.resources.displayMetrics.density).toInt()
        val icon = ImageView(parent.context)
        icon.layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) }
        return IconHolder(icon)
    }

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        val app = list[position] ?: return
        val icon = holder.itemView as ImageView
        // The CODE_MORE entry shows the fixed all-apps drawable instead of a loaded icon.
        if ("CODE_MORE" == app.zapp.sysCode) {
            icon.setImageResource(R.drawable.work_icenter_icon_all_app)
        } else {
            AppImageLoader.loadIcon(context, app.zapp.iconUrl, icon, R.drawable.work_icon_app_default)
        }
        icon.tag = app
        // The listener is read at click time, so one set after binding still applies.
        icon.setOnClickListener { v -> clickListener?.invoke(v) }
    }

    class IconHolder(view: View) : RecyclerView.ViewHolder(view)
}
