/*
 * Models the outcomes of a feed load as a sealed set, so a when over LoadState can cover every
 * case without an else. Every case carries trackId and isLoadMore, letting a consumer tell a first
 * page from a further page.
 */
package com.talletia.ztetoutiao.source

sealed class LoadState{
    /**
     * start is a plain constructor parameter, not a property, so its value is not kept.
     */
    class LoadedData(
            val response: Any?,
            val trackId: String,
            val isLoadMore: Boolean,
            val total: Long,
            start: Int,
            val fromCache: Boolean
    ) :LoadState()
    class RefreshState2(
            val trackId: String,
            val isLoadMore: Boolean

    ) : LoadState()
    class ErrorState(
            val msg: String,
            val trackId: String,
            val isLoadMore: Boolean
    ) : LoadState()

    class NetworkErrorState(
            val msg: String,
            val trackId: String,
            val isLoadMore: Boolean,
            val dataError: Boolean = false,
            val responseError: Boolean = false
    ) : LoadState()

    class FailureState(
            val msg: String,
            val trackId: String,
            val isLoadMore: Boolean
    ) : LoadState()
}
