/*
 * Runs a paged space search for the current keyword on an IO thread and publishes each outcome to
 * resultLiveData on the main thread as Success, Loading (empty page) or Failure. After a non-empty
 * page, it takes the item ids and starts two independent requests, for page counts and for member
 * counts, whose successful replies go to pageCountResult and memberCountResult. follow sends a
 * follow or unfollow request for one space and reports the outcome through followResult, carrying
 * the list position back. Every subscription is passed to addDisposable. The paging counters
 * currentPage, loadedCount and totalCount change only on a non-empty success, while start changes
 * only in onNetworkError.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.bean.SpaceItem
import cn.com.talletia.app.ztesearch.source.search.SpaceSearchSource
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SpaceSearchViewModel(val mRepository: SpaceSearchSource = SpaceSearchSource())
    : BaseCategorySearchViewModel<SpaceSearchSource>(mRepository) {
    /**
     * Success posts the space id with flag true, and failure posts a null id with flag false. Both
     * carry the requested isFollow and position, so an observer can update or revert that row.
     */
    val followResult = MutableLiveData<SpaceItem>()
    /**
     * Posted only when the page-count reply succeeds. Other replies and errors are only logged, so
     * observers receive nothing for them.
     */
    val pageCountResult = MutableLiveData<SpaceItem>()
    /**
     * Same contract as pageCountResult, but for member counts.
     */
    val memberCountResult = MutableLiveData<SpaceItem>()
    fun getLoadType(): Int = 0
    @SuppressLint("CheckResult")
    override fun startRequest() {
        super.startRequest()
        //生成新的id
        val requestId = StringUtils2.generateId()
        // Taken before subscribing, so networkTime below covers the request plus the hop back to
        // the main thread.
        val startTime = System.currentTimeMillis()
        // Passes an empty trackId when none is set yet. requestId is fresh for every call.
        val disposable = mRepository.searchSpaces(
            keyword, start, pageSize,
            trackIdLiveData.value ?: "", requestId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                // isSuccess marks a reply the server accepted. Transport or parsing errors arrive
                // in the second lambda instead.
                if (it.isSuccess) {
                    if (!it.space!!.isEmpty) {
                        // Worked example with pageSize 20 and totalRow 45: after page one,
                        // loadedCount is 20, so the flags are 20>20 false and 20>=45 false. After
                        // page two, loadedCount is 40, giving true and false. After a final page
                        // of 5, loadedCount is 45, giving true and true.
                        currentPage++
                        totalCount = it.space!!.totalRow
                        loadedCount += it.space!!.size
                        resultLiveData.postValue(
                            SearchResult.Success(
                                it.space!!.items, trackIdLiveData.value
                                        ?: "", loadedCount > pageSize,
                                loadedCount >= totalCount
                            )
                        )
                        SearchLogger
                            .log(TAG,
                                "搜索空间 keyword=${keyword},成功  start=${start}" +
                                        "  trackId=${trackIdLiveData.value}"
                            )
                        // SpaceIdMapper keeps items with a null id as empty strings, so the list
                        // stays the same length as the items. Both follow-up requests get the same
                        // list, and their replies may arrive in either order.
                        it.space?.items?.let {
                            val idList: List<String> =
                                Stream.of(it).map(SpaceIdMapper).collect(Collectors.toList())
                            loadPageCount(idList)
                            loadMemberCount(idList)
                        }
                        // Tracks the response with the ids extracted from the raw bo payload
                        // rather than from the mapped item list.
                        val networkTime = System.currentTimeMillis() - startTime
                        SearchTrackManager.startNetworkResponse(
                            trackIdLiveData.value ?: "", start,
                            mRepository.extractSpaceIds(it.space!!.bo), networkTime, ItemType.SPACE,
                            false, ""
                            ,mRepository.extractSpaceIdList(it.space!!.bo)
                            ,keyword
                        )
                    } else {
                        SearchLogger
                            .log(TAG,
                                "搜索空间 keyword=${keyword},内容为空  start=${start}" +
                                        "  trackId=${trackIdLiveData.value}"
                            )
                        // An empty page leaves every counter unchanged and reports Loading, not
                        // Success or Failure.
                        resultLiveData.postValue(
                            SearchResult.Loading(
                                trackIdLiveData.value
                                        ?: "", loadedCount > pageSize
                            )
                        )
                    }
                } else {
                    SearchLogger
                        .log(TAG,
                            "搜索空间 keyword=${keyword},出错了  start=${start}" +
                                    " code=${it.space?.code ?: ""}   trackId=${trackIdLiveData.value}"
                        )
                    // Server-side failure: the error message falls back to an empty string when
                    // the space payload or its message is absent.
                    resultLiveData.postValue(
                        SearchResult.Failure(
                            it.space?.errorMsg ?: "",
                            trackIdLiveData.value ?: "", loadedCount > pageSize
                        )
                    )
                }
            }, {
                // The exception handler turns the throwable into a user-facing message. A null
                // message becomes an empty string.
                val msg = exceptionHandler.getErrorMessage(it)
                SearchLogger
                    .log(TAG, "搜索空间 keyword=${keyword},出错了 msg=${msg}" +
                            "   start=${start} trackId=${trackIdLiveData.value}", it)
                resultLiveData.postValue(
                    SearchResult.Failure(
                        msg ?: "", trackIdLiveData.value
                                ?: "", loadedCount > pageSize
                    )
                )
            })
        // Registered with the base class so the pending search can be disposed together with the
        // others.
        addDisposable(disposable)
        // Runs right after subscribing. When startRequest is called on the main thread, the
        // request is therefore tracked before the response handler can run.
        SearchTrackManager.startNetworkRequest(trackIdLiveData.value ?: "", keyword, start, ItemType.SPACE, false, "")
    }

    /**
     * 关注或取消关注空间
     */
    fun follow(spaceInfo: SpaceInfo, isFollow: Boolean, position: Int) {
        // With a null id, no request is sent and followResult receives nothing.
        spaceInfo.id?.let { id ->
            SearchLogger.log(TAG, "请求关注--->follow=${isFollow} ---->id=${id}")
            val disposable = mRepository.fetchSpaceData(id, isFollow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        SearchLogger
                            .log(TAG, "请求关注成功--->follow=${isFollow} ---->id=${id}")
                        // The position is passed through unchanged, so the observer can find the
                        // row even if the list changed meanwhile.
                        followResult.postValue(
                            SpaceItem(
                                spaceInfo.id,
                                true,
                                spaceInfo,
                                isFollow,
                                position
                            )
                        )
                    } else {
                        SearchLogger
                            .log(TAG, "请求关注失败--->follow=${isFollow} ---->id=${id}  code=${it}")
                        followResult.postValue(
                            SpaceItem(
                                null,
                                false,
                                spaceInfo,
                                isFollow,
                                position
                            )
                        )
                    }
                }, {
                    // A thrown error is reported in the same shape as a rejected reply: null id
                    // and flag false.
                    SearchLogger
                        .log(TAG, "请求关注失败--->follow=${isFollow} ---->id=${id}  error->${it.localizedMessage}")
                    followResult.postValue(
                        SpaceItem(
                            null,
                            false,
                            spaceInfo,
                            isFollow,
                            position
                        )
                    )
                })
            addDisposable(disposable)
        }
    }

    /**
     * 请求页面数据数目
     */
    @SuppressLint("CheckResult")
    fun loadPageCount(spaceIds: List<String>) {
        SearchLogger.log(TAG, "请求页面数目--->spaceIds=${spaceIds}")
        // Fired by startRequest for each non-empty page. It can also be called directly with any
        // id list.
        val disposable = mRepository.getPageCounts(spaceIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                SearchLogger
                    .log(TAG, "请求页面数目success--->spaceIds=${spaceIds.toString()}  code=${it}")
                if (it.isSuccess) {
                    pageCountResult.postValue(
                        SpaceItem(
                            null,
                            true,
                            null,
                            null,
                            null,
                            spacePageCountResponse = it
                        )
                    )
                }
            }, {
                SearchLogger
                    .log(TAG, "请求页面数目失败-->spaceIds=${spaceIds.toString()}  msg=${it.localizedMessage}")
            })
        // Disposed with the search subscriptions, so a late reply is dropped once the base class
        // clears them.
        addDisposable(disposable)
    }

    /**
     * 请求空间成员数目
     */
    @SuppressLint("CheckResult")
    fun loadMemberCount(spaceIds: List<String>) {
        SearchLogger.log(TAG, "请求成员数目--->spaceIds=${spaceIds}")
        // Mirrors loadPageCount. The two requests do not depend on each other, so one can succeed
        // while the other fails.
        val disposable = mRepository.getMemberCounts(spaceIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                SearchLogger
                    .log(TAG, "请求成员数目success--->spaceIds=${spaceIds.toString()}  code=${it}")
                if (it.isSuccess) {
                    memberCountResult.postValue(
                        SpaceItem(
                            null,
                            true,
                            null,
                            null,
                            null,
                            spaceMemberCountResponse = it
                        )
                    )
                }
            }, {
                SearchLogger
                    .log(TAG, "请求成员数目失败-->spaceIds=${spaceIds.toString()}  msg=${it.localizedMessage}")
            })
        addDisposable(disposable)
    }

    /**
     * Moves the offset forward by nextSize and searches again, for example start 20 with nextSize
     * 20 requests from 40. currentPage and loadedCount are left untouched.
     */
    fun onNetworkError(nextSize: Int) {
        start += nextSize
        startRequest()
    }
}
