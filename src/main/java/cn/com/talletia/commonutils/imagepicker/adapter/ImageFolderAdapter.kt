/*
 * Adapts a list of picture folders to a single-choice ListView. Each row shows the folder name and
 * its picture count, and the row at selectedPosition is checked. Setting selectedPosition or new
 * data redraws the list.
 */
package cn.com.talletia.commonutils.imagepicker.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import cn.com.talletia.commonutils.imagepicker.bean.ImageFolder

/**
 * List of picture folders as "name (count)", the selected one checked.
 */
class ImageFolderAdapter(
    private val activity: Activity,
    folders: List<ImageFolder>?
) : BaseAdapter() {

    private var folders: List<ImageFolder> = folders ?: ArrayList()

    var selectedPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setData(folders: List<ImageFolder>?) {
        // Copies the list, so later changes to the caller's list don't reach the adapter. Null
        // becomes empty.
        this.folders = ArrayList(folders ?: ArrayList())
        notifyDataSetChanged()
    }

    override fun getCount() = folders.size

    override fun getItem(position: Int): ImageFolder = folders[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The root of the platform single-choice row layout is a CheckedTextView, so the cast
        // holds for both new and reused rows.
        val view = (convertView ?: activity.layoutInflater.inflate(
            android.R.layout.simple_list_item_single_choice, parent, false)) as CheckedTextView
        val folder = folders[position]
        // A folder without an image list shows 0, as in "DCIM (0)".
        view.text = "${folder.name} (${folder.images?.size ?: 0})"
        view.isChecked = position == selectedPosition
        return view
    }
}
