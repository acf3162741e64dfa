/*
 * Binds space results through SpaceItemBinder and changes loaded spaces in place. It can set
 * member counts, page counts and the pinned state. Each update runs under a private lock and then
 * notifies the list. Count updates refresh the whole list, while pinning refreshes only the row
 * that changed. Count entries are matched to spaces by spaceId against id, and entries with no
 * match are ignored.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.text.TextUtils
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.bean.ItemSortable
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.bean.SpaceMemberCountInfo
import cn.com.talletia.app.ztesearch.bean.SpacePageCountInfo
import cn.com.talletia.app.ztesearch.utils.SpaceItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 空间结果适配器
 */
class SpaceSearchAdapter(keyword: String) : BaseCategoryAdapter<SpaceInfo>(keyword, R.layout.item_space_about_me) {

    private val keyword: String
    /**
     * Keeps the three update methods from running at once; the binding path does not take this
     * lock.
     */
    private val lock: Any

    init {
        this.keyword = keyword
        // Taps on the fav view go to the child-click listener.
        addChildClickViewIds(R.id.fav)
        lock = Any()
    }

    override fun bindData(holder: BaseViewHolder, o: SpaceInfo) {
        val info = o as SpaceInfo
        bindSpace(holder, info)
    }

    fun updateMemberCounts(memberList: List<SpaceMemberCountInfo>) {
        synchronized(lock) {
            for (spaceInfo in data) {
                for (countInfo in memberList) {
                    // Every space is compared with every entry, so when two entries share a
                    // spaceId, the last valid one wins.
                    if (TextUtils.equals(countInfo.spaceId, spaceInfo.id)) {
                        countInfo.count?.let {
                            // Only non-empty, all-digit counts are applied: "12" sets 12, while ""
                            // or "1a" keeps the old value. A digit string beyond Int range, such
                            // as "3000000000", makes toInt throw.
                            if (!TextUtils.isEmpty(countInfo.count) && TextUtils.isDigitsOnly(countInfo.count)) {
                                spaceInfo.memberCount = countInfo.count?.toInt()
                            }
                        }
                    }
                }
            }
            // The whole list is refreshed even when no entry matched.
            notifyDataSetChanged()
        }
    }

    fun setSpaceOnTop(spaceId: String, isTop: Boolean) {
        synchronized(lock) {
            // Only rows of item type 33 are compared by id.
            val itemCount = itemCount
            for (position in 0 until itemCount) {
                val item = getItem(position)
                // 33 为空间类型条目
                if (item.itemType == 33) {
                    if (item.id == spaceId) {
                        // The pinned state is stored as 1 or 0.
                        item.onTop = if (isTop) 1 else 0
                        notifyItemChanged(position)
                        // Stops at the first match, so a later row with the same id keeps its old
                        // state.
                        break
                    }
                }
            }
        }
    }

    fun updatePageCounts(pageList: List<SpacePageCountInfo>) {
        synchronized(lock) {
            for (space in data) {
                for (pageCount in pageList) {
                    if (TextUtils.equals(pageCount.spaceId, space.id)) {
                        // The value is copied as given, with no check, and the last matching entry
                        // wins.
                        space.pageCount = pageCount.pageCount
                    }
                }
            }
            notifyDataSetChanged()
        }
    }

    protected fun bindSpace(helper: BaseViewHolder, item: SpaceInfo) {
        // The space is passed to SpaceItemBinder as an ItemSortable, together with the current
        // keyword (or "").
        SpaceItemBinder.bindSpaceItem(helper, item as ItemSortable, getKeyword() ?: "", context)
    }
}
