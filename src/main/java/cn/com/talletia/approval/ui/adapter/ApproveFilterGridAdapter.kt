/*
 * Shows platform filter chips in a grid and records the chosen ones in a map shared with the
 * caller. The map is keyed by platformCode and is changed directly by taps. In English the chip
 * text is the code; otherwise it is the name. A chip's view isSelected flag is inverted, so false
 * marks a chosen chip.
 */
package cn.com.talletia.approval.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.approval.R
import cn.com.talletia.approval.entity.ApprovePlatform
import cn.com.talletia.framework.data.utils.LanguageUtils

class ApproveFilterGridAdapter (private val mContext: Context, private val datas : List<ApprovePlatform>, private val platformsSelected : HashMap<String, String>
) : RecyclerView.Adapter<ApproveFilterGridAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_approve_filter_grid_platforms, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = datas[position]
        val localSort = data.platformCode
        holder.nameView.text = if (LanguageUtils.isEnglish()){
            localSort
        } else{
            data.platformName
        }
        // The platform object is kept on the row view so code holding only the view can reach it.
        holder.itemView.tag = data

        // A chip counts as chosen only when the map's value equals its own code; for example,
        // {"X":"X"} marks chip X chosen.
        val category = platformsSelected[localSort]
        if (category != null && category == localSort) {
            // False here means chosen; the tap handler reads true as not yet chosen and flips it.
            holder.nameView.isSelected = false
            holder.nameView.setBackgroundResource(R.drawable.bg_approve_filter_platforms_selected)
            holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.approve_filter_selected))
        } else {
            holder.nameView.isSelected = true
            holder.nameView.setBackgroundResource(R.drawable.bg_approve_filter_unselected)
            holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.approve_text_color_common))
        }

        // The style is changed directly without a notify. Since the map is updated at the same
        // time, a later rebind draws the same state.
        holder.nameView.setOnClickListener {
            if (holder.nameView.isSelected) {
                holder.nameView.isSelected = false
                holder.nameView.setBackgroundResource(R.drawable.bg_approve_filter_platforms_selected)
                holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.approve_filter_selected))
                // Tapping an unchosen chip needs a non-null platformCode; the code is stored as
                // both the key and the value, which is the form the check at bind time expects.
                platformsSelected[localSort!!] = localSort
                println(platformsSelected)
            } else {
                holder.nameView.isSelected = true
                holder.nameView.setBackgroundResource(R.drawable.bg_approve_filter_unselected)
                holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.approve_text_color_common))
                platformsSelected.remove(localSort)
                println(platformsSelected)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var nameView : TextView = view.findViewById(R.id.tv_name)!!
    }
}
