/*
 * Runs a keyword search over user documents for one labelled section. load obtains the
 * Retrofit-backed ElectionSearchApi through RetrofitCache and reads the user number from
 * SourceBase. It then passes the search Observable, with 0 as the second argument, to
 * loadSections.
 */
package cn.com.talletia.ztesearch.source

import android.content.Context
import android.util.Log
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.api.ElectionSearchApi
import cn.com.talletia.ztesearch.source.base.SourceBase
import cn.com.talletia.ztesearch.ui.search.SectionDataSource
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ContactSearcher(private val context: Context) : SectionDataSource,SourceBase() {

    override fun getLabel(): String =
            context.getString(R.string.gos_label_contact)

    /**
     * 根据关键字查询搜索,按照指定section进行查询
     */
    override fun load(keyword: String): Observable<SectionDataSource.SearchSection> {
        //创建Retrofit实例
        val interceptor = GsonConverterFactory.create()
        val cadapter =  RxJava2CallAdapterFactory.create()
        val ok = OkHttpConfig.clientLazy.value
        // The cache key and baseUrl are the same literal, so an edit to one must change both
        // together.
        val api =  RetrofitCache.getOrCreate( "https://search-api.example:443/km-icenter-addresearch/" ) {
            Retrofit.Builder()
                .baseUrl("https://search-api.example:443/km-icenter-addresearch/")
                .addConverterFactory(interceptor)
                .addCallAdapterFactory(cadapter)
                .client(ok)
                .build()
        }.create(ElectionSearchApi::class.java)

        val userNo: String? = getUserNo()

        // String concatenation with a null userNo logs the text null rather than throwing.
        Log.d(
            "ContractSearcher",
            "getCurrentUserId=" + userNo
        )

        // Unlike the parameterless loaders, this forwards the user-supplied keyword as the second
        // argument.
        return loadSections(api.searchUserDocs(userNo, keyword), 0)
    }

    companion object
}
