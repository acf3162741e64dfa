/*
 * Exposes two nullable String LiveData, attachs and result, backed by private mutable holders.
 * loadAttachs fetches from WebviewRepository.fetchAttachUrl and gives both holders to
 * ApproveViewModelObserver, which is the only code here that writes them.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveAttachs
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel

class WebviewViewModel(repository: WebviewRepository = WebviewRepository()) : BaseViewModel<WebviewRepository>(repository) {

    private val mutableAttachs = MutableLiveData<String?>()
    val attachs : LiveData<String?> = mutableAttachs

    private val mutableResult = MutableLiveData<String?>()
    val result : LiveData<String?> = mutableResult

    fun loadAttachs(attachs: ApproveAttachs){
        repository.fetchAttachUrl(attachs).observeForever( ApproveViewModelObserver(mutableAttachs,mutableResult))
    }

}
