/*
 * Shows a list of version records, each row holding a title in the current language and a
 * formatted publish date. Tapping a row opens a detail screen and passes it both language
 * variants. Callers replace the whole list with setItems or grow it with appendItems, and both
 * notify the RecyclerView so it redraws. Every row uses one holder type, created in createHolder
 * and filled in bindHolder.
 */
package cn.com.talletia.app.settings.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.netentity.VersionRecordInfo
import cn.com.talletia.app.settings.ui.SettingVersionRecordDetailActivity
import cn.com.talletia.app.settings.utils.DateConverter
import cn.com.talletia.framework.data.utils.LanguageUtils

class VersionRecordAdapter(private val mContext: Context) : BaseRecyclerViewAdapter<VersionRecordInfo, RecyclerView.ViewHolder>(
    mContext
) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates VersionRecordHolder.
        bindHolder(holder as VersionRecordHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    = createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int): VersionRecordHolder{
        // Inflating against the parent applies the item root's XML layout size.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_version_record_list, parent, false)
        return VersionRecordHolder(view)
    }

    fun bindHolder(holder: VersionRecordHolder, position: Int){
        val info: VersionRecordInfo = list[position] as VersionRecordInfo
        holder.titleView.text = if (LanguageUtils.isEnglish()) info.titleEn else info.titleCn
        holder.dateView.text = DateConverter.formatMillis(info.publishTime.toLong())

        // The listener is set again on every bind, so a recycled row captures the record now shown
        // at this position and not the one it held before.
        holder.itemView.setOnClickListener {
            //进入版本修订记录详情页
            val intent = Intent(mContext, SettingVersionRecordDetailActivity::class.java)
            intent.putExtra("detail_cn", info.detailCn)
            intent.putExtra("detail_en", info.detailEn)
            intent.putExtra("title_cn", info.titleCn)
            intent.putExtra("title_en", info.titleEn)
            mContext.startActivity(intent)
        }
    }

    /**
     * Synchronized on the adapter and shared with appendItems, so a replace and an append cannot
     * interleave; a null or empty list clears the rows.
     */
    @Synchronized
    fun setItems(itemList: List<VersionRecordInfo?>?) {
        if (itemList == null || itemList.isEmpty()) {
            list.clear()
            notifyDataSetChanged()
        }
        if (list == null || itemList == null || itemList.isEmpty()) {
            return
        }
        list.clear()
        list.addAll(itemList)
        notifyDataSetChanged()
    }

    @Synchronized
    fun appendItems(appendList: List<VersionRecordInfo?>?) {
        if (list == null || appendList == null || appendList.isEmpty()) {
            return
        }
        //插入的列表的开始位置
        val positionStart = itemCount
        //插入的列表的项目数量
        val itemCount = appendList.size
        // positionStart was read before addAll, so with 10 rows shown and 5 appended the notified
        // range is positions 10 to 14.
        list.addAll(appendList)
        notifyItemRangeInserted(positionStart, itemCount)
    }

    inner class VersionRecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        var dateView: TextView

        /**
         * Views are looked up once per holder, so binding does not search the view tree again.
         */
        init {
            titleView = itemView.findViewById<TextView>(R.id.item_tv_version_title)
            dateView = itemView.findViewById<TextView>(R.id.item_tv_version_date)
        }
    }
}
