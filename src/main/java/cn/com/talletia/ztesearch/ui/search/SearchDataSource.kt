/*
 * Declares a search data source whose results appear either at the root or in a group sub menu,
 * according to isMenu. Its position and heading come from getSectionIndex and getTitle. The
 * default helper toResultObservable applies a 15 second timeout to a network Single and converts
 * its BaseListResponse through convertResponse. It then wraps the models in a SearchResult and
 * turns any error, including those convertResponse throws, into an empty result.
 */
package cn.com.talletia.ztesearch.ui.search

import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.data.exception.LogicError
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.router.common.ResultItem
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.ui.GeneralObjectSearchActivity
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * <p>简述： 搜索数据源, 本地或者网络数据源*</p>
 */
interface SearchDataSource {

    /**
     * false-> add into root
     * true -> add into group sub menu
     */
    fun isMenu(): Boolean

    /**
     * Defaults to true
     */
    fun isRefreshable() = true

    /**
     * Defaults to false
     */
    fun isAsync() = false

    fun load(): Observable<SearchResult>?

    /**
     * Defaults to null
     */
    fun loadAsync(): Single<SearchResult>? {
        // Returning null means no single-shot load is offered unless an implementation overrides
        // this.
        return null
    }

    /**
     * 功能： 把网络返回的BaseListResponse转换为SearchableModel列表
     * <p>
     *     请求失败时抛出ServiceApiFailureError，数据未实现SearchableModel时抛出LogicError
     * </p>
     */
    fun <T> convertResponse(it: BaseListResponse<T>): List<SearchableModel> {
        if (it.isSuccess){
            return if(it.bo.isNullOrEmpty()){
                emptyList()
            }else run {
                // Only the first element's type is tested. A null or empty body has already
                // returned an empty list, so index 0 exists here.
                if(it.bo!![0] is SearchableModel){
                    it.bo as List<SearchableModel>
                } else{
                    throw LogicError("响应数据类型未实现 SearchableModel接口!")
                }
            }
        }else{
            // A null code or message becomes an empty string so the error can still be created.
            throw ServiceApiFailureError.create(
                    it.codeValue?:"",
                    it.message?:"")
        }
    }

    fun getSectionIndex(): Int

    fun getTitle(): String

    /**
     * Activity的回调，默认为null
     */
    fun getActivityCallback(): ((GeneralObjectSearchActivity) -> Unit)? {
        return null
    }

    /**
     * 功能： 把网络请求转换为SearchResult，超时或出错时返回空结果
     * <P>参数说明:</P>
     * <p>
     *     api: 网络数据的请求
     * </p>
     */
    fun <T> toResultObservable(api: Single<BaseListResponse<T>>): Observable<SearchResult> {
        // A response slower than 15 seconds raises a timeout error. The onErrorReturn below turns
        // that into SearchResult.empty(), just as it does for a failed or mistyped response.
        return api.timeout(15, TimeUnit.SECONDS)
                .map { this.convertResponse(it) }
                .flatMap { Single.just(SearchResult(models = it)) }
                .onErrorReturn {
                    // In case the last mediator throws exception
                    SearchResult.empty()
                }
                .toObservable()
    }

    /**
     * <p>
     *     结果数据的封装Vo，此处增加了menu标识，若menu是true,则表示这个搜索结果是有Menu标识的
     * </p>
     */
    class SearchResult(val models: List<SearchableModel>,
                       private val isMenuResult: Boolean = false) {

        var menuItem: ResultItem? = null
            private set

        companion object ResultFactory {
            /**
             * The empty result has no models and its menu flag left false.
             */
            fun empty(): SearchResult = SearchResult(models = emptyList())
        }

        /**
         * This is a read-only view of the private constructor flag, fixed when the result is
         * built.
         */
        val isMenuFlag: Boolean
            get() = isMenuResult

        override fun toString(): String {
            return "Result(models n=${models.size}, isMenu=$isMenuResult, menuItem=$menuItem)"
        }
    }

    companion object
}
