package cn.com.talletia.app.zteaccount.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.app.zteaccount.R

class DecorationRvAdapter(mContext: Context, private val isShowPoint: Boolean) : BaseRecyclerViewAdapter<Any, RecyclerView.ViewHolder>(mContext) {

    interface OpenViewListener{
        fun onOpenView(position:Int,openView:DecorationInfo.OpenViewInfo?,id:String?)
    }

    var listener:OpenViewListener? = null

    inner class DecorationHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_decoration_img)
        val point: TextView = view.findViewById(R.id.item_decoration_point)
        val layout: RelativeLayout = view.findViewById(R.id.item_decoration_layout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as DecorationHolder,position)
    }

    fun bindHolder(holder:DecorationHolder,position:Int){
        // Throws if the entry is null or not a DecorationInfo, so the list must hold only
        // DecorationInfo items.
        val info = list[position]!! as DecorationInfo
        // Both branches set visibility because holders are reused. Without GONE, a point from an
        // earlier row would stay.
        if(isShowPoint && info.status == 0 ){
            holder.point.visibility = View.VISIBLE
        }else{
            holder.point.visibility = View.GONE
        }
        GlideUtils.loadImage(context,info.medalIcon,holder.image)
        // The listener is read at click time, so one set after binding still gets clicks. The
        // position passed is the one captured at bind.
        holder.layout.setOnClickListener {
            listener?.onOpenView(position,info.openView,info.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent,viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): DecorationHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.personal_item_decoration,null)
        return DecorationHolder(view)
    }
}
