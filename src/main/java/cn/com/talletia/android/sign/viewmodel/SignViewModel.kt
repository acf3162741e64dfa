/*
 * Runs the sign screen: it fetches the current sign data and the latest history entry from
 * SignRepository, and it sends accept, reject and revoke requests. Each public method passes a
 * repository call to perform with a success and an error handler. Each handler only posts to a
 * private MutableLiveData that is exposed read-only. Fetch failures go to separate error LiveData.
 * The three operations share one operate LiveData, where the SignOperateResult subclass shows
 * which action finished and whether it succeeded.
 */
package cn.com.talletia.android.sign.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.android.sign.entity.SignHistoryEntity
import cn.com.talletia.android.sign.entity.SignOperateResult
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.repository.SignRepository
import cn.com.talletia.android.sign.util.SignLog

private const val TAG: String = "SignViewModel"

class SignViewModel : RxBaseViewModel<SignRepository>(SignRepository.ins) {

    private val _signResultData = MutableLiveData<SignResultData>()

    val signResultData: LiveData<SignResultData> = _signResultData


    /**
     * Kept separate from signResultData so that a failed fetch never overwrites the last good
     * data.
     */
    private val _signResultDataError = MutableLiveData<String>()

    val signResultDataError: LiveData<String> = _signResultDataError


    // 最新的一条签审历史数据
    private val _signHistory = MutableLiveData<SignHistoryEntity>()

    val signHistory: LiveData<SignHistoryEntity> = _signHistory

    private val _signHistoryError = MutableLiveData<String>()

    val signHistoryError: LiveData<String> = _signHistoryError


    private val _acceptOrRejectSuccess = MutableLiveData<Int>()

    val acceptOrRejectSuccess: LiveData<Int> = _acceptOrRejectSuccess

    // 撤回、接受、拒绝操作的回调
    private val _operate = MutableLiveData<SignOperateResult>()

    /**
     * postValue keeps only the newest pending value. If two operations finish before the main
     * thread runs, only the later result is delivered.
     */
    val operate: LiveData<SignOperateResult> = _operate


    /**
     * 获取最新的一条数据信息
     */
    fun getLatestHistory(ctx: Context) {
        perform(repository.getLatestSignResult(ctx), {
            // onSuccess
            _signHistory.postValue(it)
        }, {
            // onError
            SignLog.w(TAG, "[getLatestDetail] onError : \n", it)
            // The failure goes to signHistoryError, and signHistory keeps its last value.
            _signHistoryError.postValue("")
        })
    }

    fun getSignResultData(ctx: Context) {

        val single = repository.getSignResultData(ctx).doOnSuccess {
        }

        perform(single, {
            // onSuccess
            _signResultData.postValue(it)
        }, {
            // Failures go to a separate LiveData. signResultData keeps its previous value.
            SignLog.e(TAG, "[getSignResultData] onError : \n", it)
            _signResultDataError.postValue("")
        })
    }


    /**
     * 同意签审请求
     */
    fun accept(ctx: Context, signResultData: SignResultData) {
        val single = repository.acceptSign(ctx, signResultData)

        // The value returned by the request is ignored; only successful completion matters.
        perform(single, { it ->
            _operate.postValue(SignOperateResult.AcceptSuccess())
        }, {
            // onError
            SignLog.e(TAG, "[accept] Accept request failed.\n", it)
            // The throwable stays in the log; observers get AcceptError with a fixed text.
            _operate.postValue(SignOperateResult.AcceptError("Accept request failed."))
        })
    }

    /**
     * 拒绝签审请求
     */
    fun reject(ctx: Context, signResultData: SignResultData) {
        val single = repository.rejectSign(ctx, signResultData)

        perform(single, {
            _operate.postValue(SignOperateResult.RejectSuccess())
        }, {
            // onError
            SignLog.e(TAG, "[reject] Reject request failed.\n", it)
            _operate.postValue(SignOperateResult.RejectError("Reject request failed."))
        })
    }


    /**
     * 撤回签审记录
     */
    fun revoke(ctx: Context, signResultData: SignResultData) {
        // Follows the same pattern as accept and reject and reports RevokeSuccess or RevokeError
        // on operate.
        val single = repository.revokeSign(ctx, signResultData)

        perform(single, {
            _operate.postValue(SignOperateResult.RevokeSuccess())
        }, {
            // onError
            SignLog.e(TAG, "[revoker] Undo request failed.\n", it)
            _operate.postValue(SignOperateResult.RevokeError("Revoke request fail."))
        })
    }

}
