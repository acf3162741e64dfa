package cn.com.talletia.app.ztesearch.viewmodel

import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.source.search.ServiceSearchSource
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2

class ServiceSearchViewModel @JvmOverloads constructor(respository:ServiceSearchSource =ServiceSearchSource()): BaseCategorySearchViewModel<ServiceSearchSource>(respository){

	private val repository:ServiceSearchSource = respository

	override fun search(){
		val positionUniqId = StringUtils2.generateId()
		SearchLogger.log(TAG,"搜索应用 start=${start}  trackId=${trackId.value} mKeyword=${mKeyword} uniqId=$positionUniqId")
		execute(repository.searchServices(mKeyword, start, pageSize, trackId.value, positionUniqId), {
			if (it.isSuccess) {
				if (!it.service!!.isEmpty) {
					// start moves on only when a page had rows, so an empty or failed page is
					// requested again next time.
					start++
					total = it.service!!.totalRow
					// count totals the rows of all pages. With pageSize 10 and total 25, count >=
					// total first holds after the third page (10+10+5).
					count+=it.service!!.size
					searchResult.postValue(SearchResult.Success(it.service!!.items, trackId.value ?: "", count > pageSize, count >= total))
				} else {
					searchResult.postValue(SearchResult.Loading(trackId.value ?: "", count > pageSize))
				}
			} else {
				SearchLogger.log(TAG,"搜索应用接口失败 start=$start  trackId=${trackId.value} mKeyword=${mKeyword} uniqId=$positionUniqId code=${it.service?.code}")
				searchResult.postValue(SearchResult.Failure(it.service?.errorMsg?: "", trackId.value ?: "", count > pageSize))
			}
		}, {
			SearchLogger.log(TAG,"搜索应用失败 start=$start  trackId=${trackId.value} mKeyword=${mKeyword} uniqId=$positionUniqId", it)
			val msg = errorMapper.getErrorMessage(it)
			searchResult.postValue(SearchResult.Failure(msg?: "", trackId.value ?: "", count > pageSize))
		})
	}

	override fun loadPage(page:Int){
		// Sets the page index directly and searches from there. count is not recalculated.
		start = page
		search()
	}

	override fun getCategory():Int{
		return 0

	}

}
