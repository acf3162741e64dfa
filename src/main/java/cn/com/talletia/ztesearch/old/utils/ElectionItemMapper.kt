/*
 * Converts contact, group chat, recent chat and group records into adapter items, and builds group
 * chat records from message module data. The contact and group chat mappers read a shared keyword
 * each time they convert an item. That keyword must therefore be set through setKeyword before
 * convertAll is called, or the items will reflect an older search. loadAllGroupChats wraps a
 * lookup of the message service and its group list in a Single, then converts the groups through
 * toGroupChatInfos. The mappers are exposed as RxJava functions, so callers can pass them to
 * convertAll or to stream operators.
 */
package cn.com.talletia.ztesearch.old.utils

import android.text.TextUtils
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.GroupInfo
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.ChatInfo
import cn.com.talletia.router.message.bean.DetailGroup
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.entity.ElectionLatestChattingInfo
import cn.com.talletia.ztesearch.old.entity.GroupChatInfo
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function

object ElectionItemMapper {

    /**
     * Every caller of this object shares this value, and a null value stored here is read back as
     * an empty string.
     */
    private var keyword: String? = ""

    val contactMapper: Function<ContactInfo, ElectionCommonAdapter.ElectionItem> = ContactItemMapper

    val groupChatMapper: Function<GroupChatInfo, ElectionCommonAdapter.ElectionItem> = GroupChatItemMapper

    val latestChattingMapper: Function<ElectionLatestChattingInfo, ElectionCommonAdapter.ElectionItem> = LatestChattingItemMapper

    val groupInfoMapper: Function<GroupInfo, ElectionCommonAdapter.ElectionItem> = GroupInfoItemMapper

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    private fun getKeyword(): String{
        return keyword?: ""
    }

    /**
     * Items are converted in list order. If any conversion throws, the loop stops and the items
     * converted before it are returned: a failure on the third of five inputs gives a list of two.
     */
    fun <T> convertAll(data: List<T>, function: Function<T, ElectionCommonAdapter.ElectionItem>): MutableList<ElectionCommonAdapter.ElectionItem> {
        val result = mutableListOf<ElectionCommonAdapter.ElectionItem>()
        try {
            for(item in data){
                result.add(function.apply(item))
            }
        }catch (e : Exception){

        }
        return result
    }

    /**
     * Copies eight fields of each chat into a new record and keeps the input order; an empty input
     * gives an empty list.
     */
    fun toGroupChatInfos(groups: MutableList<ChatInfo>): MutableList<GroupChatInfo> {
        val result = mutableListOf<GroupChatInfo>()
        if( !groups.isEmpty() ) {
            for (chatInfo in groups){
                val moaGroup = GroupChatInfo()
                moaGroup.employeeId = chatInfo.employeeId
                moaGroup.chatType = chatInfo.chatType
                moaGroup.groupOwner = chatInfo.groupOwner
                moaGroup.memberCount = chatInfo.memberCount
                moaGroup.name = chatInfo.name
                moaGroup.showTime = chatInfo.showTime
                moaGroup.topTime = chatInfo.topTime
                moaGroup.uri = chatInfo.uri

                result.add(moaGroup)
            }
        }
        return result
    }

    /**
     * Nothing is loaded until a subscription starts, and each subscriber runs its own service
     * lookup.
     */
    fun loadAllGroupChats(): Single<MutableList<GroupChatInfo>> {
        return Single.create(GroupChatLoader)
    }

    /**
     * Each group's uri fills both employeeId and uri, chatType is fixed to 2, and the boolean
     * member hit flag is stored as 1 or 0.
     */
    fun fromDetailGroups(groups: List<DetailGroup>): MutableList<GroupChatInfo> {
        val result = mutableListOf<GroupChatInfo>()
        if( !groups.isEmpty() ) {
            for (group in groups){
                val moaGroup = GroupChatInfo()
                moaGroup.employeeId = group.groupUri
                moaGroup.chatType = 2
                moaGroup.name = group.groupName
                moaGroup.uri = group.groupUri
                moaGroup.isHitGroupMember = if (group.isHitGroupMember) 1 else 0
                moaGroup.groupMemberList = group.groupMemberList

                result.add(moaGroup)
            }
        }
        return result
    }

    private object GroupChatLoader : SingleOnSubscribe<MutableList<GroupChatInfo>> {

