/*
 * Shows a share-target picker: the share payload arrives as a JSON string argument and is parsed
 * into jsonData, which drives a query for business chat groups, while the recent-chat list is
 * fetched separately. Both requests run through ShareManager on the io scheduler and report back
 * on the main thread through the two transformer objects, and every subscription is registered on
 * shareManager. Recent chats are paged by a PageDataSource created on the first load and read
 * again by manual load-more. Picking a row goes to the hosting ShareBridgeActivity, while the
 * create button and a bad payload end the session through the RN container callback with "1" or
 * "0".
 */
package cn.com.talletia.ztesearch.old.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.app.base.data.api.model.ItemModel
import cn.com.talletia.framework.base.mvp.PresentationFragment
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.rn.RNContainerInterface
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.entity.ElectionLatestChattingInfo
import cn.com.talletia.ztesearch.old.share.BusinessChatGroupResponse
import cn.com.talletia.ztesearch.old.share.PageDataSource
import cn.com.talletia.ztesearch.old.share.ShareManager
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter
import cn.com.talletia.ztesearch.old.utils.DensityUtils
import cn.com.talletia.ztesearch.old.utils.ElectionItemMapper
import cn.com.talletia.ztesearch.old.utils.ElectionLog

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_share_bridge_main.*

import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.TimeUnit

/**
* Share and choose main selection fragment.
*/
class ShareBridgeMainFragment : PresentationFragment() {

    companion object {
        /**
         * Arguments are attached only for a non-empty string; with null or an empty string the
         * fragment has no arguments, so parseArguments fails on the null Bundle, catches the
         * exception, and closes the session with result "0".
         */
        fun newInstance(data: String?): ShareBridgeMainFragment {
            val shareBridgeMain = ShareBridgeMainFragment()

            if (!TextUtils.isEmpty(data)) {
                val args = Bundle()
                args.putString("data", data)
                shareBridgeMain.arguments = args
            }

            return shareBridgeMain
        }
    }

    /**
    * Recently chat list adapter.
    */
    private lateinit var adapter: ElectionCommonAdapter

    /**
    * Page data source.
    */
    private val pageSize = 20
    /**
     * Created inside the first recent-chat request and read by loadMoreChattings; it stays null
     * until that request's map step runs, and load-more treats null as a failed load.
     */
    private var pageDataSource: PageDataSource<ElectionLatestChattingInfo>? = null

    /**
    * IM chatting service.
    */
    private val messageService: IMessageInterface by lazy {
        // Resolved through ARouter on first access, which happens in addChatGroupItem when group
        // portraits are filled; the resolved class name and a short stack trace are logged for
        // routing diagnosis.
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = "
                + "${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as IMessageInterface
    }

    /**
    * Like share service.
    */
    private lateinit var shareManager: ShareManager

    /**
    * Field: data.
    */
    private var jsonData: JSONObject? = null

