/*
 * Pages through service search results for a category screen. startRequest asks the repository for
 * pageSize items at page start with the current track id. A non-empty page advances start and adds
 * its size to loadedCount before posting Success; an empty page posts Loading and a failure posts
 * Failure. onPageLoaded sets the page and reissues the request.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.source.search.ServiceSearchSource
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2

class ServiceSearchViewModel @JvmOverloads constructor(respository:ServiceSearchSource =ServiceSearchSource()): BaseCategorySearchViewModel<ServiceSearchSource>(respository){

	override val repository:ServiceSearchSource = respository

	override fun startRequest(){
		val positionUniqId = StringUtils2.generateId()
		SearchLogger.log(TAG,"搜索应用 start=${start}  trackId=${trackIdLiveData.value} mKeyword=${mKeyword} uniqId=$positionUniqId")
		subscribe(repository.searchServices(mKeyword, start, pageSize, trackIdLiveData.value, positionUniqId), {
			if (it.isSuccess) {
				if (!it.service!!.isEmpty) {
					// start moves forward only after a non-empty successful page, so an empty or
					// failed page is requested again next time.
					start++
					totalCount = it.service!!.totalRow
					loadedCount+=it.service!!.size
					// With pageSize 10 and totalRow 25, loadedCount goes 10, 20, 25. The third
					// flag is true from 20 on, and the last flag becomes true at 25.
					resultLiveData.postValue(SearchResult.Success(it.service!!.items, trackIdLiveData.value ?: "", loadedCount > pageSize, loadedCount >= totalCount))
				} else {
					resultLiveData.postValue(SearchResult.Loading(trackIdLiveData.value ?: "", loadedCount > pageSize))
				}
			} else {
				SearchLogger.log(TAG,"搜索应用接口失败 start=$start  trackId=${trackIdLiveData.value} mKeyword=${mKeyword} uniqId=$positionUniqId code=${it.service?.code}")
				resultLiveData.postValue(SearchResult.Failure(it.service?.errorMsg?: "", trackIdLiveData.value ?: "", loadedCount > pageSize))
			}
		}, {
			SearchLogger.log(TAG,"搜索应用失败 start=$start  trackId=${trackIdLiveData.value} mKeyword=${mKeyword} uniqId=$positionUniqId", it)
			val msg = exceptionHandler.getErrorMessage(it)
			resultLiveData.postValue(SearchResult.Failure(msg?: "", trackIdLiveData.value ?: "", loadedCount > pageSize))
		})
	}

	override fun onPageLoaded(page:Int){
		// Overwrites start so that the next request reads exactly that page.
		start = page
		startRequest()
	}

	fun getCategory():Int{
		return 0

	}

}
