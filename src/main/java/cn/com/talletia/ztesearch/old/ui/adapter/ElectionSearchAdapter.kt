/*
 * Variant of the common adapter for search results that uses its own row layout, with a filter
 * icon in place of a working checkbox. Tapping a row posts an add or delete event and notifies
 * checkChangeListener at once, depending on whether ElectionStateCache already holds the item.
 * Only the first three rows are shown until toggleShowAll expands the list.
 */
package cn.com.talletia.ztesearch.old.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.ui.ElectionIndexActivity
import cn.com.talletia.ztesearch.old.utils.ElectionStateCache
import org.greenrobot.eventbus.EventBus

class ElectionSearchAdapter(private val searchContext:Context): ElectionCommonAdapter(searchContext){
    var showAll=false
    override fun inflateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
       return createSearchViewHolder(parent,viewType)
    }

    /**
     * Both creation paths are overridden so that every holder is a SearchViewHolder, which
     * bindSelection relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       return createSearchViewHolder(parent,viewType)
    }

    fun createSearchViewHolder(parent: ViewGroup,viewType: Int):SearchViewHolder{
        val view = LayoutInflater.from(searchContext).inflate( R.layout.election_item_election_search, parent, false)
        return SearchViewHolder(view)
    }

    /**
     * Replaces the checkbox logic entirely; the selection limit is not applied here, and
     * checkChangeListener must be set before a selectable row is tapped.
     */
    override fun bindSelection(holder: CommonViewHolder, item: ElectionItem) {
        if(holder is SearchViewHolder){
            val filterView=holder.filterView
            // Reset to a default for recycled holders; for cached or locked rows, Glide then loads
            // the filter icon over it.
            filterView.setImageResource(R.drawable.election_action_btn)
            if (ElectionStateCache.isSelectable(item)) {
                if (ElectionStateCache.isViewCached(item)) {
                    //已加入选人列表
                    loadFilterIcon(item, filterView)
                    filterView.visibility = View.VISIBLE
                    //点击事件，回撤选中项
                    holder.itemView.setOnClickListener {
                        EventBus.getDefault().post(ElectionIndexActivity.ElectionDelEvent(item.originData!!))
                        checkChangeListener!!.onItemCheckChanged(item, false)
                    }
                } else {
                    //未选
                    filterView.visibility = View.GONE
                    holder.itemView.setOnClickListener {
                        EventBus.getDefault().post(ElectionIndexActivity.ElectionAddEvent(item.originData!!))
                        checkChangeListener!!.onItemCheckChanged(item, true)
                    }
                }
            } else {
                loadFilterIcon(item, filterView)
                filterView.visibility = View.VISIBLE
                // Rows that cannot be selected show the filter icon and ignore taps.
                holder.itemView.setOnClickListener { }
            }
        }
    }






    private fun loadFilterIcon(item: ElectionItem,view: ImageView) = GlideUtils.loadImage(searchContext, R.drawable.election_select_filter,view)



    /**
     * 切换是否显示全部条目
     */
    fun toggleShowAll(){
        // Setting showAll directly does not refresh the list; this path calls notifyDataSetChanged
        // because the item count changes.
        showAll=!showAll
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
       return if(showAll){
            super.getItemCount()
        }else{
           // In the collapsed view, 10 results show 3 rows and 2 results show 2.
           Math.min(3,list.size)
        }
    }

    /**
     * 自定义ViewHolder
     */
    inner class SearchViewHolder(itemView: View):ElectionCommonAdapter.CommonViewHolder(itemView){
        val filterView = itemView.findViewById<View>(R.id.election_filter) as ImageView
    }

    companion object
}