    /**
    * Inflate the fragment layout.
    */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout
                .fragment_share_bridge_main, container, false)
    }

    /**
    * Initialize data and listeners.
    */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are parsed before listeners are bound, so a missing payload finishes the
        // session before any interaction.
        parseArguments()
        bindListeners()
    }

    /**
    * Load data.
    */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // shareManager must be assigned before either loader, since both subscribe through it and
        // register their disposables on it.
        shareManager = ShareManager.getIns()
        loadChatGroupExist()
        loadRecentChats()
    }

    /**
    * Parse jsonData.
    */
    private fun parseArguments() {
        try {
            val data = arguments!!.getString("data")
            jsonData = JSONObject(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // jsonData stays null when the argument is missing or is not valid JSON, because
        // JSONObject(data) throws and the catch swallows it.
        if (jsonData == null) {
            showToast(R.string.tips_params_error)
            finishWithResult("0")
        }
    }

    /**
    * Finish the share session and call back the result.
    */
    private fun finishWithResult(result: String) {
        // The RN container service receives the result string ("1" for creating a new chat, "0"
        // for a parameter error) before the host activity is finished.
        val service = ARouter.getInstance().build("/cn_com_talletia_rn/rnService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_rn/rnService = "
                + "${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        val rnService = service as RNContainerInterface
        rnService.shareRNPersonBridgeCallBack(result)
        activity?.finish()
    }

    /**
    * Set up listeners.
    */
    private fun bindListeners() {
        // Create a new chat.
        this.createNewChatting.setOnClickListener{
            finishWithResult("1")
        }

        // Pull-to-refresh and auto load-more are off, so further pages come only from a manual
        // pull-up that calls loadMoreChattings.
        shareBridgeRefresh.setEnableRefresh(false)
        shareBridgeRefresh.setEnableAutoLoadMore(false)
        shareBridgeRefresh.setDisableContentWhenRefresh(false)
        shareBridgeRefresh.setDisableContentWhenLoading(true) // 是否在加载的时候禁止列表的操作
        shareBridgeRefresh.setEnableFooterTranslationContent(true) // 是否启用Footer的平移
        shareBridgeRefresh.setOnLoadMoreListener { loadMoreChattings() }
    }

    /**
    * Load whether the chat group exist.
    */
    private fun loadChatGroupExist() {
        Log.d("ShareManager", "请求是否有群聊")
        // Without share data there is nothing to query.
        val data = jsonData ?: return
        val disposable = shareManager.requestChatGroupExist(context!!, data)
                .compose(BusinessChatGroupTransformer)
                .subscribe(
                        fun(it: BaseListResponse<BusinessChatGroupResponse>?) {
                            // Only a successful response with a non-empty bo list renders groups;
                            // every other outcome, including an error, passes null, which leaves
                            // the group section untouched.
                            if (it != null && it.isSuccess && it.bo != null && !it.bo!!.isEmpty()) {
                                showBusinessChatGroups(it.bo)
                            } else {
                                showBusinessChatGroups(null)
                            }
                        },
                        fun(it: Throwable) {
                            showBusinessChatGroups(null)
                        })

        shareManager.addDisposable(disposable)
    }

    /**
    * Load recently chats.
    */
    private fun loadRecentChats() {
        Log.d("ShareManager", "请求最近聊天")
        val disposable = shareManager.queryLatestChatting()
                .map {
                    // This map runs on the io thread chosen by LatestChattingTransformer, since
                    // subscribeOn affects the whole upstream; it wraps the full list in a
                    // PageDataSource with page size 20 and emits only the first get() result.
                    pageDataSource =
                            PageDataSource(pageSize, it)
                    pageDataSource!!.get()
                }
                .compose(LatestChattingTransformer)
                .subscribe(
                        fun(result: List<ElectionLatestChattingInfo>?,
                            throwable: Throwable?) {
                            Log.d("ShareManager", "请求最近聊天 -> Finish")
                            // A failed or empty first load builds no adapter and leaves the list
                            // empty.
                            if (throwable != null || result == null || result.isEmpty()) {
                                // Data request failure or Data is blank.
                            } else {
                                showRecentChats(result)
                            }
                        }

                )

        shareManager.addDisposable(disposable)
    }

    /**
    * Load more chattings method
    */
    private fun loadMoreChattings() {
        val source = pageDataSource
        if (source == null) {
            shareBridgeRefresh.finishLoadMore(false)
            return
        }
        // Single.just evaluates source.get() immediately on the calling thread, so the next batch
        // is taken before the 150 ms delay; the delay only postpones delivery to the main thread.
        val dis = Single
                .just(source.get())
                .delay(150, TimeUnit.MILLISECONDS)
                .compose(LatestChattingTransformer)
                .subscribe(
                        fun(it: List<ElectionLatestChattingInfo>) {
                            // A non-empty batch is mapped and passed to the adapter; an empty
                            // batch still reports a successful finish, since running out of pages
                            // is not treated as an error.
                            if (!it.isEmpty()) {
                                adapter.updateAll(ElectionItemMapper.convertAll(it,
                                        ElectionItemMapper
                                                .latestChattingMapper))
                                shareBridgeRefresh.finishLoadMore(true)
                            } else {
                                shareBridgeRefresh.finishLoadMore(true)
                                shareBridgeRefresh.setEnableAutoLoadMore(false)
                            }
                        },
                        {
                            // Errors report a failed finish so the footer resets, and are logged.
                            shareBridgeRefresh.finishLoadMore(false)
                            ElectionLog.error(TAG, "Load more recently chat failure. ", it)
                        }
                )

        shareManager.addDisposable(dis)
    }

    /**
    * Show recently chat list.
    */
    private fun showRecentChats(data: List<ElectionLatestChattingInfo>) {
        // A fresh adapter is built on each call; bindSelection replaces the checkbox drawable with
        // a transparent color so rows show no selection box, and a click goes to
        // ShareBridgeActivity.onItemClick only when that is the host.
        adapter = object : ElectionCommonAdapter(context!!) {
            override fun bindSelection(holder: CommonViewHolder, item: ElectionItem) {
                holder.checkBox.setButtonDrawable(R.color.transparent)
                holder.itemView.setOnClickListener {
                    if (activity is ShareBridgeActivity) {
                        val ac = activity as ShareBridgeActivity
                        ac.onItemClick(item)
                    }
                }
            }
        }
        // Nested scrolling is disabled so the RecyclerView does not take nested scroll events from
        // its parent.
        recentlyChat.isNestedScrollingEnabled = false
        recentlyChat.layoutManager = LinearLayoutManager(activity as Context?)
        recentlyChat.adapter = adapter
        adapter.updateAll(ElectionItemMapper.convertAll(data,
                ElectionItemMapper.latestChattingMapper))
    }

    /**
    * Show businessChat Group list
    */
    private fun showBusinessChatGroups(groups: List<BusinessChatGroupResponse>?) {
        // Null or empty input returns early, so existing group views are kept rather than cleared.
        if (groups == null || groups.isEmpty()) {
            return
        }

        // Clear all items.
        this.businessChatGroupListView.removeAllViews()

        val groupRoot = this.businessChatGroupListView
        // Resulting order: header at index 0, then each group row followed by its divider, then a
        // 10 dp gray spacer at the bottom.
        addGroupHeader(groupRoot)

        for (chatGroup in groups) {
            addChatGroupItem(chatGroup)
        }

        val spanView = View(context)
        spanView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.bg_activity_gray))
        this.businessChatGroupListView.addView(spanView,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dipToPx(context!!, 10f)))
    }

    /**
    * Add header item of the group chat list.
    */
    private fun addGroupHeader(group: ViewGroup) {
        val header = TextView(activity)
        header.setBackgroundColor(Color.WHITE)
        // Sizes are converted from dp, so on a 2x density screen the 30 dp height becomes 60 px
        // and the 10 dp margins become 20 px; the header is inserted at index 0 so it sits above
        // the rows.
        header.height = DensityUtils.dpToPx(activity, 30F)
        header.setTextColor(Color.parseColor("#7C868D"))
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        header.text = getString(R.string.binding_chat_group)
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(DensityUtils.dpToPx(activity, 10F),
                DensityUtils.dpToPx(activity, 10F), 0, 0)
        group.addView(header, 0, lp)
    }

    /**
    * Add chat group item to the chat group list.
    */
    private fun addChatGroupItem(chatGroup: BusinessChatGroupResponse) {
        // Inflated with attachToRoot false, and the view is added to the list later with explicit
        // sizes.
        val groupItem = LayoutInflater.from(activity)
                .inflate(R.layout.item_business_chat_group,
                        this.businessChatGroupListView, false)
        val chatGroupIcon = groupItem.findViewById<ImageView>(R.id.chat_group_icon)

        messageService.fillGroupPortrait(context!!, chatGroup.chatGroupId, chatGroupIcon)

        val chatGroupName = groupItem.findViewById<TextView>(R.id.chat_group_name)
        chatGroupName.text = chatGroup.chatGroupName

        groupItem.setOnClickListener {
            // The clicked group is wrapped as an ItemModel with its id and name, no icon, type 0
            // and extras {"chatType":2}, so it reaches onItemClick as an ElectionItem just like a
            // recent-chat row.
            val item = ElectionCommonAdapter.ElectionItem(object : ItemModel {
                override fun getEName(): String {
                    return chatGroup.chatGroupName
                }

                override fun getEIcon(): String {
                    return ""
                }

                override fun getEExtrasJson(): String {
                    // If putOpt throws JSONException the extras fall back to an empty object
                    // string.
                    return try {
                        JSONObject().putOpt("chatType", 2).toString()
                    } catch (e: JSONException) {
                        JSONObject().toString()
                    }
                }

                override fun getEId(): String {
                    return chatGroup.chatGroupId
                }

                override fun getEType(): Int {
                    return 0
                }
            })

            if (this.activity is ShareBridgeActivity) {
                val ac = activity as ShareBridgeActivity
                ac.onItemClick(item)
            }
        }
        // addView(view, width, height): -1 is the MATCH_PARENT width and the height is a fixed 60
        // dp.
        this.businessChatGroupListView.addView(groupItem, -1, DensityUtils.dipToPx(context, 60F))

        // Add span line at the bottom of the chat group item.
        val spanLine = View(context)
        spanLine.setBackgroundColor(Color.parseColor("#E6E6E6"))
        val spanLineParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1)
        // The 1 px divider is indented 70 dp from the left.
        spanLineParams.leftMargin = DensityUtils.dipToPx(context, 70f)
        this.businessChatGroupListView.addView(spanLine, spanLineParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        // shareManager holds every disposable added by the three loaders; its onDestroy is called
        // when the fragment is destroyed.
        shareManager.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object LatestChattingTransformer :
            SingleTransformer<List<ElectionLatestChattingInfo>, List<ElectionLatestChattingInfo>> {
        override fun apply(it: Single<List<ElectionLatestChattingInfo>>)
                : SingleSource<List<ElectionLatestChattingInfo>> {
            // Work is subscribed on the io scheduler and results are observed on the main thread,
            // so subscriber callbacks can touch views.
            return it
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Same threading as LatestChattingTransformer, typed for the chat-group response.
     */
    private object BusinessChatGroupTransformer :
            SingleTransformer<BaseListResponse<BusinessChatGroupResponse>,
                    BaseListResponse<BusinessChatGroupResponse>> {
        override fun apply(it: Single<BaseListResponse<BusinessChatGroupResponse>>)
                : SingleSource<BaseListResponse<BusinessChatGroupResponse>> {
            return it
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

}
