/*
 * Runs one space search for the current keyword and turns its outcome into SearchResult values
 * posted to resultLiveData. startRequest sends the request with a fresh id and passes the response
 * to handleSpaceResponse, or passes a thrown error to its own callback. A successful response with
 * items becomes filter buckets, and an empty one posts Loading. A failed response or a thrown
 * error posts Failure. The paging flags come from the inherited loadedCount, pageSize and
 * totalCount.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.annotation.SuppressLint

import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.SpaceUtils
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.source.http.response.SpaceResponse
import cn.com.talletia.app.ztesearch.source.search.SpaceSearchSource
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2

class FilterSourceViewModel(
    private val spaceSearchRespository: SpaceSearchSource = SpaceSearchSource()
) : BaseCategorySearchViewModel<SpaceSearchSource>(spaceSearchRespository) {

    /**
     * Paging starts at zero, which matches the fixed page=0 that startRequest sends.
     */
    override fun getInitialPage(): Int = 0

    @SuppressLint("CheckResult")
    override fun startRequest() {
        // Each call makes a new id and sends it as transId, so every request is tagged on its own.
        val requestId = StringUtils2.generateId()
        subscribe(
            spaceSearchRespository.searchSpaces(
                keywords = keyword,
                page = 0,
                searchType = 50,
                sort = keywordLiveData.value,
                transId = requestId
            ),
            { response ->
                handleSpaceResponse(response)
            },
            { throwable ->
                SearchLogger.log(
                    TAG,
                    "空间搜空间 keyword=${keyword},start=${start} 出错了",
                    throwable
                )
                // isLoadMore is true only once more than one page has loaded, for example
                // loadedCount 40 with pageSize 20.
                resultLiveData.postValue(
                    SearchResult.Failure(
                        msg = exceptionHandler.getErrorMessage(throwable) ?: "",
                        trackId = keywordLiveData.value ?: "",
                        isLoadMore = loadedCount > pageSize
                    )
                )
            }
        )
    }

    /**
     * 处理空间搜索响应
     */
    private fun handleSpaceResponse(response: SpaceResponse) {
        if (response.isSuccess) {
            // A successful response must carry space, because a null space throws here.
            if (!response.space!!.isEmpty) {
                val filterBuckets: List<FilterBucket> =
                    SpaceUtils.toFilterBuckets(response.space!!.items)

                // hasNoMore becomes true once loadedCount reaches totalCount, for example 20 of
                // 20.
                resultLiveData.postValue(
                    SearchResult.Success(
                        response = filterBuckets,
                        trackId = keywordLiveData.value ?: "",
                        isLoadMore = loadedCount > pageSize,
                        hasNoMore = loadedCount >= totalCount
                    )
                )
            } else {
                // 空数据
                resultLiveData.postValue(
                    SearchResult.Loading(
                        trackId = keywordLiveData.value ?: "",
                        isLoadMore = loadedCount > pageSize
                    )
                )
            }
        } else {
            // The error code and message fall back to empty text when space is absent.
            SearchLogger.log(TAG, "页面搜空间 keyword=${keyword},code=${response.space?.code ?: ""}")
            resultLiveData.postValue(
                SearchResult.Failure(
                    msg = response.space?.errorMsg ?: "",
                    trackId = keywordLiveData.value ?: "",
                    isLoadMore = loadedCount > pageSize
                )
            )
        }
    }
}
