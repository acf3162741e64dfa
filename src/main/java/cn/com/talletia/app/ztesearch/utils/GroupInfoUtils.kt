/*
 * Converts message-module DetailGroup records into search GroupInfo beans and binds one GroupInfo
 * into a list row. toGroupInfoList maps each group through toGroupInfo, which copies name, URI and
 * hit flag and converts members via toMemberItems. bindGroupInfo then shows the highlighted name,
 * a member line only when the name was hit and members exist, and the group icon.
 */
package cn.com.talletia.app.ztesearch.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.GroupInfo
import cn.com.talletia.app.ztesearch.bean.GroupMemberItem
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.DetailGroup
import cn.com.talletia.router.message.bean.GroupMemberInfo
import com.chad.library.adapter.base.viewholder.BaseViewHolder

object GroupInfoUtils {

private val messageServiceLazy:Lazy<IMessageInterface> = lazy {
    ARouterUtils.getRouterService<IMessageInterface>("/cn_com_talletia_message/messageService")
}
fun toGroupInfoList(goups: List<DetailGroup>): MutableList<GroupInfo> {
    val groups = mutableListOf<GroupInfo>()
    // The loop index is stored in each GroupInfo, so the first group gets 0, the second 1, and so
    // on.
    for (i in 0 until goups.size){
        groups.add(toGroupInfo(goups[i], i))
    }
    return groups
}

fun toGroupInfo(group: DetailGroup, i:Int): GroupInfo {
    return  GroupInfo(
        group.groupName,
        group.groupUri,
        group.isHitGroupMember,
        toMemberItems(group.groupMemberList),
            i
    )
}

private fun toMemberItems(list: List<GroupMemberInfo>?): List<GroupMemberItem> {
    val members = mutableListOf<GroupMemberItem>()
    // A null member list yields an empty list rather than null.
    list?.forEach {
        members.add(toMemberItem(it))
    }
    return members
}

private fun toMemberItem(it: GroupMemberInfo):GroupMemberItem {
    return GroupMemberItem(
        it.memberId,
        it.memberName,
        it.memberNameEn
    )
}

fun bindGroupInfo(
    context: Context,
    keyword: String,
    helper: BaseViewHolder,
    info: GroupInfo?
) {
    info?.let {
        val groupNameStr = StringUtils2.trim(info.groupName)
        helper.setText(
            R.id.tv_group_name,
            StringUtils2.highlightKeyword(
                groupNameStr,
                keyword,
                context
            )
        )
        // The space tips view is hidden for every group row.
        helper.getView<View>(R.id.space_tips).visibility = View.GONE
        if (it.isHitGroupName && info.groupMemberlist!=null && !info.groupMemberlist!!.isNullOrEmpty()) {
            helper.getView<View>(R.id.member_ll).visibility = View.VISIBLE
            val memberStrList = mutableListOf<String>()
            info.groupMemberlist?.forEach {
                // Name and ID are joined with no separator, e.g. "Li" and "1001" give "Li1001",
                // which highlightList then searches for the keyword.
                memberStrList.add(it.memberName + it.memberId)
            }
            helper.setText(
                R.id.tv_group_content,
                StringUtils2.highlightList(
                    memberStrList,
                    keyword,
                    context
                ))
        } else {
            helper.getView<View>(R.id.member_ll).visibility = View.GONE
        }


        val iconView = helper.getView<ImageView>(R.id.iv_group_icon)
        HttpImageUtils.loadGroupIcon(
            iconView,
            info.groupUri ?: ""
        )
    }
}
}
