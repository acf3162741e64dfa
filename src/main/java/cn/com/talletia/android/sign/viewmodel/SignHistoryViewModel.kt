/*
 * Loads the sign history list from SignRepository and exposes it as a single LiveData of a sealed
 * result. querySignList passes the repository call to perform with a success and an error handler.
 * Each handler posts one SignHistoryResult: a list, an empty marker or an error.
 */
package cn.com.talletia.android.sign.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.android.sign.entity.SignHistoryEntity
import cn.com.talletia.android.sign.repository.SignRepository
import cn.com.talletia.android.sign.util.SignLog

private const val TAG = "SignHistoryViewModel"

/**
 * 小zSign历史记取
 */
class SignHistoryViewModel : RxBaseViewModel<SignRepository>(SignRepository.ins) {

    private val _signHistoryList = MutableLiveData<SignHistoryResult>()

    val signHistoryList: LiveData<SignHistoryResult> = _signHistoryList


    /**
     * 查询所有签审单
     */
    fun querySignList(ctx: Context) {
        val single = repository.querySignList(ctx)


        // A non-empty result becomes HistoryList and an empty one becomes Empty, so observers
        // never receive an empty HistoryList.
        perform(single, {
            // onSuccess
            if (it.isNotEmpty()) {
                _signHistoryList.postValue(SignHistoryResult.HistoryList(it))
            } else {
                _signHistoryList.postValue(SignHistoryResult.Empty(emptyList()))
            }
        }, {
            // onError
            SignLog.e(TAG, "[querySignList] onError ", it)
            // The throwable is only logged; observers receive a fixed message in Error.
            _signHistoryList.postValue(SignHistoryResult.Error("error"))
        })
    }


    /**
     * 签审记录查询结果类型
     */
    sealed class SignHistoryResult {

        class HistoryList(val userSignList: ArrayList<SignHistoryEntity>) : SignHistoryResult()

        class Empty(val list: List<SignHistoryEntity> = emptyList()) : SignHistoryResult()

        class Error(val msg: String) : SignHistoryResult()

    }
}
