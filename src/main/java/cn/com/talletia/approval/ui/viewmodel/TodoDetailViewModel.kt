package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveTodoDetailInfo
import cn.com.talletia.approval.entity.OperateEntity
import cn.com.talletia.approval.http.ApproveTodoAuditRequest
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel

/**
 * to do detail ViewModel
 */

class TodoDetailViewModel(repository: TodoRepository2 = TodoRepository2()) :
    BaseViewModel<TodoRepository2>(repository) {

    /**********   load detail    ****************/
    private val detailSource = MutableLiveData<ApproveTodoDetailInfo?>()
    val detail: LiveData<ApproveTodoDetailInfo?>
        get() = detailSource

    private val detailErrorSource = MutableLiveData<String?>()
    val detailError: LiveData<String?>
        get() = detailErrorSource


    /**********   load   operate todo    ****************/
    private val auditSource = MutableLiveData<String?>()
    val auditResult: LiveData<String?>
        get() = auditSource

    private val auditErrorSource = MutableLiveData<String?>()
    val auditError: LiveData<String?>
        get() = auditErrorSource


    private val auditFlagSource = MutableLiveData<Boolean?>()
    val auditFlag: LiveData<Boolean?>
        get() = auditFlagSource

    private val auditFlagErrorSource = MutableLiveData<String?>()
    val auditFlagError: LiveData<String?>
        get() = auditFlagErrorSource

    /**
     * Repeated loads all deliver into the same detail and detailError pair.
     */
    fun loadDetail(id: String) {
        repository.fetchTodoDetail(id)
            .observeForever(ApproveViewModelObserver(detailSource, detailErrorSource))
    }


    fun submitAudit(
        operate: OperateEntity,
        item: ApproveTodoDetailInfo,
        mComment: String,
        nextApprover: String?
    ) {
        // Only the id is taken from item; node type, code and name all come from operate.
        val request = ApproveTodoAuditRequest()
        request.operateNodeType = operate.operateNodeType
        request.operateCode = operate.operateCode
        request.operateName = operate.operateName
        request.comment = mComment
        // A null nextApprover is passed through to the request as is.
        request.nextApprover = nextApprover
        request.id = item.id
        this.repository.auditTodo(request)
            .observeForever(ApproveViewModelObserver(auditSource, auditErrorSource))
    }

}
