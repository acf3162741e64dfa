/*
 * Binds the picker's grid, using a camera layout for items whose path is empty and a fixed cell
 * height of the screen width divided by the column count. The selection is a list of Media matched
 * by path, seeded from defaultSelection: in single mode a tap replaces it with the tapped item, in
 * multi mode a tap toggles it, refusing additions past maxSelectCount or files above maxSelectSize
 * with a toast. Each change redraws the whole grid and sends empty message 0 to the handler; an
 * accepted tap is then reported to the click listener.
 */
package cn.com.talletia.zui.widgets.imagepicker.adapter

import android.content.Context
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import cn.com.talletia.zui.widgets.imagepicker.utils.FileUtils
import cn.com.talletia.zui.widgets.imagepicker.utils.ScreenUtils
import com.bumptech.glide.Glide
import java.io.File

/**
 * The picker's grid. An item with an empty path is the camera cell. A tap on a media cell selects
 * it (single mode) or toggles it (multi mode, within maxSelectCount and maxSelectSize); every
 * change of the selection is posted to [handler].
 */
class MediaGridAdapter(
    private var medias: ArrayList<Media>,
    private val context: Context,
    defaultSelection: ArrayList<Media>?,
    private val maxSelectCount: Int,
    private val maxSelectSize: Long,
    spanCount: Int,
    private val singleMode: Boolean,
    private val handler: Handler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface MediaItemClickListener {
        /** type 1: the camera cell; 0: a media item. */
        fun onItemClick(view: View?, type: Int, item: Media?, list: ArrayList<Media>?)
    }

    /**
     * Keeps the order of choice, since items are appended; membership is checked by path, not by
     * object.
     */
    private val selected = ArrayList<Media>()
    /**
     * Computed once at construction: a 1080-pixel-wide screen with 4 columns gives 270-pixel-high
     * cells.
     */
    private val cellSize = ScreenUtils.getScreenWidth(context) / spanCount
    private var listener: MediaItemClickListener? = null

    init {
        defaultSelection?.let { selected.addAll(it) }
    }

    fun setOnItemClickListener(listener: MediaItemClickListener) {
        this.listener = listener
    }

    fun updateMedias(list: ArrayList<Media>) {
        medias = list
        notifyDataSetChanged()
    }

    /**
     * Hands out the live list itself, so a caller's changes alter the selection without a redraw
     * or handler message.
     */
    fun getSelectedMedias(): ArrayList<Media> = selected

    fun setSelectedMedias(list: ArrayList<Media>?) {
        selected.clear()
        list?.let { selected.addAll(it) }
        selectionChanged()
    }

    /** Selects the shown items in order, skipping those over the size limit, up to the count limit. */
    fun selectAll() {
        for (media in medias) {
            // The count check comes first, so a full selection ends the loop; camera cells, items
            // already chosen and oversize files are skipped without a toast.
            if (selected.size >= maxSelectCount) break
            if (media.path.isEmpty() || indexOfSelected(media) >= 0 || media.size > maxSelectSize) continue
            selected.add(media)
        }
        selectionChanged()
    }

    private fun indexOfSelected(media: Media): Int = selected.indexOfFirst { it.path == media.path }

    private fun selectionChanged() {
        notifyDataSetChanged()
        // The message carries nothing but what 0, so its receiver reads the selection through
        // getSelectedMedias.
        handler.sendEmptyMessage(0)
    }

    private fun tooLarge(media: Media): Boolean {
        if (media.size <= maxSelectSize) return false
        Toast.makeText(context, context.getString(R.string.zui_picker_max_size,
            FileUtils().formatSize(maxSelectSize.toDouble())), Toast.LENGTH_SHORT).show()
        return true
    }

    /** Returns false when a limit forbids selecting [media]; the user is told which. */
    private fun toggle(media: Media): Boolean {
        // Removing is always allowed; only additions are checked, size first, so an oversize file
        // gets the size toast even when the count is full.
        val index = indexOfSelected(media)
        if (index >= 0) {
            selected.removeAt(index)
            return true
        }
        if (tooLarge(media)) return false
        if (selected.size >= maxSelectCount) {
            Toast.makeText(context, context.getString(R.string.zui_picker_max_count, maxSelectCount),
                Toast.LENGTH_SHORT).show()
            return false
        }
        selected.add(media)
        return true
    }

    /**
     * Type 1 picks the camera layout in onCreateViewHolder and the early return in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int = if (medias[position].path.isEmpty()) 1 else 0

    override fun getItemCount(): Int = medias.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.ui_media_picker_camera_item else R.layout.ui_media_picker_item
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        // Only the height is set; the width comes from the layout and the grid.
        view.layoutParams.height = cellSize
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val media = medias[position]
        val view = holder.itemView
        if (media.path.isEmpty()) {
            // The camera cell reports type 1 without touching the selection or posting to the
            // handler.
            view.setOnClickListener { listener?.onItemClick(it, 1, null, medias) }
            return
        }
        val isSelected = indexOfSelected(media) >= 0
        Glide.with(context).load(File(media.path)).centerCrop().into(view.findViewById<ImageView>(R.id.media_image))
        view.findViewById<View>(R.id.media_mask).visibility = if (isSelected) View.VISIBLE else View.GONE
        val check = view.findViewById<ImageView>(R.id.media_check)
        // Single mode hides the check mark, leaving the mask as the only sign of the chosen cell.
        check.visibility = if (singleMode) View.GONE else View.VISIBLE
        check.isSelected = isSelected
        val videoInfo = view.findViewById<TextView>(R.id.media_video_info)
        if (media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            videoInfo.visibility = View.VISIBLE
            videoInfo.text = context.getString(R.string.zui_picker_video) + " " +
                    FileUtils().formatSize(media.size.toDouble())
        } else {
            videoInfo.visibility = View.GONE
        }
        view.setOnClickListener {
            if (singleMode) {
                // Tapping the chosen item again keeps it chosen; an oversize file leaves the
                // earlier choice in place.
                if (tooLarge(media)) return@setOnClickListener
                selected.clear()
                selected.add(media)
            } else if (!toggle(media)) {
                return@setOnClickListener
            }
            // Reached only when the selection changed, so a tap a limit refused reaches neither
            // the handler nor the listener.
            selectionChanged()
            listener?.onItemClick(it, 0, media, medias)
        }
    }
}
