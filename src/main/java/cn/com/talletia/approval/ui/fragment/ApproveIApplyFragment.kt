/*
 * Shows a paged list of the user's own applications, backed by ApplyViewModel. Pull-to-refresh and
 * pull-up gestures call refresh() and loadNextPage(), and the results come back through LiveData
 * observers. The refresh handler replaces the fragment's dataList and the adapter contents, while
 * the load-more handler appends to both so that positions stay aligned. Item clicks use those
 * positions to open the detail screen or send a reminder mail. setCountInterface must be called
 * before the first refresh result arrives, because that handler reports the total through
 * countInterface.
 */
package cn.com.talletia.approval.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.approval.R
import cn.com.talletia.approval.todo.RangeListener
import cn.com.talletia.approval.entity.ApproveFilterSelected
import cn.com.talletia.approval.entity.ApproveIApplyInfo
import cn.com.talletia.approval.entity.ApproveReqBoInfo
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.service.ApprovalService
import cn.com.talletia.approval.ui.activity.ApproveApplyDetailActivity
import cn.com.talletia.approval.ui.adapter.ApproveApplyAdapter
import cn.com.talletia.approval.ui.viewmodel.ApplyVMPFactory
import cn.com.talletia.approval.ui.viewmodel.ApplyViewModel
import cn.com.talletia.framework.base.templates.BaseViewModelFragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_approve_my_todo.*

/**
 * 我的申请Fragment
 */
class ApproveIApplyFragment : BaseViewModelFragment<ApplyViewModel>() {


    /**
     * 筛选参数
     */
    private lateinit var iapplyFilterSelected: ApproveFilterSelected

    /**
     * Total status counter
     */
    private lateinit var countInterface: RangeListener


    // Fragment-side copy of the rows; click handlers index into it by adapter position, so it must
    // mirror the adapter's data.
    private val dataList = ArrayList<ApproveIApplyInfo>()

    private var adapter: ApproveApplyAdapter? = null

    override fun createViewModel(): ApplyViewModel {
        return obtainViewModel()
    }

    /**
     * 获取VM
     */
    fun obtainViewModel(): ApplyViewModel {
        return ViewModelProvider(this, ApplyVMPFactory()).get(ApplyViewModel::class.java)
    }

    override fun initData() {
        // The filter is created here and exposed through filterSelectedInstance; -1 is the initial
        // time type.
        iapplyFilterSelected = ApproveFilterSelected()
        iapplyFilterSelected.selectedTimeType = -1
    }

    // Each observer drops null values, so only non-null results or error messages reach the
    // handlers.
    override fun initViewObservable() {

        (viewModel as ApplyViewModel).listResult.observe(this) { response ->
            response?.let { handleRefreshResult(it) }
        }

        (viewModel as ApplyViewModel).listError.observe(this) { error ->
            error?.let { handleRefreshListError(it) }
        }

        (viewModel as ApplyViewModel).moreResult.observe(this) { response ->
            response?.let { handleLoadMoreResult(it) }
        }

        (viewModel as ApplyViewModel).moreError.observe(this) { error ->
            error?.let { handleLoadMoreListError(it) }
        }

        (viewModel as ApplyViewModel).mailResult.observe(this) { result ->
            result?.let { showReminderToast(it) }
        }

        (viewModel as ApplyViewModel).mailError.observe(this) { error ->
            error?.let { handleMailError(it) }
        }
    }

    /**
     * 获取数据列表
     */
    val dataListList : ArrayList<ApproveIApplyInfo> get() {
        return dataList
    }    /**
     * 获取 筛选参数
     */
    val filterSelectedInstance : ApproveFilterSelected get() {
        return iapplyFilterSelected
    }
    /**
     * 日志
     */
    fun logFilterParams(filterParams: ApproveReqBoInfo, mFilterSelected: ApproveFilterSelected){
        // Output goes to standard output through println rather than to ApprovalService.logger.
        val log = "ApproveIApplyFragment 筛选 filterParams = $filterParams ||| mFilterSelected = $mFilterSelected"

        println(log)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root view's layout params from XML are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_approve_my_todo ,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置布局管理器
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter starts out wrapping the same dataList instance.
        adapter = ApproveApplyAdapter(dataList)
        recyclerView?.adapter = adapter
        setupItemListeners()
    }

