/*
 * Handles clicks on document search results, which are acted on only in space-scoped search. In
 * the scoped path, a type 8 item is cast to DocumentInfo and opened according to its tenant.
 * Tenants "pal", "tsm" and "udm" open docUrl as an H5 page through the html service, and any other
 * tenant opens the document detail screen through the document service. Either way, the click is
 * then reported to SearchTrackManager. A type 9 item records a category search and opens
 * DocumentSearchActivity in the space. Both services are resolved lazily from ARouter, so each is
 * looked up only when its branch first runs.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.app.Activity
import android.content.Context
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.utils.HtmlUtils
import cn.com.talletia.app.ztesearch.view.document.DocumentSearchActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 文档项点击处理器
 */
class DocumentItemHandler : SearchClickHandler, ScopedSearchClickHandler {

    // 通过 ARouter 获取文档服务
    private val documentService: DocumentInterface by lazy {
        // This is looked up once, on first access. A null result makes the cast throw, and the
        // lookup is retried on the next access.
        val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_document/DocumentService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as DocumentInterface
    }

    // 通过 ARouter 获取 H5 服务
    private val htmlService: IHtmlInterfce by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_html2/htmlService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as IHtmlInterfce
    }

    /**
     * The body is empty, so document clicks from a search without a space have no effect.
     */
    override fun handleClick(
        fromSearch: Boolean,
        trackId: String,
        item: MultiItemEntity?,
        context: Context,
        keyword: String,
        position: Int,
        activity: SupportActivity?
    ) {
        // 文档没有无空间搜索的点击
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
        when (item?.itemType) {
            8 -> {
                item as DocumentInfo
                // A null tenant matches none of the listed values and takes the document-detail
                // branch.
                when (item.tenant) {
                    "pal", "tsm", "udm" -> {
                        // Both language variants of the title and the share title use the
                        // HTML-stripped title, and sharing is disabled. startHtmlActivity is
                        // called last inside apply, so it receives the fully filled params.
                        H5WorkbenchParams().apply {
                            baseUrl = item.docUrl ?: ""
                            title = item.noHtmlTitle ?: ""
                            titleEn = item.noHtmlTitle ?: ""
                            sysCode = item.syscode ?: ""
                            summary = ""
                            summaryEn = ""
                            serviceID = "zte-icenter-internal-share"
                            shareTitle = item.noHtmlTitle ?: ""
                            shareTitleEn = item.noHtmlTitle ?: ""
                            shareAble = false
                            htmlService.startHtmlActivity(this)
                        }
                    }

                    else -> {
                        println("DocumentItemHandler  ${item.tenant}")
                        // The share info takes the spaceId passed into this call rather than one
                        // from the item. The file name is the title with spaces removed by
                        // HtmlUtils, and the version is a string, or null when absent.
                        val shareInfo = ShareParamInfo()
                        shareInfo.document_id = item.docId
                        shareInfo.space_id = spaceId
                        shareInfo.file_name = HtmlUtils.removeSpaces(item.title)
                        shareInfo.version_num = item.version?.toString()

                        // context must be an Activity, or this cast throws. The language is "zh"
                        // only when the device uses simplified Chinese, and "en" otherwise.
                        documentService.openDocumentDetail(
                            context as Activity,
                            if (LanguageUtils.isSimplifiedChinese()) "zh" else "en",
                            shareInfo
                        )
                    }
                }
                // An itemNo of -1 falls back to the adapter position. For example, itemNo -1 at
                // position 1 is tracked as 1.
                val pos = if (item.itemNo == -1) position else item.itemNo
                // The tracked id is fileId when present, otherwise docId. Sources holds the
                // document type, or an empty string when the type is null.
                SearchTrackManager.startTrackItemClick(
                    trackId,
                    item.fileId ?: item.docId,
                    pos,
                    ItemType.DOCUMENT,
                    fromSearch,
                    spaceId,
                    listOf(item.type ?: "")
                )
            }
            9 -> {
                SearchTrackManager.searchFromCateory(ItemType.DOCUMENT)
                DocumentSearchActivity.startWithSpace(context, keyword, spaceId)
            }
            else -> {}
        }
    }
}
