/*
 * Runs the global search screen: it sets up the search box, a single result list and four
 * placeholder views, and reacts to LiveData from GlobalSearchAllViewModel. Typing only stores the
 * keyword in the view model. Each new track id from the view model starts a search round: it
 * resets the counters, shows the loading view and starts a timeout on the error view. Each
 * success, failure or loading signal cancels its track's timeout; successes replace the list,
 * while empty and failed responses are counted so updateEmptyState can pick the hint, no-data or
 * bad-network view. Space follow results, bus events and member or page counts flow back into
 * adapter rows, and later callbacks use the placeholder views created in initView with !!.
 */
package cn.com.talletia.app.ztesearch

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.adapter.GlobalSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchFragment
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.bean.GlobalSearchAll
import cn.com.talletia.app.ztesearch.bean.ServiceInfo
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.bean.SpaceItem
import cn.com.talletia.app.ztesearch.viewmodel.GlobalSearchAllViewModel
import cn.com.talletia.app.ztesearch.widget.CustomClearEditText
import cn.com.talletia.app.ztesearch.widget.GlobalSearchAllEmptyView
import cn.com.talletia.app.ztesearch.widget.LoadingView
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.app.ztesearch.widget.emptycatetory.DataEmptyView
import cn.com.talletia.app.ztesearch.widget.errorview.ErrorTipsView
import cn.com.talletia.app.ztesearch.utils.RecyclerUtils
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.WatermarkUtils
import cn.com.talletia.framework.data.extension.ifFalse
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.search.SearchEnumEventType
import cn.com.talletia.router.search.SearchSpaceEvent

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus

import me.yokeyword.fragmentation.SupportActivity

/**
 * @desc    : 搜索(全局)主页面
 */


class GlobalSearchAllFragment : BaseSearchFragment<GlobalSearchAllViewModel>() {
    private  var loadingView: LoadingView ?= null
    private  var dataEmptyView: DataEmptyView ? = null
    private  var errorTipsView: ErrorTipsView ? = null
    private  var emptyView: GlobalSearchAllEmptyView ? = null
    /**
     * Number of failed responses in the current round. It is reset when a new track id arrives or
     * the box is cleared, and updateEmptyState reads it.
     */
    private var errorCount = 0
    /**
     * Number of successful responses whose sorted item list came back empty. It is reset together
     * with errorCount.
     */
    private var emptyCount = 0
    /**
     * Last value from the loading LiveData. updateEmptyState shows no placeholder while this is
     * false, and every new track id sets it back to false.
     */
    private var mLocalResponse = false

    companion object {
        /**
         * @param from 用于区分从哪一个page进入
         * @param placeHolder 搜索hint
         */
        fun newInstance(from: Int, placeHolder: String?): GlobalSearchAllFragment {
            val bundle = Bundle()
            bundle.putInt("extra_from", from)
            bundle.putString("extra_placeHolder", placeHolder)
            val fragment = GlobalSearchAllFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * One adapter serves every search. The screen state is shown by swapping its empty view
     * between emptyView, loadingView, dataEmptyView and errorTipsView.
     */
    private var adapter= GlobalSearchAdapter()
    private var placeHolder: String? = ""

    private var keyword: String = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_fragment_global_search, container, false)
    }


    /**
     * Delegates to createViewModel, which uses a ViewModelProvider scoped to this fragment.
     * Repeated calls therefore return the same instance while the fragment lives.
     */
    fun obtainViewModel(): GlobalSearchAllViewModel {
        return createViewModel()
    }