    override fun onDataReady() {
        // 设置刷新和加载更多

        mRefreshLayout.setEnableRefresh(true) // 启用下拉刷新
        mRefreshLayout.setEnableLoadMore(true) // 启用上拉加载更多
        // With auto load-more off, the next page is requested only when the user actually pulls
        // up.
        mRefreshLayout.setEnableAutoLoadMore(false) // 禁用自动加载更多
        mRefreshLayout.setDisableContentWhenRefresh(false)
        mRefreshLayout.setDisableContentWhenLoading(false)

        // 设置刷新监听器
        mRefreshLayout.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                (viewModel as ApplyViewModel).refresh()
            }

        })

        // 设置加载更多监听器
        mRefreshLayout.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                (viewModel as ApplyViewModel).loadNextPage()
            }

        })
        // 请求首页刷新
        (viewModel as ApplyViewModel).refresh()
    }

    private fun setupItemListeners() {
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick( adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Position maps directly into dataList; this relies on dataList holding the same
                // rows in the same order as the adapter.
                val item = dataListList[position]
                // 启动详情页面
                val intent = Intent(activity, ApproveApplyDetailActivity::class.java)
                intent.putExtra("id", item.id)
                startActivity(intent)
            }
        })

       adapter?.setOnItemChildClickListener(object: OnItemChildClickListener {
           override fun onItemChildClick( adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
               // Only the reminder view reacts; taps on other child views with click listeners are
               // ignored.
               if (view.id == R.id.tvReminder) {
                   val id = dataListList[position].id
                   // Rows without an id cannot be reminded, so nothing is sent and no toast
                   // follows.
                   if (id != null) {
                       (viewModel as ApplyViewModel).sendMail(id)
                   }
               }
           }
        })
    }

    private fun handleMailError(msg: String) {
        ApprovalService.logger.info(TAG, "handleMailError -> $msg")
    }

    private fun handleLoadMoreListError(msg: String) {
        ApprovalService.logger.info(TAG, "handleLoadMoreListError -> $msg")
        // Passing false tells the refresh layout the load failed, and dataList is left unchanged.
        mRefreshLayout?.finishLoadMore(false)
    }

    private fun handleRefreshListError(msg: String) {
        ApprovalService.logger.info(TAG, "handleRefreshListError -> $msg")
        // Ends the refresh as failed and keeps the previously shown rows.
        mRefreshLayout?.finishRefresh(false)
    }

    /**
     * 刷新列表 刷新结果
     */
    private fun handleRefreshResult(list: ApproveListResponseBo<ApproveIApplyInfo>?) {
        // 结束刷新
        finishRefreshing()
        // finishRefreshing runs first, so the spinner stops even if the response or its rows are
        // null.
        list?.let {
            // When rows is null, the old list stays on screen, but the total below is still
            // reported.
            list.rows?.let {
                dataListList.clear()
                dataListList.addAll(it)
                adapter?.setNewInstance(it)
            }
            // Throws if setCountInterface was never called, because countInterface is lateinit.
            countInterface.onMaxChanged(list.total)
        }

    }

    // 处理加载更多结果
    private fun handleLoadMoreResult(list: ApproveListResponseBo<ApproveIApplyInfo>?) {
        finishLoadMoreing()
        // A null rows value just ends the load-more with no change to the list.
        list?.rows?.let {
            dataListList.addAll(it)
            adapter?.addData(it)
        }

    }

    private fun finishRefreshing() {
        mRefreshLayout.finishRefresh(true)
        // Refresh is re-enabled after each successful completion, so a later pull can start again.
        mRefreshLayout.setEnableRefresh(true)

    }

    private fun finishLoadMoreing() {
        mRefreshLayout.finishLoadMore(true)
        // Load-more completion also re-enables refresh, the same as the refresh path.
        mRefreshLayout.setEnableRefresh(true)

    }

// Shown for each mailResult value, with the server message appended after the fixed success text;
// it is skipped when the fragment has no context.
private fun showReminderToast(msg: String) {
        context?.let { ctx ->
            val toast = Toast.makeText(ctx, "催办成功 $msg", Toast.LENGTH_SHORT)
            toast.show()
        }
    }
    /**
     * 设置计数回调
     */
    fun setCountInterface(countInterface: RangeListener) {
        // Must be set before a refresh result is delivered; handleRefreshResult reads it without a
        // check.
        this.countInterface = countInterface
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
