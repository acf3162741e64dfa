/*
 * Drives the sent-applications list. refresh replaces the paging request and loads the first page
 * into listResult; loadNextPage advances the page on that same request and delivers into
 * moreResult; sendMail sends a review mail for one item. Every call goes through the repository
 * and an ApproveViewModelObserver that separates success payloads from error text. The request
 * field is the shared paging state, so loadNextPage does nothing until refresh has run once.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveIApplyInfo
import cn.com.talletia.approval.http.ApproveIApplyMailRequest
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.http.ApproveRequest
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel

/**
 * my send ViewModel
 */
class ApplyViewModel :
    BaseViewModel<ApplyListRepository>(ApplyListRepository()) {
    /**
     * Null until the first refresh, and while it stays null loadNextPage is a no-op.
     */
    private var request: ApproveRequest? = null

    /***********   load list ************/
    private val listSource = MutableLiveData<ApproveListResponseBo<ApproveIApplyInfo>?>()
    val listResult: LiveData<ApproveListResponseBo<ApproveIApplyInfo>?>
        get() = listSource


    private val listErrorSource = MutableLiveData<String?>()
    val listError: LiveData<String?>
        get() = listErrorSource

    /***********   loadMore ************/
    private val moreSource = MutableLiveData<ApproveListResponseBo<ApproveIApplyInfo>?>()
    val moreResult: LiveData<ApproveListResponseBo<ApproveIApplyInfo>?>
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
        // A new request replaces the old one and drops any page advanced on it; for example, after
        // refresh, two loadNextPage calls increment page twice on this new object.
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
     * @desc  load more
     */
    fun loadNextPage() {
        this.request?.let {
            // The page counter is advanced before the fetch and stays advanced whatever the
            // result.
            it.page++
            fetchMore(it)
        }
    }

    private fun fetchList(request: ApproveRequest) {
        repository.getApproveList(request)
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
        repository.getApproveList(request)
            .observeForever(
                ApproveViewModelObserver(
                    moreSource,
                    moreErrorSource
                )
            )
    }
    /**
     * @desc send  review
     */
    fun sendMail(id:String) {
        // This local request shadows the paging field, so sending a mail leaves the paging state
        // untouched.
        val request = ApproveIApplyMailRequest(id)
        repository.approveMail(request).observeForever(
            ApproveViewModelObserver(
                mailSource,
                mailErrorSource
            )
        )
    }
}
