/*
 * Searches group documents by keyword for a labelled section. Each load call builds a Gson
 * converter and an RxJava2 call adapter, obtains the API through RetrofitCache, and resolves the
 * user number via UserNoSource. It passes the searchGroupDocs Observable to loadSections with 10
 * as the second argument.
 */
package cn.com.talletia.ztesearch.source

import android.content.Context
import android.util.Log
import cn.com.talletia.app.base.R
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.ztesearch.api.ElectionSearchApi
import cn.com.talletia.ztesearch.source.base.UserNoSource
import cn.com.talletia.ztesearch.ui.search.SectionDataSource
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class GroupSearcher( private val context: Context) : UserNoSource, SectionDataSource {



    override fun getLabel(): String =
            context.getString(R.string.gos_label_groups)

    /**
     * 根据关键字查询搜索,按照指定section进行查询
     */
    override fun load(keyword: String): Observable<SectionDataSource.SearchSection> {
        //创建Retrofit实例
        val interceptor = GsonConverterFactory.create()
        // The call adapter lets ElectionSearchApi methods return RxJava Observables, and the Gson
        // factory above parses the response bodies.
        val cadapter =  RxJava2CallAdapterFactory.create()
        val ok = OkHttpConfig.clientLazy.value
        val api =  RetrofitCache.getOrCreate( "https://search-api.example:443/km-icenter-addresearch/" ) {
            Retrofit.Builder()
                .baseUrl("https://search-api.example:443/km-icenter-addresearch/")
                .addConverterFactory(interceptor)
                .addCallAdapterFactory(cadapter)
                .client(ok)
                .build()
        }.create(ElectionSearchApi::class.java)

        //必传。发起查询人userNo或者sessionUserId
         val userNo: String? = getUserNo()


        Log.d(
            "GroupSearcher",
            "getCurrentUserId=" + userNo
        )

        // The two true flags are fixed, so only the keyword and user number vary between calls.
        return loadSections(api.searchGroupDocs(userNo, true,true, keyword), 10)
    }

    companion object
}
