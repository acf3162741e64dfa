/*
 * Backs the picker's folder list: each row shows a folder's name, the count of its items that have
 * a file path and the first such item as a centre-cropped cover loaded by Glide. It keeps the
 * index of the selected folder, marks that row with an indicator and resets the index to the first
 * folder on each new list.
 */
package cn.com.talletia.zui.widgets.imagepicker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.imagepicker.entity.Folder
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import com.bumptech.glide.Glide
import java.io.File

/**
 * 相册列表: the folders of the picker's popup, each with its first item as cover, its name and
 * count. The selected folder is marked.
 */
class FolderAdapter(private var folders: ArrayList<Folder>, private val context: Context) : BaseAdapter() {

    private var selectedIndex = 0

    fun updateFolders(list: ArrayList<Folder>) {
        folders = list
        // An old index may not fit the new list, so selection returns to the first folder.
        selectedIndex = 0
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    fun getFolder(position: Int): Folder = folders[position]

    /**
     * Returns the folder's own list, camera cell included, not the filtered one counted in
     * getView.
     */
    fun getSelectedFolderMedias(): ArrayList<Media> = folders[selectedIndex].medias

    override fun getCount(): Int = folders.size

    override fun getItem(position: Int): Any = folders[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Rows are reused, so every field below is set on each call; a folder with no file clears
        // the cover so the previous row's picture does not stay.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.ui_media_picker_folder_item, parent, false)
        val folder = folders[position]
        // the camera cell of the first folder has no file and is not counted
        val medias = folder.medias.filter { it.path.isNotEmpty() }
        view.findViewById<TextView>(R.id.folder_name).text = folder.name
        view.findViewById<TextView>(R.id.folder_count).text =
            context.getString(R.string.zui_picker_folder_count, medias.size)
        view.findViewById<ImageView>(R.id.folder_indicator).visibility =
            if (position == selectedIndex) View.VISIBLE else View.INVISIBLE
        val cover = view.findViewById<ImageView>(R.id.folder_cover)
        if (medias.isNotEmpty()) {
            Glide.with(context).load(File(medias[0].path)).centerCrop().into(cover)
        } else {
            cover.setImageDrawable(null)
        }
        return view
    }
}
