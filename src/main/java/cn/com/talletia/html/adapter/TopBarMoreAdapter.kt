/*
 * Binds a list of TopBarBt entries into item_more_topbar rows, each with an icon and a title, and
 * reports row taps to an optional ItemClickListener. The constructor copies the given data into
 * the base adapter's list, and onCreateViewHolder and onBindViewHolder delegate to
 * inflateViewHolder and bindItem. Local entries show a bundled drawable and their name. Other
 * entries go through bindButton, which picks an icon row or a text-only row by btType, applies the
 * visible flag and loads the icon URL with Glide. The listener is read when a tap happens, so it
 * can be set after binding.
 */
package cn.com.talletia.html.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.app.html.R
import cn.com.talletia.html.bean.TopBarBt
import cn.com.talletia.html.type.EnumBtType
import cn.com.talletia.html.type.EnumIsUsable
import cn.com.talletia.html.type.EnumIsVisible

/**
 * Class: [TopBarMoreAdapter] 顶部栏更多菜单列表适配器
 */
class TopBarMoreAdapter : BaseRecyclerViewAdapter<TopBarBt, RecyclerView.ViewHolder>{
    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    private var clickListener: ItemClickListener<TopBarBt>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates a TopBarMoreViewHolder.
        bindItem(holder as TopBarMoreViewHolder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent,viewType)
    }

    constructor(context: Context,data: List<TopBarBt>) : super(context) {
        // Items are appended into the base adapter's list, so later changes to the data list
        // itself are not seen.
        list.addAll(data)
    }

    fun inflateViewHolder(parent: ViewGroup,viewType: Int): TopBarMoreViewHolder {
        // With a null parent, the inflated row drops the root layout params declared in
        // item_more_topbar.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_more_topbar, null)
        return TopBarMoreViewHolder(itemView)
    }

    fun bindItem(holder: TopBarMoreViewHolder,position: Int) {

        // An empty list or an out-of-range position returns without binding, which leaves the
        // recycled row showing its old content.
        if (list == null || list.isEmpty() || position >= list.size) {
            return
        }

        val bean = list[position] as TopBarBt
        if(bean==null){
            return
        }

        // isUsable is true for any usable value other than UNUsable's.
        var isUsable =  EnumIsUsable.UNUsable.value != bean.usable
        if(!bean.isLocal){
            bindButton(holder,bean)
        }else{
            holder.getIcon().setImageResource(bean.ivResourceId)
            holder.getTitle().setText(bean.name)
            holder.getIcon().setVisibility(View.VISIBLE)
            holder.getTitle().setVisibility(View.VISIBLE)
            holder.getTitle().setTextColor(if (isUsable) ContextCompat.getColor(context,R.color.service_shortcut_gray)
                                                                            else ContextCompat.getColor(context,R.color.service_shortcut_gray))
        }

        // The listener receives the position captured at bind time, not the holder's current
        // adapter position.
        holder.getItemLayout().setOnClickListener {
            if (clickListener != null) {
                clickListener!!.onItemClick(position, bean)
            }
        }
    }

    private fun bindButton(holder: TopBarMoreViewHolder, bt : TopBarBt) {

        val btType = bt.btType
        var isUsable = EnumIsUsable.UNUsable.value != bt.usable

        // visible is true only when bt.visible equals VISIBLE's value, so a null visible hides the
        // views.
        var visible = EnumIsVisible.VISIBLE.value.equals(bt.visible)

        if (EnumBtType.ICON.value.equals(btType)) {
            val textValue = bt.name
            if (!TextUtils.isEmpty(textValue)) {
                holder.getTitle().text = textValue
                holder.getTitle().setVisibility(View.VISIBLE)
            } else {
                holder.getTitle().setVisibility(View.GONE)
            }
            holder.getTitle().setTextColor(if (isUsable) ContextCompat.getColor(context,R.color.service_shortcut_gray) else ContextCompat.getColor(context,R.color.service_shortcut_gray))
            // These lines override the text-based title visibility set above. The icon's
            // visibility is then decided again below by whether an icon URL exists.
            holder.getIcon().setVisibility(if (visible) View.VISIBLE else View.GONE)
            holder.getTitle().setVisibility(if (visible) View.VISIBLE else View.GONE)
            var iconUrl: String? = null
            // Usable entries take iconusable and all others take iconunusable. For example, a
            // usable value equal to UNUsable's value picks iconunusable.
            iconUrl = if (isUsable) bt.iconusable else bt.iconunusable
            if (iconUrl != null) {
                // The icon_bar_add mipmap shows while the image loads and if loading fails, with
                // animation turned off.
                GlideUtils.loadImage(context, iconUrl,
                    holder.getIcon(),
                    GlideOptions.Builder().apply { placeHolderResId(R.mipmap.icon_bar_add)
                        errorResId(R.mipmap.icon_bar_add) ; donAnimate()}.build())
                holder.getIcon().setVisibility(View.VISIBLE)
            } else {
                holder.getIcon().setVisibility(View.GONE)
            }
        } else {
            // Any btType other than ICON gives a text-only row, and its title follows the visible
            // flag.
            holder.getTitle().setVisibility(if (visible) View.VISIBLE else View.GONE)
            holder.getIcon().setVisibility(View.GONE)
            holder.getTitle().text = bt.name
            holder.getTitle().setTextColor(if (isUsable) context.getResources().getColor(R.color.service_shortcut_gray) else context.getResources().getColor(R.color.service_shortcut_gray))
        }
    }

    /**
     * Replaces any earlier listener. Rows that are already bound see the new one on their next
     * tap.
     */
    fun setClickListener(mOnClickListener: ItemClickListener<TopBarBt>) {
        clickListener = mOnClickListener
    }

    /**
     * 更多菜单条目的ViewHolder
     */
    inner class TopBarMoreViewHolder: RecyclerView.ViewHolder {

        /**
         * The row's views are looked up once in the constructor, so each bind reuses them without
         * another search.
         */
        private val itemLayout: RelativeLayout
        private val icon: ImageView
        private val title: TextView
        private val divider: TextView

        /**
         * Each cast throws if item_more_topbar lacks a view with that id and type.
         */
        constructor(itemView: View) : super(itemView){
            itemLayout = itemView.findViewById<View>(R.id.item_more_topbar) as RelativeLayout
            icon = itemView.findViewById<View>(R.id.iv_more_topbar) as ImageView
            title = itemView.findViewById<View>(R.id.tv_more_topbar) as TextView
            divider = itemView.findViewById<View>(R.id.line) as TextView
        }

        /**
         * @return itemLayout
         */
        fun getItemLayout(): RelativeLayout {
            return itemLayout
        }

        /**
         * @return icon
         */
        fun getIcon(): ImageView {
            return icon
        }

        /**
         * @return title
         */
        fun getTitle(): TextView {
            return title
        }
    }
}
