/*
 * Builds the requests for four sign-server calls and sends them through HttpManager.signApi. The
 * calls are the status check, the accept/reject submit, the agreement list query and the history
 * detail query. Every call is wrapped by requestResult, which applies the TIME_OUT limit and
 * unwraps the response envelope. A successful reply yields its payload. A failure code or a
 * missing payload becomes an error in the returned Single. No threads are chosen here; callers
 * such as SignHelper pick the schedulers.
 */
package cn.com.talletia.android.sign.datasource

import cn.com.talletia.android.sign.config.SignConstant
import cn.com.talletia.android.sign.config.SignHelper
import cn.com.talletia.android.sign.entity.SignDetails
import cn.com.talletia.android.sign.entity.SignQueryListOtherEntity
import cn.com.talletia.android.sign.entity.SignQueryOther
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.entity.SignSubmitOther
import cn.com.talletia.android.sign.exception.SignException
import cn.com.talletia.android.sign.http.HttpManager
import cn.com.talletia.android.sign.http.base.SignHttpResponse
import cn.com.talletia.android.sign.http.request.SignQueryDetailRequest
import cn.com.talletia.android.sign.http.request.SignQueryHttpRequest
import cn.com.talletia.android.sign.http.request.SignQueryListRequest
import cn.com.talletia.android.sign.http.request.SignSubmitHttpRequest
import cn.com.talletia.android.sign.util.SignUtil
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class SignRemoteDataSource private constructor() : BaseDataSource(){
    companion object {
        private val remoteDataSource: SignRemoteDataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SignRemoteDataSource()
        }

        fun getIns(): SignRemoteDataSource {
            return remoteDataSource
        }
    }

    /**
     * The region is read from the shared SignHelper.config rather than passed in, so it reflects
     * whatever config is current at call time.
     */
    fun signCheck(account:String, appID:String):Single<SignQueryOther>{
        val area=SignHelper.config.region.region
        val buffer=java.lang.StringBuffer()
        val request = SignQueryHttpRequest(area)
        request.account = account
        request.systemNo=appID
        request.signSourceTerminal=SignConstant.SIGN_TERMINAL
        return requestResult(HttpManager.signApi.signQuery(request))
    }

    /**
     * i1 is the agreement status sent as treatyStatus and also mixed into the verify code. The
     * code input joins the fields with no separators, in this fixed order: userId, appId,
     * treatyVersion (only if non-empty), terminal, status, fromArea, treatyFrom. For example,
     * userId "u1", appId "a", an empty version, status 1, fromArea "cn" and treatyFrom "x" give
     * "u1amobile1cnx" before SignUtil.verfiyCode runs. Reordering or adding fields changes the
     * code that is sent.
     */
    fun acceptOrReject(signResultData: SignResultData,i1:Int):Single<SignSubmitOther>{
        val userId = signResultData.userId
        val appId = signResultData.appId
        val treatyVersion = signResultData.treatyVersion
        val fromArea = signResultData.fromArea
        val treatyFrom = signResultData.treatyFrom
        val request = SignSubmitHttpRequest()
        val buffer = java.lang.StringBuffer()
        if (treatyVersion.isNotEmpty()) {
            buffer.append(userId)
            buffer.append(appId)
            buffer.append(treatyVersion)
            buffer.append(SignConstant.SIGN_TERMINAL)
            buffer.append(i1)
            buffer.append(fromArea)
            buffer.append(treatyFrom)
            request.treatyVersion = treatyVersion
        } else {
            buffer.append(userId)
            buffer.append(appId)
            buffer.append(SignConstant.SIGN_TERMINAL)
            buffer.append(i1)
            buffer.append(fromArea)
            buffer.append(treatyFrom)
        }
        request.account = userId
        request.systemNo = appId
        request.signSourceTerminal = SignConstant.SIGN_TERMINAL
        request.treatyStatus = i1
        request.verifyCode = SignUtil.verfiyCode(buffer.toString())
        request.fromArea = fromArea
        request.treatyFrom = treatyFrom
        return requestResult(HttpManager.signApi.signSubmit(request))
    }


    fun querySignList(createBy:String, systemNo:String, fromArea:String):Single<SignQueryListOtherEntity> {
        val request = SignQueryListRequest()
        request.account = createBy
        request.systemNo = systemNo
        request.fromArea = fromArea
        request.signSourceTerminal = SignConstant.SIGN_TERMINAL
        request.showContent = true
        return requestResult(HttpManager.signApi.signListQuery(request))
    }

    fun querySignHistoryDetail(account: String, appId:String, version: String, fromArea: String): Single<SignDetails> {
        val request = SignQueryDetailRequest()
        request.systemNo = appId
        request.fromArea = fromArea
        request.signSourceTerminal = SignConstant.SIGN_TERMINAL
        return requestResult(HttpManager.signApi.signHistoryDetailQuery(request))
    }

    /**
     * If no response arrives within TIME_OUT ms, the Single fails with a timeout error. A
     * successful response with a null other field fails with SignException.HttpResultError. Any
     * other response fails with ServiceApiFailureError built from the envelope's code and message.
     */
    private fun <R> requestResult(single: Single<SignHttpResponse<R>>): Single<R> {
        return single.timeout(SignConstant.TIME_OUT.toLong(), TimeUnit.MILLISECONDS).map{resp->
            if (resp.successful()) {
                resp.other ?: throw SignException.HttpResultError("response.other == null")
            } else {
                // The code object is nullable, so s can be null and msg falls back to an empty
                // string.
                val s = resp.code?.code
                val msg = resp.code?.msg ?: ""
                throw ServiceApiFailureError.create(s, msg)
            }
        }
    }

    override fun onDestroy() {
        
    }

}
