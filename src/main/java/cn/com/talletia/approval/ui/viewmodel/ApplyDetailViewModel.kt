/*
 * Holds the state for one draft's detail screen: loadDetail and sendMail each start a repository
 * call and attach an ApproveViewModelObserver. The observer sends success payloads into one
 * LiveData and error text into a paired error LiveData. The screen reads only the public LiveData
 * properties, each backed by a private MutableLiveData, so only this class writes them.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveIApplyDetailInfo
import cn.com.talletia.approval.http.ApproveIApplyMailRequest
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel

/**
 * my draft detail ViewModel
 */
class ApplyDetailViewModel :
    BaseViewModel<ApplyRepository>(ApplyRepository()) {
    private val detailSource = MutableLiveData<ApproveIApplyDetailInfo?>()
    val detailResult: LiveData<ApproveIApplyDetailInfo?>
        get() = detailSource


    private val detailErrorSource = MutableLiveData<String?>()
    val detailError: LiveData<String?>
        get() = detailErrorSource

    /**
     * Written only after a successful sendMail, with the payload of the mail response.
     */
    private val mailSource = MutableLiveData<Boolean?>()
    val mailResult: LiveData<Boolean?>
        get() = mailSource


    private val mailErrorSource = MutableLiveData<String?>()
    val mailError: LiveData<String?>
        get() = mailErrorSource
    /**
     * @desc load my draft detail
     */
    fun loadDetail(id: String) {
        // Each call attaches a new observer, and every load delivers into the same detailResult
        // and detailError pair.
        repository.getApproveDetail(id).observeForever(
            ApproveViewModelObserver(
                detailSource, detailErrorSource
            )
        )
    }

    /**
     * @desc send draft review
     */
    fun sendMail(id:String) {
        // The mail request is built from the draft id alone.
        val request = ApproveIApplyMailRequest(id)
        repository.approveMail(request).observeForever(
            ApproveViewModelObserver(
                mailSource, mailErrorSource
            )
        )
    }
}
