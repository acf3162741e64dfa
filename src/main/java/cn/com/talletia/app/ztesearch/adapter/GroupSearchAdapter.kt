/*
 * Binds group results by handing each GroupInfo to GroupInfoUtils.bindGroupInfo. The call passes
 * the adapter context and the current keyword, with "" when getKeyword returns null.
 */
package cn.com.talletia.app.ztesearch.adapter

import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.bean.GroupInfo
import cn.com.talletia.app.ztesearch.utils.GroupInfoUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 群聊结果适配器
 */
class GroupSearchAdapter(keyword: String) : BaseCategoryAdapter<GroupInfo>(keyword, R.layout.item_search_group) {

    override fun bindData(holder: BaseViewHolder, o: GroupInfo) {
        val info = o as GroupInfo
        bindGroup(holder, info)
    }

    /**
     * Contains no logic of its own; all layout work happens in GroupInfoUtils.
     */
    protected fun bindGroup(helper: BaseViewHolder, item: GroupInfo) {
        GroupInfoUtils.bindGroupInfo(context, getKeyword() ?: "", helper, item)
    }
}
