/*
 * Shows a paged list of a space's recent items in a pull-to-refresh list and opens whichever item
 * is tapped. Pull-to-refresh and load-more both go through startLoading and requestLatestList,
 * which ask the view model for the next batch. Results come back through the observed latestList
 * LiveData into handleLatestResult, which replaces or extends the shared latestList shown by the
 * adapter. Content create, delete and update events, and stale-data checks, restart the list from
 * the top, but only while the refresh layout is idle. initListeners uses mAdapter, so initView has
 * to run first.
 */
package cn.com.talletia.app.space.ui.fragment

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceLatestInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.adapter.SpaceDetailLatestAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailLatestViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.space.EnumWikiSource
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.Locale
import kotlinx.android.synthetic.main.common_refresh_recyclerview.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 知识库最近页面
 */
class SpaceDetailLatestFragment : SpaceDetailContentBaseFragment(), OnLoadMoreListener, OnRefreshListener {
    private val viewModel: SpaceDetailLatestViewModel by viewModel()

    private lateinit var mAdapter: SpaceDetailLatestAdapter

    /**
     * Handed to the adapter in initView and afterwards only changed in place, each time followed
     * by notifyDataSetChanged.
     */
    private val latestList = mutableListOf<SpaceLatestInfo>()

    /**
     * Only decides between replacing and appending, and whether request offsets are zero; the page
     * number itself is never sent.
     */
    private var page = 1
    /**
     * Serves as both the requested batch size and the end-of-data threshold.
     */
    private var pageSize = 20;


    companion object {
        /**
         * initView reads these arguments back, turning a missing spaceName into an empty string.
         */
        fun newInstance(spaceId: String, spaceName: String?) = SpaceDetailLatestFragment().apply {
            arguments = Bundle().apply {
                putString("spaceId", spaceId)
                putString("spaceName", spaceName)
            }
        }
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutId() = R.layout.common_refresh_recyclerview

    override fun initView() {
        spaceId = arguments?.getString("spaceId") ?: ""
        spaceName = arguments?.getString("spaceName") ?: ""
        SpaceLogger.logDebug(TAG, "spaceId:${spaceId} spaceName:${spaceName}")

        mRefreshLayout.setOnRefreshListener(this)
        mRefreshLayout.setOnLoadMoreListener(this)
        // Load-more is put in the no-more-data state before any page has been fetched.
        mRefreshLayout.finishLoadMoreWithNoMoreData()

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = SpaceDetailLatestAdapter(R.layout.item_space_latest, latestList)
        mRecyclerView.adapter = mAdapter
    }

    override fun initListeners() {
        viewModel.latestList.observe(this, Observer {
            if (it != null)
                handleLatestResult(it)
        })

        // Results of the permission query go to showPermissionState, and the home-page auth
        // results requested by openEditor go to handleContentNode.
        viewModel.adminInfo.observe(this, Observer {
            if (it != null)
                showPermissionState(it)
        })

        viewModel.homePageAuth.observe(this, Observer {
            if (it != null)
                handleContentNode(it)
        })

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val info = adapter.getItem(position) as SpaceLatestInfo
            // Items must carry a non-null type (and content items a non-null id), since !! throws
            // otherwise.
            info.type!!.let {
                // Any type containing "CONTENT", upper-cased with Locale.ROOT so the device locale
                // does not matter, opens the in-app content screen; every other type is opened as
                // a document through the routed service. A detached fragment with no context skips
                // the launch.
                if (it.contains("content".toUpperCase(Locale.ROOT))) {
                    ContentDetailActivity.launch(
                        context ?: return@let,
                        spaceId,
                        info.id!!,
                        source = EnumWikiSource.SOURCE_LATEST_LIST
                    )
                } else {
                    val shareParams = ShareParamInfo().apply {
                        document_id = info.id
                        space_id = spaceId
                        file_name = info.title
                        // A missing version is sent as an empty string.
                        version_num = info.currentVersion ?: ""
                    }
                    // The document service is looked up by router path on every click, not cached.
                    val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
                    Logger2.info(
                        "Router",
                        "[getRouterService]: /cn_com_talletia_document/DocumentService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
                    )
                    val documentService = service as DocumentInterface
                    documentService.openDocumentDetail(
                        activity as Activity,
                        LanguageUtils.getLocale().language,
                        shareParams
                    )
                }
            }
        }

        LiveEventBus.get(SpaceEvent::class.java).observe(this, Observer {
            //页面未加载过则忽略事件
            if (!isLoaded()) return@Observer
            // Only content changes force a reload; all other event types are ignored.
            when (it.type) {
                EnumEventType.CONTENT_CREATE,
                EnumEventType.CONTENT_DELETE,
                EnumEventType.CONTENT_UPDATE -> {
                    mRecyclerView.scrollToPosition(0)
                    mRefreshLayout.autoRefresh()
                }
                else -> {
                }
            }

        })
    }


