/*
 * Handles clicks on contact search results, in both plain and space-scoped search. A FixItemInfo
 * entry records a category search and opens the contact search screen with the keyword, adding the
 * space id in the scoped case. A ContactInfo entry shows that person's profile through the lazily
 * routed account service. It then asks ContactTopRepository to put the contact on top for the
 * current user, and finally reports the click to SearchTrackManager. One repository instance is
 * created per handler and shared by both entry points.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.content.Context
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.bean.FixItemInfo
import cn.com.talletia.app.ztesearch.contact.ContactSearchActivity
import cn.com.talletia.app.ztesearch.source.http.request.ElectionSetContactTopReq
import cn.com.talletia.app.ztesearch.source.search.ContactTopRepository
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.router.account.AccountInterface
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 联系人项点击处理器
 */
class ContactItemHandler : SearchClickHandler, ScopedSearchClickHandler {

    // 通过 ARouter 获取账号服务
    private val accountService: AccountInterface by lazy {
        // This runs only once, on first use. A null navigation result makes the cast below throw,
        // and the block is then retried on the next access.
        val service = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_app_account/accountService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as AccountInterface
    }
    private val contactRepository: ContactTopRepository = ContactTopRepository()

    override fun handleClick(
        fromSearch: Boolean,
        trackId: String,
        item: MultiItemEntity?,
        context: Context,
        keyword: String,
        position: Int,
        activity: SupportActivity?
    ) {
        // Dispatch is by runtime class rather than itemType, so a null item or any other class
        // falls into the empty branch.
        when (item) {
            is FixItemInfo -> {
                SearchTrackManager.searchFromCateory(ItemType.CONTACT)
                ContactSearchActivity.startWithKeyword(context, keyword)
            }

            is ContactInfo -> {
                // The tracked position is the item's own itemNo unless that is -1, in which case
                // the adapter position is used. For example, itemNo 4 is tracked as 4, while
                // itemNo -1 at position 2 is tracked as 2.
                accountService?.let { accountService ->
                    val pos = if (item.itemNo == -1) position else item.itemNo
                    accountService.showPersonalInfo(
                        context,
                        item.employeeShortId
                    )
                    // The request holds the current user's id and a one-element list with this
                    // contact's id. It is issued after the profile has been opened.
                    contactRepository.setContactTop(
                        ElectionSetContactTopReq(
                            AccountApiUtils.getServer().getCurrentUserId(),
                            listOf(item.employeeShortId)
                        )
                    )
                    // A contact with no source is reported with the source "contact".
                    SearchTrackManager.startTrackItemClick(
                        trackId,
                        item.employeeShortId,
                        pos,
                        ItemType.CONTACT,
                        fromSearch,
                        sources = listOf(item.sources ?: "contact")
                    )
                }
            }

            else -> {}
        }
    }

    override fun handleScopedClick(
        fromSearch: Boolean,
        trackId: String,
        item: MultiItemEntity?,
        spaceId: String,
        context: Context,
        keyword: String,
        position: Int,
        activity: SupportActivity?
    ) {
        when (item) {
            is FixItemInfo -> {
                SearchTrackManager.searchFromCateory(ItemType.CONTACT)
                ContactSearchActivity.startWithKeywordAndSpace(context, keyword, spaceId)
            }

            is ContactInfo -> {
                // The scoped path tracks the raw adapter position with no itemNo fallback. It also
                // passes spaceId to the tracker along with the source list.
                accountService.showPersonalInfo(
                    context,
                    item.employeeShortId
                )
                contactRepository.setContactTop(
                    ElectionSetContactTopReq(
                        AccountApiUtils.getServer().getCurrentUserId(),
                        listOf(item.employeeShortId)
                    )
                )
                SearchTrackManager.startTrackItemClick(
                    trackId,
                    item.employeeShortId,
                    position,
                    ItemType.CONTACT,
                    fromSearch,
                    spaceId,
                    listOf(item.sources ?: "contact")
                )
            }

            else -> {}
        }
    }
}
