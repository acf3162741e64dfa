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

    override fun getInitialPage(): Int = 0

    @SuppressLint("CheckResult")
    override fun startRequest() {
        // Each search gets a new id, which is passed as the trackId.
        val requestId = StringUtils2.generateId()
        // Every call asks for the first 50 items at offset 0, so the result is never paged here.
        // The second-directory id comes from keywordLiveData rather than from keyword.
        subscribe(
            spaceSearchRespository.searchSpaces(
                keyword = keyword,
                offset = 0,
                pageSize = 50,
                secondDirId = keywordLiveData.value,
                trackId = requestId
            ),
            { response ->
                handleSpaceResponse(response)
            },
            { throwable ->
                SearchLogger.log(
                    tag,
                    "空间搜空间 keyword=${keyword},start=${searchStart} 出错了",
                    throwable
                )
                // isLoadMore is true only once loadedCount exceeds pageSize. For example, with a
                // pageSize of 20, a loadedCount of 20 gives false and 21 gives true.
                resultLiveData.postValue(
                    SearchResult.Failure(
                        errorMsg = errorParser.getErrorMessage(throwable) ?: "",
                        keyword = keywordLiveData.value ?: "",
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
            // An empty space result posts Loading, not Success.
            if (!response.space!!.isEmpty()) {
                val filterBuckets: List<FilterBucket> =
                    SpaceUtils.toFilterBuckets(response.space!!.items)

                // isReachEnd holds when loadedCount is at least totalCount. For example, 50 loaded
                // out of 50 total ends the list.
                resultLiveData.postValue(
                    SearchResult.Success(
                        data = filterBuckets,
                        keyword = keywordLiveData.value ?: "",
                        isLoadMore = loadedCount > pageSize,
                        isReachEnd = loadedCount >= totalCount
                    )
                )
            } else {
                // 空数据
                resultLiveData.postValue(
                    SearchResult.Loading(
                        keyword = keywordLiveData.value ?: "",
                        isLoadMore = loadedCount > pageSize
                    )
                )
            }
        } else {
            // When space is null, both the code and the error message fall back to empty text.
            SearchLogger.log(tag, "页面搜空间 keyword=${keyword},code=${response.space?.code ?: ""}")
            resultLiveData.postValue(
                SearchResult.Failure(
                    errorMsg = response.space?.errorMsg ?: "",
                    keyword = keywordLiveData.value ?: "",
                    isLoadMore = loadedCount > pageSize
                )
            )
        }
    }
}
