package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveReqBoInfo
import cn.com.talletia.approval.entity.OperateEntity
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.http.ApproveRequest
import cn.com.talletia.approval.http.ApproveTodoAuditRequest
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel
import com.talletia.icenter.entity.netentity.approve.ApproveTodoInfo

/**
 * to do ViewModel
 */

class TodoViewModel(repository: TodoListRepository = TodoListRepository()) :
    BaseViewModel<TodoListRepository>(repository) {
    /**
     * Null until refresh or search runs; loadNextPage does nothing before then.
     */
    private var request: ApproveRequest? = null

    /***********   load list ************/
    private val listSource = MutableLiveData<ApproveListResponseBo<ApproveTodoInfo>?>()
    val listResult: LiveData<ApproveListResponseBo<ApproveTodoInfo>?>
        get() = listSource

    private val listErrorSource = MutableLiveData<String?>()
    val listError: LiveData<String?>
        get() = listErrorSource

    /***********   loadMore ************/
    private val moreSource = MutableLiveData<ApproveListResponseBo<ApproveTodoInfo>?>()
    val moreResult: LiveData<ApproveListResponseBo<ApproveTodoInfo>?>
        get() = moreSource

    private val moreErrorSource = MutableLiveData<String?>()
    val moreError: LiveData<String?>
        get() = moreErrorSource

    /***********   mail ************/
    private val mailSource = MutableLiveData<String?>()
    val mailResult: LiveData<String?>
        get() = mailSource
    private val mailErrorSource = MutableLiveData<String?>()
    val mailError: LiveData<String?>
        get() = mailErrorSource

    private fun resetRequest() {
        // A new request drops any page advanced and any filter attached to the previous one.
        request = ApproveRequest(1, 50)
    }

    /**
     * @desc refresh load 
     */
    fun refresh() {
        resetRequest()
        this.request?.let {
            fetchList(it)
        }
    }

    /**
     * @desc  loadMore
     */
    fun loadNextPage() {
        // The page counter is advanced before the fetch and stays advanced whatever the result.
        this.request?.let {
            it.page++
            fetchMore(it)
        }
    }

    /**
     * @desc search
     */
    fun search(searchKey: String, info: ApproveReqBoInfo?) {
        // Shadows the nullable parameter so a default filter can be substituted; a filter passed
        // in by the caller is changed in place by the keyword assignment.
        var info = info
        if (null == info) {
            info = ApproveReqBoInfo()
        }
        // Each search restarts paging from a new request.
        resetRequest()
        info.keyword = searchKey
        // For example, search("abc", null) builds a new filter with keyword abc, attaches it to
        // the new request and loads into listResult.
        this.request?.let {
            it.bo = info
            fetchList(it)
        }
    }

    private fun fetchList(request: ApproveRequest) {
        repository.fetchTodoList(request)
            .observeForever(
                ApproveViewModelObserver(
                    listSource,
                    listErrorSource
                )
            )
    }

    /**
     * Same repository call as fetchList; only the target LiveData differ, so first-page and
     * next-page results reach separate observers.
     */
    private fun fetchMore(request: ApproveRequest) {
        repository.fetchTodoList(request)
            .observeForever(
                ApproveViewModelObserver(
                    moreSource,
                    moreErrorSource
                )
            )
    }

    fun submitAudit(operate: OperateEntity, item: ApproveTodoInfo, mComment: String) {
        // This local request shadows the paging field; unlike the detail screen's audit, no next
        // approver is set.
        val request = ApproveTodoAuditRequest()
        request.operateNodeType = operate.operateNodeType
        request.operateCode = operate.operateCode
        request.operateName = operate.operateName
        request.comment = mComment
        request.id = item.id
        // The audit outcome goes to mailResult and mailError, the only result pair this method
        // writes.
        this.repository.auditTodo(request)
            .observeForever(ApproveViewModelObserver(mailSource, mailErrorSource))
    }
}
