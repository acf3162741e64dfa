/*
 * Runs a single first-page service search whenever the keyword property changes to a different
 * value. Every assignment to mKeywords goes through KeywordDelegate, which republishes the
 * keyword. On a real change it also calls clearDisposables, creates a fresh track id and, for
 * non-empty text, calls startSearch. startSearch asks the repository for ten items from offset 0
 * and posts a Success, Loading or Failure SearchResult to results, tagged with the track id.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.source.search.ServiceSearchSource
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.app.ztesearch.utils.exception.ErrorMessageMapper
import java.util.UUID
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 全局搜索应用
 */
class GlobalServiceViewModel @JvmOverloads constructor(repository: ServiceSearchSource = ServiceSearchSource()):BaseSearchViewModel<ServiceSearchSource>(repository){

	private var trackId = MutableLiveData<String>()

	/**
	 * Holds the newest id synchronously. trackId.postValue only updates trackId.value later on the
	 * main thread, so startSearch, which runs right after, would otherwise read the previous id.
	 */
	private var latestTrackId: String? = null

	private var results = MutableLiveData<SearchResult>()

	private val errorMapper: ErrorMessageMapper = ErrorMessageMapper()

	/** Log tag: the model's class name. */
	val TAG: String = getSimpleName()

	private val keywordLiveData = MutableLiveData<String>()



	/**
	 * 搜索关键字
	 */
	var mKeywords:String by KeywordDelegate("", this)

	fun getTrackId():MutableLiveData<String>{
		return trackId
	}

	fun getResults():MutableLiveData<SearchResult>{
		return results
	}
	fun getKeywordLiveData():MutableLiveData<String>{
		return keywordLiveData
	}

	class KeywordDelegate(initialValue: String, private val model:GlobalServiceViewModel):ObservableProperty<String>(initialValue){

		override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
			// Posted before the equality check, so observers see every assignment, repeats
			// included.
			model.keywordLiveData.postValue(newValue)
			if (oldValue != newValue) {
				model.clearDisposables()
				val newTrackId = UUID.randomUUID().toString()
				model.latestTrackId = newTrackId
				model.trackId.postValue(newTrackId)
				// An empty keyword still gets a new track id but starts no search, so results
				// keeps whatever was last posted.
				if (!TextUtils.isEmpty(newValue)) {
					model.startSearch()
				}
			}
		}
	}


	/**
	 * 开始搜索服务
	 */
	fun startSearch(){
		val positionUniqId = StringUtils2.generateId()
		val searchTime = System.currentTimeMillis()
		// Fixed window of ten items from offset 0; the request prefers latestTrackId and falls
		// back to trackId.value.
		subscribe(repository.searchServices(mKeywords, 0, 10, latestTrackId ?: trackId.value, positionUniqId), {
			if (it.isSuccess) {
				if (!it.service!!.isEmpty) {
					// The last flag is totalRow > 10: with 25 rows it is true, with exactly 10 it
					// is false.
					results.postValue(SearchResult.Success(it.service!!.items, trackId.value ?: "", false, it.service!!.totalRow > 10))
				} else {
					// An empty page is reported as Loading rather than as an empty Success.
					results.postValue(SearchResult.Loading(trackId.value ?: "", false))
				}
			} else {
				results.postValue(SearchResult.Failure(it.service?.errorMsg ?: "", trackId.value ?: "", false))
			}
		}, {
			SearchLogger.log(TAG,"搜索应用  keyword=${mKeywords},start=0 出错了", it)
			// A null mapped message becomes an empty string in the Failure.
			val msg = errorMapper.getErrorMessage(it)
			results.postValue(SearchResult.Failure(msg?: "", trackId.value ?: "", false))
		})

	}

}