    override fun initView() {
        super.initView()
        // getInt returns 0 when arguments exist but lack the key. The fallback 1 applies only when
        // the fragment has no arguments at all, for example when it was built without newInstance.
        val from = arguments?.getInt("extra_from") ?: 1
        mViewModel.setSearchType(from)

        placeHolder = arguments?.getString("extra_placeHolder")

        //水印

        val mWatermark2 = requireView().findViewById<View>(R.id.mWatermark2)
        WatermarkUtils.showWatermark(mWatermark2)

        val mCustomEditText = requireView().findViewById<CustomClearEditText>(R.id.mCustomEditText)

        // A null or empty placeHolder shows the default hint resource; any other value is shown as
        // given.
        var hint = if (TextUtils.isEmpty(placeHolder)) {
            context?.getString(R.string.zte_search_hint_search)
        } else {
            placeHolder
        }
        mCustomEditText.setHint(hint);


        // The placeholder views need a Context, so they are built here rather than at field
        // initialisation. context!! throws if the fragment is not attached.
        loadingView= LoadingView(context!!)
        dataEmptyView =DataEmptyView(context!!)
        errorTipsView =ErrorTipsView(context!!)
        emptyView = GlobalSearchAllEmptyView(context!!)
        // emptyView gets the same from value that was passed to the view model.
        emptyView?.setSource(from)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager=
                LinearLayoutManager(context, RecyclerView.VERTICAL,false)

        val mSearchErrorView = requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
        mSearchErrorView.requestFocus()

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
//        设置列表无闪动
        val itemAnimator = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.getItemAnimator()
        // Turning off change animations stops a row from flashing when notifyItemChanged refreshes
        // it, for example after a follow toggle. Animators that are not SimpleItemAnimator get all
        // durations set to zero instead.
        if (itemAnimator != null) {
            if (itemAnimator is SimpleItemAnimator) {
                (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            } else {
                itemAnimator.addDuration = 0
                itemAnimator.changeDuration = 0
                itemAnimator.moveDuration = 0
                itemAnimator.removeDuration = 0
            }
        }
//        load more
        val loadMoreModule = adapter.loadMoreModule
        // Load-more stays off, because every response replaces the whole list through
        // setNewInstance.
        loadMoreModule?.isEnableLoadMore = false
        //设置空View,显示提示无搜索结果
        adapter.setEmptyView(emptyView!!)
    }


    override fun initEvents() {
        super.initEvents()
        // Cancel finishes the hosting activity, not just this fragment.
        requireView().findViewById<TextView>(R.id.mTvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })

        //        edittext
        requireView().findViewById<CustomClearEditText>(R.id.mCustomEditText).setOnEditClickListener(object : CustomClearEditText.EditClickListener {
            /**
             * 文本变换回调
             */
            override fun onKeywordChanged(key: String) {
                SearchLogger.log("KeyRequest", "onEditTextChanged 关键字为" + key)
                // Only the view model's keyword is set here, and the fragment starts no request
                // itself. Later callbacks read mKeywords back to decide whether a response should
                // still be shown.
                mViewModel.mKeywords = key
            }

            /**
             * 文本被清空回调
             */
            override fun onClear() {
                SearchLogger.log("KeyRequest", "onClearEditor 关键字为空")
                //如果为空则取消请求
                mViewModel.mKeywords = ""
                // Clearing the box undoes a search round. Pending disposables are cleared, both
                // counters reset, the list emptied, the error view's timeouts cleared and hidden,
                // and the idle hint view restored.
                mViewModel.clearDisposables()
                errorCount = 0
                emptyCount = 0
                adapter.setNewInstance(null)
                adapter.setKeyword(mViewModel.mKeywords)
                requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).hide()
                adapter.setEmptyView( emptyView!!)
            }
        })

        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The item type selects the track id of the request that produced that kind of
                // row, along with the row's own itemNo. Any other type leaves trackId empty and
                // falls back to the adapter position. Example: a ContactInfo row (type 2) at
                // position 4 with itemNo 1 is dispatched with mContactTrackId and 1.
                val data = this@GlobalSearchAllFragment.adapter.getItem(position) as com.chad.library.adapter.base.entity.MultiItemEntity
                var trackId: String = ""
                var itemNo: Int? = null
                when(data.itemType) {
                    5 -> {
                        trackId = mViewModel.mContentTrackId
                        itemNo = (data as ContentInfo).itemNo
                    }
                    8 -> {
                        trackId = mViewModel.mDocumentTrackId
                        itemNo = (data as DocumentInfo).itemNo
                    }
                    2 -> {
                        trackId = mViewModel.mContactTrackId
                        itemNo = (data as ContactInfo).itemNo
                    }
                    11 -> {
                        trackId = mViewModel.mServiceTrackId
                        itemNo = (data as ServiceInfo).itemNo
                    }
                    33 -> {
                        trackId = mViewModel.mSpaceTrackId
                        itemNo = (data as SpaceInfo).itemNo
                    }
                }
                HandlerDispatcher.dispatch(
                        true,
                        trackId,
                        data,
                        "",
                        context!!,
                        mViewModel.mKeywords,
                        itemNo ?: position,
                        activity as SupportActivity
                )
            }
        })

        //通过item中的子控件来点击
        adapter.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The chat icon opens a chat through the routed message service, using an empty
                // name when displayName is null. The view model is then asked to pin that contact.
                if (view.id == R.id.chat_icon_container) {
                    val info = adapter.data[position] as ContactInfo
                    getMessageService().chatTo(
                            context!!,
                            info.employeeShortId,
                            info.displayName ?: "")
//                    在聊天之后进行指定联系人置顶
                    mViewModel.setContactTop(info.employeeShortId)
                }else if (view.id == R.id.fav){
                    // The follow toggle is applied before the server answers: followSpace is sent
                    // the inverted state and the row flips at once. Example: isFollow false sends
                    // true and immediately shows the space as followed, and the follow LiveData
                    // observer later keeps or reverses it.
                    val data = adapter.data[position] as SpaceInfo
                    mViewModel.followSpace(data,!data.isFollow,position)
                    data.isFollow = !data.isFollow
                    RecyclerUtils.notifyItemChangedIfVisible(position,requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
                }

            }
        })
    }


    //对于数据的更新
    override fun initData() {
        mViewModel.getKeywordLiveData().observe(this, Observer<String> { key ->
            key?.let {
            }
        })

        mViewModel.getLoadingLiveData().observe(this, Observer<Boolean> { show ->
            show?.let {
                // The value is stored in mLocalResponse, but only true re-runs updateEmptyState,
                // since that method stays silent while the flag is false.
                mLocalResponse = it

                SearchLogger.log("Empty", "observeLiveData mLiveLocalData  " + it)
                if (mLocalResponse) {
                    updateEmptyState()
                }
            }
        })

        mViewModel.getTrackIdLiveData().observe(this, Observer<String> { trackId ->
            trackId?.let {
                // A new track id opens a new round. Old timeouts are cleared, both counters and
                // mLocalResponse reset, and the loading view is shown until results or a
                // placeholder replace it. A timeout keyed by this id is then started on the error
                // view.
                requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                errorCount = 0
                emptyCount = 0
                mLocalResponse = false
                //设置加载View
                adapter.setEmptyView( loadingView!!)

                requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).startTimeout(it)
            }
        })

        mViewModel.getSearchResultLiveData()
                .observe(this, Observer<SearchResult> { result ->
                    result?.let {
                        val response = it
                        if (response is SearchResult.Success) {
                            requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(response.trackId)
                            // If the keyword was cleared before this success arrived, the response
                            // is dropped and the idle hint comes back.
                            if (TextUtils.isEmpty(mViewModel.mKeywords)) {
                                SearchLogger.log("Empty", "Success 搜索关键字为空")
                                adapter.setNewInstance(null)
                                adapter.setEmptyView(emptyView!!)

                            } else {
                                val model = response.response as GlobalSearchAll?
                                if (model != null) {
                                    // Only for the space request, the returned space ids feed two
                                    // follow-up queries whose answers arrive through the member
                                    // and page count LiveData. A null id is sent as an empty
                                    // string.
                                    if (response.trackId == mViewModel.mSpaceTrackId) {
                                        if (model.getSpaceItems().isNotEmpty()){
                                            //	spaceId
                                            val listSpaceId = model.getSpaceItems().map { e -> e.id ?: "" }.toMutableList()
                                            //	查询空间在线人数
                                            mViewModel.loadMemberCount(listSpaceId)
                                            //	查询空间页面数
                                            mViewModel.loadPageCount(listSpaceId)
                                        }
                                    }
                                    // Every success replaces the whole list with this model's
                                    // sorted items. An empty list increments emptyCount, is logged
                                    // by its track id and re-evaluates the placeholder.
                                    val data = model.getSortedItems()
                                    adapter.setKeyword(mViewModel.mKeywords)
                                    adapter.setNewInstance(data)
                                    if (data.isEmpty()) {
                                        SearchLogger.log("Empty", "ApiResult.Success, trackId=" + response.trackId)
                                        emptyCount++
                                        logRequest(response.trackId)
                                        updateEmptyState()
                                    }
                                }
                            }
                        } else if (response is SearchResult.Failure) {
                            // Failure and loading signals both cancel their track's timeout and
                            // re-evaluate the placeholder, but only failure increments errorCount.
                            errorCount++
                            requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(response.trackId)
                            SearchLogger.log("Empty", "ApiResult.Failure")
                            updateEmptyState()
                        } else if (response is SearchResult.Loading) {
                            SearchLogger.log("Empty", "ApiResult.Empty")
                            requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(response.trackId)
                            updateEmptyState()
                        }
                    }

                })

       // Follow events posted on LiveEventBus move a space row to or from the top. The event data
       // must hold a String under "spaceId" and a Boolean under "follow", otherwise the casts
       // throw.
       val liveData =  LiveEventBus.get(SearchSpaceEvent::class.java);
        liveData.observe(this, object : androidx.lifecycle.Observer<SearchSpaceEvent> {
            override fun onChanged(it: SearchSpaceEvent?) {
                handleSpaceEvent(it as SearchSpaceEvent);
            }

            private fun handleSpaceEvent(event: SearchSpaceEvent) {
                when (event.type) {
                    SearchEnumEventType.SPACE_FOLLOW -> {
//                        关注了空间  需要更新置顶列表
                        adapter.setSpaceOnTop(event.data["spaceId"] as String,event.data["follow"] as Boolean)
                    }
                    else -> {}
                }
            }


        })

        mViewModel.getFollowLiveData().observe(this){
            if (it == null) return@observe
            val item = it as SpaceItem
            // On success the row is updated only if the position is still in range and its id
            // matches spaceId. This guards against a newer search having replaced the list since
            // the click.
            if(item.isSuccess){
                if(item.position != null){
//                    关注成功
                    val position = item.position!!
                    if(position < adapter.data.size && adapter.data[position] != null && (adapter.data[position] as SpaceInfo).id == item.spaceId){
                        val data = adapter.data[position] as SpaceInfo
                        data.isFollow = item.follow ?: false
                        RecyclerUtils.notifyItemChangedIfVisible(position,requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
                    }
                }
            }else{
                // On failure, a toast names the direction that failed: follow when follow is true,
                // unfollow when it is false. The click's early flip is reversed by setting
                // isFollow to the opposite of the requested state.
                if(item.follow != null && item.follow!!){
                    Toast.makeText(context,R.string.search_attention_fail,Toast.LENGTH_SHORT).show()
                }
                item.follow?.ifFalse {
                    Toast.makeText(context,R.string.search_attention_cancle_fail,Toast.LENGTH_SHORT).show()
                }
                if(item.spaceInfo != null){
//                    取消关注、关注按钮状态刷新
                    val data = item.spaceInfo!!
                    data.isFollow = !item.follow!!
                    RecyclerUtils.notifyItemChangedIfVisible(item.position!!,requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
                }
            }

        }
        //获取空间在线人数
        mViewModel.getMemberCountLiveData().observe(this){
            if (it == null) return@observe
            val item = it as SpaceItem
            if(item.spaceMemberCountResponse != null && adapter != null){
                val entity = item.spaceMemberCountResponse
                adapter.updateMemberCounts(entity?.bo ?: arrayListOf())
            }
        }
        //获取空间页面数
        mViewModel.getPageCountLiveData().observe(this){
            if (it == null) return@observe
            val item = it as SpaceItem
            if(item.spacePageCountResponse != null && adapter != null){
                val entity = item.spacePageCountResponse
                adapter.updatePageCounts(entity?.bo ?: arrayListOf())
            }
        }
    }

    /**
     * Compares trackId with each request id in the view model in order and logs the first match
     * together with the keyword. An id that matches none falls through to the generic message. It
     * is called only for successes that returned no items.
     */
    private fun logRequest(trackId: String?) {
        if (trackId == mViewModel.mNewsTrackId) {
            SearchLogger.log("GetResult", "请求新闻为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mSupportTrackId) {
            SearchLogger.log("GetResult", "请求知识库为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mServiceTrackId) {
            SearchLogger.log("GetResult", "请求应用为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mSpaceTrackId) {
            SearchLogger.log("GetResult", "请求空间为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mDocumentTrackId) {
            SearchLogger.log("GetResult", "请求文档为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mContentTrackId) {
            SearchLogger.log("GetResult", "请求页面为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mContactTrackId) {
            SearchLogger.log("GetResult", "请求联系人为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mEntityTrackId) {
            SearchLogger.log("GetResult", "请求实体为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mGroupTrackId) {
            SearchLogger.log("GetResult", "请求群聊为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mChatTrackId) {
            SearchLogger.log("GetResult", "请求消息记录为空  " + mViewModel.mKeywords)
        } else if (trackId == mViewModel.mPubaccInfoTrackId) {
            SearchLogger.log("GetResult", "请求公众号为空  " + mViewModel.mKeywords)
        } else {
            SearchLogger.log("GetResult", "请求不知道时啥为空  " + mViewModel.mKeywords)
        }
    }

    /**
     * Runs inside observer callbacks and is synchronized on the fragment. With no keyword it
     * restores the idle hint. Otherwise the threshold is 11 when the message service reports
     * ready, else 8. Example with the threshold at 11: errorCount 3 and emptyCount 8 sum to 11, so
     * it proceeds. errorCount 2 and emptyCount 10 sum to 12, which matches no condition, so the
     * loading view stays.
     */
    @Synchronized
    private fun updateEmptyState() {
        if (TextUtils.isEmpty(mViewModel.mKeywords)) {
            adapter.setNewInstance(null)
            adapter.setEmptyView(emptyView!!)
            return
        }

        SearchLogger.log("Empty", "setEmpty errorCount=$errorCount, emptyCount=$emptyCount   mLocalResponse=$mLocalResponse")
        // The !! throws if getMessageIsReady returns null.
        if (getMessageService().getMessageIsReady()!!) {
            if (errorCount == 11 || emptyCount >= 11 || errorCount + emptyCount == 11) {
                if (!mLocalResponse) {
                    return
                }

                // The placeholder changes only when the list is still empty. An active connected
                // network shows dataEmptyView; otherwise errorTipsView shows the bad-network text.
                // If rows exist, the current view is left alone.
                if (adapter.data?.isEmpty() == true) {
                    //检查网络
                    val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    val netInfo = cm?.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        adapter.setEmptyView( dataEmptyView!!)
                    } else {
                        adapter.setEmptyView(errorTipsView!!)
                        errorTipsView?.setText(getString(R.string.search_error_tips_bad_network_connect))
                    }
                }
            }
        } else {
            // This is the same rule as above with the threshold at 8: errorCount exactly 8,
            // emptyCount at least 8, or the two summing to exactly 8.
            if (errorCount == 8 || emptyCount >= 8 || errorCount + emptyCount == 8) {
                if (!mLocalResponse) {
                    return
                }
                if (adapter.data?.isEmpty() == true) {
                    //检查网络
                    val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    val netInfo = cm?.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        adapter.setEmptyView( dataEmptyView!!)
                    } else {
                        adapter.setEmptyView(errorTipsView!!)
                        errorTipsView?.setText(getString(R.string.search_error_tips_bad_network_connect))
                    }
                }
            }
        }

    }

    /**
     * Uses AndroidViewModelFactory with BaseApp.instance as the application. The view model is
     * scoped to this fragment, so it outlives view recreation but not the fragment.
     */
    override fun createViewModel(): GlobalSearchAllViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)
        return ViewModelProvider(this, factory).get(GlobalSearchAllViewModel::class.java)
    }

    /**
     * The JvmName renames the property getter so it does not clash on the JVM with
     * getMessageService(). The service is resolved by ARouter path once, on first use, and the
     * result is logged. A null or non-IMessageInterface result makes the cast throw at that first
     * use.
     */
    @get:JvmName("messageServiceByRoute")
    private val messageService:IMessageInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = " + (service?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3))
        service as IMessageInterface
    }
    private fun getMessageService():IMessageInterface{
        return messageService
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
