/*
 * Sends a request to the server to pin a contact to the top, and keeps the subscription so it can
 * be cancelled when the owning component is destroyed. setContactTop builds the call from
 * SearchApi, runs it on the io scheduler and delivers the result on the Android main thread. It
 * hands the response or the error to two private consumers, which only print the request's
 * contactsShortId. onDestroy disposes the stored subscription if it is still live.
 */
package cn.com.talletia.app.ztesearch.source.search

import android.annotation.SuppressLint

import cn.com.talletia.app.ztesearch.SearchApi
import cn.com.talletia.app.ztesearch.source.http.base.BaseTypeResponse
import cn.com.talletia.app.ztesearch.source.http.request.ElectionSetContactTopReq
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import cn.com.talletia.framework.base.mvvm.repository.Repository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ContactTopRepository : Repository {

    private val api: SearchApi = HttpImageUtils.getRetrofit()!!.create(SearchApi::class.java)

    /**
     * Only the latest subscription is held, because each setContactTop call overwrites it, so
     * onDestroy can cancel only the most recent request.
     */
    private var disposable: Disposable? = null

    /**
     * 调用服务端 选举联系人置顶
     */
    @SuppressLint("CheckResult")
    fun setContactTop(request: ElectionSetContactTopReq) {
        // 请求接口，使用 RxJava 处理响应
        disposable = api.setContactsTop(request)
            .subscribeOn(Schedulers.io())  // 在后台线程执行网络请求
            .observeOn(AndroidSchedulers.mainThread())  // 在主线程处理结果
            .subscribe(
                // 成功回调
                ContactTopSuccessHandler(request)
                ,
                // 错误回调
                ContactTopErrorHandler(request)
            )

    }

    override fun onDestroy() {
        // 组件销毁时取消网络请求
        disposable  ?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    // 成功回调
    private class ContactTopSuccessHandler(private val request: ElectionSetContactTopReq) : Consumer<BaseTypeResponse<String>> {
        override fun accept(t: BaseTypeResponse<String>) {
            println("setContactTop---${request.contactsShortId} success")
        }
    }

    // 错误回调
    private class ContactTopErrorHandler(private val request: ElectionSetContactTopReq) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            println("setContactTop---${request.contactsShortId} failure")
        }

    }

}
