/*
 * Receives the single response of a pin-groups request and only logs it: the response code on
 * success and the exception on failure, so nothing is passed on to any view.
 */
package cn.com.talletia.ztesearch.old.presenter

import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.ztesearch.old.utils.ElectionLog

import io.reactivex.observers.DisposableSingleObserver

class GroupTopObserver:DisposableSingleObserver<AppReturnData>(){
    override fun onError(e: Throwable) {
        ElectionLog.error("GOSActivity", "setGroupTop ERROR ", e)
    }

    override fun onSuccess(t: AppReturnData) {
        handleResult(t)
    }

    private fun handleResult(result:AppReturnData){
        ElectionLog.info("SearchPresenter", "setGroupTop onSuccess=${result.code}")
    }
}