    override fun loadData() {
        autoRefreshIfStale()
    }


    /*处理最近的返回结果*/
    private fun handleLatestResult(spaceLatestInfoList: MutableList<SpaceLatestInfo>) {
        SpaceLogger.logDebug(TAG, "handleSpaceLatestResult:${spaceLatestInfoList.size}")
        if (spaceLatestInfoList.isNotEmpty()) {
            mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
        }

        // Page 1 replaces the whole list, and other pages append to it. The key marked here is
        // the one that autoRefreshIfStale checks.
        if (page == 1) {
            latestList.clear()
            latestList.addAll(spaceLatestInfoList)
            mRefreshLayout.finishRefresh()
            markUpdated("space_detail_latest")
        } else {
            latestList.addAll(spaceLatestInfoList)
            // With pageSize 20, a later page of 7 items ends load-more, while a full page of 20
            // leaves it enabled.
            if (spaceLatestInfoList.size < pageSize) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshLayout.finishLoadMore()
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    /**
     * Resets to the first page, so the result replaces the list instead of appending to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        startLoading()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        startLoading()

    }

    /**
     * The progress indicator stays until the homePageAuth observer hands the result to
     * handleContentNode.
     */
    override fun openEditor() {
        showProgress()
        viewModel.getAuthHomePage(context, spaceId)
    }

    private fun startLoading() {
        if (page == 1) {
            // Only shows the refresh header animation; unlike autoRefresh it does not call
            // onRefresh again, so this path does not loop.
            mRefreshLayout.autoRefreshAnimationOnly()
        }
        requestLatestList()
    }

    private fun requestLatestList() {
        val typeContent = "content".toUpperCase(Locale.ROOT)
        // Offsets come from what is already displayed, split by type. For example, with 40 items
        // of which 25 are CONTENT, contentTotal is 25 and fileTotal is 15; a first page sends 0
        // and 0.
        val contentTotal = if (page == 1) {
            0
        } else {
            mAdapter.data.count {
                it.type == typeContent
            }
        }

        val fileTotal = if (page == 1) {
            0
        } else {
            mAdapter.data.size - contentTotal
        }
        viewModel.getSpaceLatestList(context, spaceId, contentTotal, fileTotal, pageSize)
    }

    /*空闲时，无数据或有关联修改标记就自动刷新*/
    override fun autoRefreshIfStale() {

        // An idle state check keeps a refresh or load-more already in progress from being
        // restarted; trackServiceEnter runs on every idle call, whether or not a reload starts.
        if (mRefreshLayout?.state == RefreshState.None) {
            SpaceLogger.logDebug(TAG, "switchTab type:space_detail_latest")
            // It reloads when nothing is shown yet or when isUpdateExpired reports the key.
            if (mAdapter.data.isEmpty() || isUpdateExpired("space_detail_latest")) {
                mRecyclerView.scrollToPosition(0)
                mRefreshLayout.autoRefresh()
            }
            trackServiceEnter()
        }

    }


    /**
     * Clears every page already shown, not only the one that failed, before the base class handles
     * the failure state.
     */
    override fun onFail() {
        latestList.clear()
        mAdapter.notifyDataSetChanged()
        super.onFail()
    }

    /**
     * Same clearing as onFail, so error states never show leftover items.
     */
    override fun onError() {
        latestList.clear()
        mAdapter.notifyDataSetChanged()
        super.onError()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
