/*
 * Searches group chats through the message module, which is reached through the router and answers
 * through an observer callback instead of a return value. startRequest wraps that exchange in a
 * Single on the io scheduler. It first checks that the message module is enabled, then installs a
 * SearchMessageObserver, then sends searchGroup with a fresh request id. Only callbacks carrying
 * that id post results. The observer is installed before searchGroup so that an early reply is not
 * missed. messageServiceLoaded records whether the lazy service was created, so onCleared can
 * detach the observer without forcing a lookup.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.defaults.DefaultSearchSource
import cn.com.talletia.app.ztesearch.source.message.SearchMessageObserver
import cn.com.talletia.app.ztesearch.utils.GroupInfoUtils
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.DetailGroup
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GroupSearchViewModel @JvmOverloads constructor(respository: DefaultSearchSource = DefaultSearchSource()):BaseCategorySearchViewModel<DefaultSearchSource>(respository){

	// 通过路由获取消息模块服务
	private var messageServiceLoaded = false

	/**
	 * The router lookup runs on first use. If nothing is registered at the path, the cast throws
	 * and messageServiceLoaded stays false.
	 */
	private val messageService:IMessageInterface by lazy {
		val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
		// Logs the resolved class name, or "null", with a formatted stack trace of the caller.
		Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${if (service != null) service.javaClass.simpleName else "null"}, ${StackTraceUtils.formatStackTrace(3)}")
		(service as IMessageInterface).also { messageServiceLoaded = true }
	}

	override fun startRequest() {
		val result = Single.create(SingleOnSubscribe<Boolean> {
			val requestId = StringUtils2.generateId()
			val hasModule = AppRouter.isModuleEnabled("message")
			SearchLogger.log(TAG, "hasMessageModule=$hasModule")
			// With the module disabled, the request posts Loading and completes with false without
			// touching messageService, so the lazy lookup never runs.
			if (!hasModule) {
				resultLiveData.postValue(SearchResult.Loading(trackIdLiveData.value ?: "", start > 10))
				it.onSuccess(false)
				return@SingleOnSubscribe
			}
			messageService?.setMessageSearchObserver(object:SearchMessageObserver(){
				override fun onSearchGroupChat(reqId: String, result: List<DetailGroup>) {
					super.onSearchGroupChat(reqId, result)
					SearchLogger.log(TAG, "onSearchGroupChat reqId=$reqId  mKeyword=${mKeyword}  success  result=$result  " )
					// Each startRequest creates a new id, so replies to older requests are
					// ignored. A matching reply posts a result and then detaches the observer.
					if (reqId == requestId) {
						if (result.isEmpty()) {
							resultLiveData.postValue(SearchResult.Loading(trackIdLiveData.value ?: "", false))
						} else {
							System.out.println("搜索聊天记录${mKeyword}  post 聊天结果  trackId=${trackIdLiveData.value}")
							// Non-empty groups are converted with GroupInfoUtils, and the fourth
							// flag is fixed at true.
							resultLiveData.postValue(SearchResult.Success(GroupInfoUtils.toGroupInfoList(result), trackIdLiveData.value ?: "", false, true))
						}
						messageService?.setMessageSearchObserver(null)
					}
					// This runs for every callback, matched or not. A Single delivers only the
					// first onSuccess, so later calls have no effect.
					it.onSuccess(true)
				}
			})
			SearchLogger.log(TAG,"searchGroup reqId=$requestId  success  mKeyword=${mKeyword}"  )
			messageService?.searchGroup(requestId, mKeyword, 0)

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(SearchSuccessHandler, SearchErrorHandler)
		// Registered with addDisposable alongside the model's other subscriptions.
		addDisposable(result)
	}

	override fun onCleared() {
		super.onCleared()
		// Guarded so that clearing the model never triggers a router lookup just to detach an
		// observer.
		if (messageServiceLoaded) messageService.setMessageSearchObserver(null)
	}

	/**
	 * Receives the Single's outcome on the main thread. Both handlers have empty bodies, so
	 * results reach the UI only through resultLiveData.
	 */
	object SearchSuccessHandler: Consumer<Boolean> {
		override fun accept(t: Boolean?) {
			onSuccess(t)

		}

		fun onSuccess(b:Boolean?) {

		}
	}

	object SearchErrorHandler: Consumer<Throwable> {
		override fun accept(e: Throwable?) {
			onError(e)
		}
		fun onError(e: Throwable?) {

		}
	}

}
