/*
 * Bridges a repository LiveData of ApproveResult into a view model's pair of LiveData. A Success
 * posts its responseBo to the success target, and an ErrorMsg posts its description to the error
 * target. Any other result is dropped without a post.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.approval.http.ApproveResult

/**
 * defined viewmodel Observer
 */
class ApproveViewModelObserver<S>(
    private val successLiveData: MutableLiveData<S?>,
    private val errorLiveData: MutableLiveData<String?>?
) :
    Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Every emitted value must be an ApproveResult, or this cast throws before handleResult
        // runs.
        handleResult(t as ApproveResult)
    }

    fun handleResult(t: ApproveResult) {
        if (t is ApproveResult.Success) {
            try {
                // postValue lets results arrive from any thread; the cast to S is unchecked, and
                // anything thrown here is logged instead of propagated.
                successLiveData.postValue(t.responseBo as S?)
            } catch (throwable: Throwable) {
                LogManager2.getModule("/cn_com_talletia_approval").error(
                    "ApproveViewModelObserver",
                    "",
                    throwable
                )
            }
        } else if (t is ApproveResult.ErrorMsg) {
            // With a null error target, errors are skipped without any post.
            errorLiveData?.postValue(t.errorDescribe())
        }
    }
}
