/*
 * Feeds a RecyclerView grid of device pictures from the shared ImagePicker singleton, which holds
 * the camera switch, multi-select mode, the selection and its limit. When the camera is enabled,
 * adapter position 0 is the camera cell and picture i sits at position i + 1, so each picture
 * lookup subtracts that offset. Check boxes write straight into the picker's selection. A tap on a
 * picture cell goes to the listener set through setOnItemClickListener.
 */
package cn.com.talletia.commonutils.imagepicker.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.R
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.zui.widgets.imagepicker.view.SuperCheckBox
import com.bumptech.glide.Glide
import java.io.File

/**
 * Grid of pictures, each with a check box that adds it to or removes it from the picker's
 * selection (at most maxCount). With the camera enabled, the first cell starts the camera and the
 * pictures follow it.
 */
class ContentImageRecyclerAdapter(
    private val activity: Activity,
    images: ArrayList<ImageItem>?
) : RecyclerView.Adapter<ContentImageRecyclerAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, item: ImageItem?, position: Int)
    }

    private val imagePicker = ImagePicker.getInstance()
    /**
     * A null list becomes an empty one, so counting and binding never meet null.
     */
    private var images: ArrayList<ImageItem> = images ?: ArrayList()
    private var listener: OnItemClickListener? = null

    fun setImages(images: ArrayList<ImageItem>?) {
        this.images = images ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    private fun cameraShown() = imagePicker.isCameraEnabled()

    /**
     * Adds one cell for the camera: 5 pictures with the camera on give 6 items.
     */
    override fun getItemCount() = images.size + if (cameraShown()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.appbase_image_grid_item, parent, false)
        // The cell's height is a quarter of the parent's width, for example 270 px for a 1080 px
        // wide grid.
        view.layoutParams.height = parent.width / 4
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The camera cell hides the check box and starts the camera instead of reporting a click.
        // The return keeps the picture binding below from running on it.
        if (cameraShown() && position == 0) {
            holder.check.visibility = View.GONE
            holder.thumb.setImageResource(R.drawable.ui_icon_camera)
            holder.itemView.setOnClickListener {
                imagePicker.takePicture(activity, ImagePicker.REQUEST_CODE_TAKE)
            }
            return
        }
        val item = images[position - if (cameraShown()) 1 else 0]
        Glide.with(activity).load(File(item.path ?: "")).into(holder.thumb)
        holder.check.visibility = if (imagePicker.isMultiMode()) View.VISIBLE else View.GONE
        // The old listener is removed before isChecked is restored, so a recycled holder does not
        // fire the previous item's listener and change the selection.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = imagePicker.isSelected(item)
        // Checking past maxCount is undone at once. Resetting the box re-enters this listener with
        // false, which then matches the picker and changes nothing. Otherwise the picker is only
        // written when the box and the picker disagree.
        holder.check.setOnCheckedChangeListener { box, checked ->
            if (checked && imagePicker.selectedCount() >= imagePicker.maxCount()) {
                box.isChecked = false
            } else if (checked != imagePicker.isSelected(item)) {
                imagePicker.setSelected(holder.adapterPosition, item, checked)
            }
        }
        // adapterPosition is read at click time, so it includes the camera cell's offset and
        // follows later moves.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, item, holder.adapterPosition) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.iv_thumb)
        val check: SuperCheckBox = view.findViewById(R.id.cb_check)
    }
}
