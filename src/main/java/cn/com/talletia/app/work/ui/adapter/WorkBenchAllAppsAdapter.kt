/*
 * Holds a flat list of category headers and apps and binds each one either to a padded TextView or
 * to an inflated app cell. updateAll replaces the whole list, while refreshItem and the download
 * methods change App rows in place and redraw only their positions. Download changes go out with
 * the DOWNLOAD_STATUS payload, so only the progress views are touched; any other redraw rebinds
 * the whole cell. Edit mode is read at bind time, so switching it redraws every row.
 */
package cn.com.talletia.app.work.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.ui.AppImageLoader
import cn.com.talletia.app.work.ui.model.App
import cn.com.talletia.app.work.ui.model.AppCategory
import cn.com.talletia.app.work.ui.model.AppListItem
import cn.com.talletia.zui.widgets.progress.ProgressFanView

/**
 * The all-apps grid: a header row per category followed by its apps. In edit mode each app shows
 * whether it is in "my apps"; downloads show their progress on the app's icon, found by package
 * name as in MyAppsConfigsAdapter.
 */
class WorkBenchAllAppsAdapter(
    private val context: Context,
    private val itemType: MyAppsAdapter.EnumMyAppItemType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mixed AppCategory and App rows; an index in this list is the adapter position that every
     * notify call below uses.
     */
    val list = ArrayList<AppListItem<*>>()

    /**
     * Read by AppHolder.bind on each bind; only setEditMode changes it.
     */
    var isEditMode = false
        private set

    private var clickListener: ((View) -> Unit)? = null

    fun setOnItemClickListener(listener: (View) -> Unit) {
        clickListener = listener
    }

    fun setEditMode(editMode: Boolean) {
        isEditMode = editMode
        // An empty list has nothing to redraw, so the notify is skipped.
        if (list.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the whole content, so state that was set on the old items is not carried over.
     */
    fun updateAll(items: List<AppListItem<*>>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    // Redraws the rows of the same app (by serverId) with the given app's added state
    fun refreshItem(item: App) {
        // Walks every row instead of stopping at the first match, so each row with that serverId
        // gets the added flag and is redrawn.
        list.forEachIndexed { index, row ->
            if (row is App && row.zapp.serverId == item.zapp.serverId) {
                row.isInMyAppList = item.isInMyAppList
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Marks the first App row whose packageName equals appId as downloading at the given percent;
     * an unknown appId does nothing.
     */
    fun updateDownloadProgress(appId: String, progress: Float) {
        findApp(appId)?.let { (index, app) ->
            app.zapp.isDownloading = true
            app.zapp.downloadingPercent = progress
            notifyItemChanged(index, DOWNLOAD_STATUS)
        }
    }

    /**
     * Stopping and cancelling end the same way: the row's downloading flag is cleared and its
     * progress views are hidden.
     */
    fun stopDownload(appId: String) = endDownload(appId)

    fun cancelDownload(appId: String) = endDownload(appId)

    private fun endDownload(appId: String) {
        findApp(appId)?.let { (index, app) ->
            app.zapp.isDownloading = false
            notifyItemChanged(index, DOWNLOAD_STATUS)
        }
    }

    /**
     * Matches on packageName, not serverId, and returns the first matching row with its position,
     * or null.
     */
    private fun findApp(appId: String): Pair<Int, App>? {
        list.forEachIndexed { index, row ->
            if (row is App && appId == row.zapp.packageName) {
                return Pair(index, row)
            }
        }
        return null
    }

    override fun getItemCount(): Int = list.size

    /**
     * Each item's type is also its view type, so CATEGORY rows get a header holder and every other
     * type gets an app holder.
     */
    override fun getItemViewType(position: Int): Int = list[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == AppListItem.CATEGORY) {
            val title = TextView(parent.context)
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            title.setPadding(pad, pad, pad, pad / 2)
            title.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return CategoryHolder(title)
        }
        // The OLD item type inflates the config cell and any other type inflates the all-app cell;
        // both layouts must contain the five ids that AppHolder looks up.
        val layout = if (MyAppsAdapter.EnumMyAppItemType.OLD == itemType) R.layout.work_item_workbench_config else R.layout.work_item_all_app
        return AppHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (holder is CategoryHolder && item is AppCategory) {
            (holder.itemView as TextView).text = item.category.getDisplayName()
        } else if (holder is AppHolder && item is App) {
            holder.bind(item)
        }
    }

    /**
     * Only a first payload of DOWNLOAD_STATUS on an app row takes the light path; an empty payload
     * list or any other payload falls back to a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = list[position]
        if (payloads.firstOrNull() == DOWNLOAD_STATUS && holder is AppHolder && item is App) {
            holder.updateProgress(item)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    private class CategoryHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iconView: ImageView = view.findViewById(R.id.icon)
        private val nameView: TextView = view.findViewById(R.id.itemName)
        private val actionIconView: ImageView = view.findViewById(R.id.actionIcon)
        private val progressBgView: View = view.findViewById(R.id.progressBgView)
        private val progressView: ProgressFanView = view.findViewById(R.id.downloadProgress)

        fun bind(app: App) {
            itemView.tag = app
            // The listener is read at click time, and the tag tells it which App was tapped.
            itemView.setOnClickListener { v -> clickListener?.invoke(v) }
            nameView.text = app.getSafeDisplayName()
            AppImageLoader.loadIcon(context, app.zapp.iconUrl, iconView, R.drawable.work_icon_app_default)
            // In edit mode an app already in "my apps" shows the remove mark
            actionIconView.visibility = if (isEditMode && app.isInMyAppList) View.VISIBLE else View.INVISIBLE
            // Progress is also drawn on a full bind, so a recycled cell never keeps another app's
            // download state.
            updateProgress(app)
        }

        fun updateProgress(app: App) {
            val downloading = app.zapp.isDownloading
            // The background and the fan are shown or hidden together; the percent is only set
            // while downloading.
            progressBgView.visibility = if (downloading) View.VISIBLE else View.GONE
            progressView.visibility = if (downloading) View.VISIBLE else View.GONE
            if (downloading) {
                progressView.setProgress(app.zapp.downloadingPercent)
            }
        }
    }

    companion object {
        private const val DOWNLOAD_STATUS = "DOWNLOAD_STATUS"
    }
}
