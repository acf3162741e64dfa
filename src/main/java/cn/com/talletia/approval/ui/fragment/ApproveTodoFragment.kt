package cn.com.talletia.approval.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.approval.R
import cn.com.talletia.approval.todo.RangeListener
import cn.com.talletia.approval.entity.ApproveFilterSelected
import cn.com.talletia.approval.entity.ApproveReqBoInfo
import cn.com.talletia.approval.entity.OperateEntity
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.ui.activity.ApproveTodoDetailActivity
import cn.com.talletia.approval.ui.adapter.ApproveTodoAdapter
import cn.com.talletia.approval.ui.adapter.OnOperateClickListener
import cn.com.talletia.approval.ui.dialog.ApproveCommentDialog
import cn.com.talletia.approval.ui.dialog.ApproveSignDialog
import cn.com.talletia.approval.ui.viewmodel.TodoVMPFactory
import cn.com.talletia.approval.ui.viewmodel.TodoViewModel
import cn.com.talletia.framework.base.templates.BaseViewModelFragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.talletia.icenter.entity.netentity.approve.ApproveTodoInfo

/**
 * @description: 待办列表fragment
 */
class ApproveTodoFragment : BaseViewModelFragment<TodoViewModel>() {

    /**
     * Must be set through setRangeListener before the first refresh result arrives, because
     * handleRefreshResult calls it unconditionally and reading an unset lateinit throws.
     */
    private lateinit var countInterface: RangeListener

    private var hasFilter = false // 是否有搜索条件
    private var adapter: ApproveTodoAdapter? = null // 列表adapter
    /**
     * Mirrors the adapter's rows so item clicks can look up an entry by position;
     * handleRefreshResult and handleLoadMoreResult change it together with the adapter, and both
     * must keep doing so for positions to match.
     */
    private val todoList = arrayListOf<ApproveTodoInfo>()
    private var filterType = ""

    /**
     * Current filter choices, readable from outside but replaced only by initData and applyFilter.
     */
    lateinit var todoFilterSelected: ApproveFilterSelected
        private set

    //待办操作相关变量
    private var selectedInfo: ApproveTodoInfo? = null
    private var selectedOperate: OperateEntity? = null
    /**
     * Text sent with the next submitted operation; handleSwipeItemClick clears it for each new
     * operation, so only REQ operations, which fill it from the comment dialog, send non-empty
     * text.
     */
    private var comment = ""
    /**
     * The dialogs are held in fields so their confirm callbacks can dismiss them; each new
     * operation overwrites the previous reference.
     */
    private var signDialog: ApproveSignDialog? = null
    private var commentDialog: ApproveCommentDialog? = null

    override fun initData() {
        // Gives the lateinit property a default selection so it is readable before any filter is
        // applied.
        todoFilterSelected = ApproveFilterSelected().apply {
            selectedTimeType = -1
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初始化recyclerview
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)
        //初始化数据加载进度上拉下拉控制器
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).apply {
            setRefreshHeader(ClassicsHeader(context))
        }
        adapter = ApproveTodoAdapter(todoList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        //视图样式和基础数据绑定完成后，设置item视图的事件监听
        setupAdapterListeners()

    }

