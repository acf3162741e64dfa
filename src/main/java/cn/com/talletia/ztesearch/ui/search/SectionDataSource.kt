/*
 * Declares a source that loads one labelled group of search results for a search key, delivered as
 * an Observable of SearchSection. The helper loadSections turns a network Single into that stream.
 * It applies a 15 second timeout and converts the BaseListResponse through toSearchableModels. It
 * then builds a collapsed SearchSection from getLabel and the given index, and replaces any error
 * with an empty section.
 */
package cn.com.talletia.ztesearch.ui.search

import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.data.exception.LogicError
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.router.common.SearchableModel
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 *  多搜索项的数据源
 */
interface SectionDataSource {

    fun load(key: String): Observable<SearchSection>

    /**
     * 功能： 把网络返回的BaseListResponse转换为SearchableModel列表
     * <p>
     *     请求失败时抛出ServiceApiFailureError，数据未实现SearchableModel时抛出LogicError
     * </p>
     */
    fun <T> toSearchableModels(it: BaseListResponse<T>): List<SearchableModel> {
        if (it.isSuccess){
            return if(it.bo.isNullOrEmpty()){
                emptyList()
            }else run {
                // The first element decides whether the list is accepted. A null or empty body
                // returned earlier, so index 0 exists here.
                if(it.bo!![0] is SearchableModel){
                    val bos = it.bo as List<SearchableModel>
                    bos
                } else{
                    throw LogicError("结果List数据类型未实现 SearchableModel接口!")
                }
            }
        }else{
            // A missing code or message is replaced by an empty string.
            throw ServiceApiFailureError.create(
                    it.codeValue?:"",
                    it.message?:"")
        }
    }

    fun getLabel(): String

    /**
     * 功能： 把网络请求转换为SearchSection，超时或出错时返回空结果
     * <P>参数说明:</P>
     * <p>
     *     api: 网络数据的请求
     *     <br>sectionIndex: 分组的序号
     * </p>
     */
    fun <T> loadSections(api: Single<BaseListResponse<T>>, sectionIndex: Int): Observable<SearchSection> {
        // Timeouts, and the ServiceApiFailureError or LogicError thrown during conversion, all
        // reach the error handler. Subscribers then receive an empty section with a blank label
        // and index 0 instead of an error.
        return api.timeout(15, TimeUnit.SECONDS)
                .map { this.toSearchableModels(it) }
                .flatMap { Single.just(SearchSection(models = it,
                        label = this.getLabel(),
                        sectionIndex = sectionIndex,
                        isExpanded = false)) }
                .onErrorReturn {
                    // In case the last mediator throws exception
                    SearchSection.createEmpty()
                }
                .toObservable()
    }

    /**
     * <p>
     *     分组搜索结果的封装Vo
     * </p>
     */
    class SearchSection(val models: List<SearchableModel>,
                        val label: String,
                        val sectionIndex: Int = 0,
                        var isExpanded: Boolean = false) {

        companion object SectionFactory {
            /**
             * The empty section has no models, an empty label, index 0 and isExpanded false.
             */
            fun createEmpty(): SearchSection = SearchSection(models = emptyList(), label = "")
        }

        override fun toString(): String {
            return "Result(label='$label', sectionIndex=$sectionIndex, expanded=$isExpanded,  models=$models) "
        }
    }
}
