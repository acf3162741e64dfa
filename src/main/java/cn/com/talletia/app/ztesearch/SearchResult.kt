/*
 * States a search request moves through, each tagged with a trackId and a load-more flag. Only
 * Success carries the untyped response and hasNoMore.
 */
package cn.com.talletia.app.ztesearch

sealed class SearchResult {
    class Success(var response: Any?, var trackId: String, var isLoadMore: Boolean, val hasNoMore: Boolean) :
        SearchResult()

    class Loading(var trackId: String, var isLoadMore: Boolean) : SearchResult()

    class Failure(var msg: String, var trackId: String, var isLoadMore: Boolean) : SearchResult()
}