        override fun subscribe(e: SingleEmitter<MutableList<GroupChatInfo>>) {
            // The service is looked up by router path at subscribe time. The log records its class
            // name, or "null", together with a short stack trace.
            val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()

            Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName?: "null"}" +
                    ", " + StackTraceUtils.formatStackTrace(3))

            // If the router returns null or an object of another type, this cast throws, and
            // Single.create passes the exception to the subscriber's onError.
            val messageService = service as IMessageInterface
            val groups = messageService.getAllGroupChat()
            e.onSuccess(toGroupChatInfos(groups.toMutableList()))
        }

    }

    private object ContactItemMapper : Function<ContactInfo, ElectionCommonAdapter.ElectionItem> {

        override fun apply(contactInfo: ContactInfo): ElectionCommonAdapter.ElectionItem {
            return toItem(contactInfo)
        }

        fun toItem(contactInfo: ContactInfo): ElectionCommonAdapter.ElectionItem {
            val item = ElectionCommonAdapter.ElectionItem(contactInfo)
            // The title is built from the contact with the current keyword passed in.
            item.title = contactInfo.getHightlightNameAndShortId(getKeyword())
            item.subtitle = contactInfo.displayDeptName
            item.iconUrl = contactInfo.electionHeadIconUrl
            return item
        }
    }

    private object GroupChatItemMapper : Function<GroupChatInfo, ElectionCommonAdapter.ElectionItem> {

        override fun apply(chat: GroupChatInfo): ElectionCommonAdapter.ElectionItem {
            return toItem(chat)
        }

        fun toItem(moaGroup: GroupChatInfo): ElectionCommonAdapter.ElectionItem {
            val item = ElectionCommonAdapter.ElectionItem(moaGroup)
            // Both the title and the subtitle are computed from the keyword as it stands at
            // conversion time.
            item.title = moaGroup.getSearchHintTitle(getKeyword())
            item.subtitle = moaGroup.getSearchHintDesc(getKeyword())
            return item
        }

    }

    private object LatestChattingItemMapper : Function<ElectionLatestChattingInfo, ElectionCommonAdapter.ElectionItem> {

        override fun apply(info: ElectionLatestChattingInfo): ElectionCommonAdapter.ElectionItem {
            return toItem(info)
        }

        /**
         * No keyword or icon is used here; the title and subtitle come straight from the record.
         */
        fun toItem(moaLatestChatting: ElectionLatestChattingInfo): ElectionCommonAdapter.ElectionItem {
            val item = ElectionCommonAdapter.ElectionItem(moaLatestChatting)
            item.title = moaLatestChatting.eName
            item.subtitle = moaLatestChatting.lastContent
            return item
        }

    }

    private object GroupInfoItemMapper : Function<GroupInfo, ElectionCommonAdapter.ElectionItem> {

        override fun apply(groupInfo: GroupInfo): ElectionCommonAdapter.ElectionItem {
            return toItem(groupInfo)
        }

        fun toItem(groupInfo: GroupInfo): ElectionCommonAdapter.ElectionItem {
            val item = ElectionCommonAdapter.ElectionItem(groupInfo)
            item.title = groupInfo.getDisplayName()
            // A non-empty parent always becomes the subtitle. Otherwise the type decides: 0, 2 and
            // 3 each pick a string resource, while 1, any other value or a null type leave the
            // subtitle unset. Example: an empty parent with type 3 gives the election_zmail_public
            // string.
            if(!TextUtils.isEmpty(groupInfo.parent)){
                item.subtitle = groupInfo.parent
            }else{
                groupInfo.type?.let {
                    when(it){
                        0 -> {
                            item.subtitle = BaseApp.instance.getString(R.string.election_from_space)
                        }
                        1-> {}
                        2 -> {
                            item.subtitle = BaseApp.instance.getString(R.string.election_zmail_private)
                        }
                        3 -> {
                            item.subtitle = BaseApp.instance.getString(R.string.election_zmail_public)
                        }
                    }
                }
            }
            // A non-empty logoIcon URL is used as the icon; otherwise the bundled group drawable
            // is set as the fallback.
            if(!TextUtils.isEmpty(groupInfo.logoIcon)){
                item.iconUrl = groupInfo.logoIcon
            }else{
                item.iconRes = R.drawable.election_icon_pub_group
            }
            return item
        }

    }
}