    private fun setupAdapterListeners() {

        adapter?.setOnOperateClickListener(object : OnOperateClickListener {
            override fun onOperateClick(position: Int, info: ApproveTodoInfo) {

                // Here position is the index within the item's operateList, not the row position;
                // a null operateList makes the click do nothing.
                val operate = info.operateList?.get(position)
                operate?.let {
                    handleSwipeItemClick(it, info)
                }
            }
        })

        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.ll_approvetodo -> {
                        val info = todoList[position]
                        val intent = Intent(activity, ApproveTodoDetailActivity::class.java)
                        intent.putExtra("id", info.id)
                        // Started from the activity, whose onActivityResult refreshes this list on
                        // request code 10088 (a fragment's own launch reaches it under another code).
                        activity?.startActivityForResult(intent, 10088)
                    }
                    else -> {

                    }
                }
            }
        })

    }

    //列表操作
    private fun handleSwipeItemClick(operate: OperateEntity, info: ApproveTodoInfo) {
        Log.i(tag, "handleSwipeItemClick :" + Gson().toJson(operate)+" --> "+Gson().toJson(info))
        selectedInfo = info
        selectedOperate = operate
        comment = ""
        // Chooses how the operation is confirmed: REQ asks for a comment first, a null type is
        // ignored, and any other type submits directly unless the item carries a completed-sign
        // message that the user must confirm.
        when (operate.operateType) {
            "REQ" -> {
                // With no context no dialog is built, so the show call below does nothing and the
                // operation is not submitted.
                commentDialog = context?.let { context ->
                    ApproveCommentDialog(
                        context, object : ApproveCommentDialog.OnCommentConfirmListener {
                            override fun onCommentSubmitted(comment: String) {
                                // Stored in the fragment field because submitOperate reads the
                                // comment from there rather than taking it as an argument.
                                this@ApproveTodoFragment.comment = comment
                                commentDialog?.dismiss()
                                submitOperate(operate, info)
                            }
                        })
                }
                commentDialog?.show()
            }
            // 无操作类型时不处理
            null -> {
            }
            else -> {
                if (info.completedSignMsg.isNullOrEmpty()) {
                    submitOperate(operate, info)
                } else {
                    // The sign message is inserted into a localized template, and submission waits
                    // until the user confirms the dialog.
                    val message =
                        String.format(getString(R.string.text_signmsg_tip), info.completedSignMsg)
                    signDialog = ApproveSignDialog(context, message, object : ApproveSignDialog.ConfirmCallback {
                        override fun onConfirm() {
                            signDialog?.dismiss()
                            submitOperate(operate, info)
                        }

                    })
                    signDialog?.show()
                }
            }
        }

    }

    private fun submitOperate(operate: OperateEntity, info: ApproveTodoInfo) {
        // The outcome comes back asynchronously through mailResult or mailError, which
        // initViewObservable observes; the list itself is not reloaded here.
        viewModel.submitAudit(operate, info, comment)
    }

    /**
     * Null rows leave the current list untouched, yet the total is still reported: for example,
     * rows null with total 5 keeps the old rows and passes 5 to onMinChanged.
     */
    private fun handleRefreshResult(ret: ApproveListResponseBo<ApproveTodoInfo>) {
        showRefreshComplete()
        val list = ret.rows
        list?.let {
            todoList.clear()
            todoList.addAll(it)
            adapter?.setNewInstance(list)
        }

        //向外返回总数量
        countInterface.onMinChanged(ret.total)

    }

    private fun handleRefreshError(error: String) {
        showRefreshComplete()
    }

    private fun handleLoadMoreResult(ret: ApproveListResponseBo<ApproveTodoInfo>) {
        showLoadMoreComplete()
        val list = ret.rows
        list?.let {
            //列表数据加载
            todoList.addAll(list)
            adapter?.addData(list)
        }
    }

    /**
     * Both completion helpers end their matching animation and re-enable pull-to-refresh.
     */
    private fun showRefreshComplete() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).apply {
            finishRefresh(true)
            setEnableRefresh(true)
        }
    }

    private fun showLoadMoreComplete() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).apply {
            finishLoadMore(true)
            setEnableRefresh(true)
        }
    }

    private fun showOperateSuccess(result: String) {
        context?.run {
            val toast = Toast.makeText(this, "操作成功 $result", Toast.LENGTH_SHORT)
            toast.show()
        }

    }

    /**
     * Swaps the list for the empty placeholder; applyFilter reverses the visibility of flEmpty and
     * the refresh layout once a later filter has platforms.
     */
    private fun showEmptyState() {
        requireView().findViewById<FrameLayout>(R.id.flLoading).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mTvEmptyTip).apply {
            text = getString(R.string.approve_text_empty_tip)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flEmpty).visibility = View.VISIBLE

    }

    /**
     * Every observer skips null values, so a null emission leaves the screen unchanged; the
     * fragment is the lifecycle owner for all six streams.
     */
    override fun initViewObservable() {
        viewModel.apply {
            listResult.observe(this@ApproveTodoFragment, Observer {

                it?.let { ret ->
                    handleRefreshResult(ret)
                }
            })
            listError.observe(this@ApproveTodoFragment, Observer {
                it?.let { error ->
                    handleRefreshError(error)
                }
            })

            moreResult.observe(this@ApproveTodoFragment, Observer {
                it?.let { ret ->
                    handleLoadMoreResult(ret)
                }
            })

            moreError.observe(this@ApproveTodoFragment, Observer {
                it?.let { error ->
                    handleLoadMoreListError(error)
                }
            })

            mailResult.observe(this@ApproveTodoFragment, Observer {
                it?.let { result ->
                    showOperateSuccess(result)
                }
            })
            mailError.observe(this@ApproveTodoFragment, Observer {
                it?.let { error ->
                    handleOperateError(error)
                }
            })
        }
    }

    private fun handleOperateError(error: String) {
        Log.i(TAG, "handleOperateError -> $error")
        context?.run { Toast.makeText(this, error, Toast.LENGTH_SHORT).show() }
    }

    private fun handleLoadMoreListError(error: String) {
        Log.i(TAG, "handleLoadMoreListError -> $error")
        showLoadMoreComplete()
    }

    /**
     * Auto load-more is off, so the next page is requested only when the user pulls up, and
     * content stays touchable during refresh and loading. The closing refreshData call requests
     * the first page.
     */
    override fun onDataReady() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setEnableAutoLoadMore(false)
            setDisableContentWhenRefresh(false)
            setDisableContentWhenLoading(false)
            setOnRefreshListener { refreshData() } //刷新加载监听
            setOnLoadMoreListener {
                viewModel.loadNextPage()
            }
        }
        refreshData()
    }

    //创建viewmodel
    override fun createViewModel(): TodoViewModel {
        return ViewModelProvider(this, TodoVMPFactory()).get(TodoViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_approve_my_todo, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    fun setRangeListener(countInterface: RangeListener) {
        this.countInterface = countInterface
    }

    fun refreshData() {
        viewModel.refresh()
    }

    private fun loadTodoList(type: String, searchParams: ApproveReqBoInfo) {
        viewModel.search(type, searchParams)
    }

    /**
     * The new selection is stored in every case. An empty platform selection shows the empty state
     * and sends no request; otherwise the list is made visible again and a search is issued with
     * the new parameters.
     */
    fun applyFilter(filterParams: ApproveReqBoInfo, mFilterSelected: ApproveFilterSelected) {
        todoFilterSelected = mFilterSelected
        if (todoFilterSelected.selectedPlatforms.isNullOrEmpty()) {
            showEmptyState()
            return
        }
        hasFilter = true
        requireView().findViewById<FrameLayout>(R.id.flEmpty).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).visibility = View.VISIBLE
        loadTodoList(filterType, filterParams)
    }
}
