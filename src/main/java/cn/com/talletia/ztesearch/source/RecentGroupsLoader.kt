/*
 * Loads the user's group list, without a keyword, as a top-level result. load resolves userNo and
 * calls searchGroupDocs with the same two true flags GroupSearcher uses but a null keyword. It
 * wraps the returned Observable with toResultObservable. The class is open, so subclasses can
 * override its title, ordering or load.
 */
package cn.com.talletia.ztesearch.source

import android.content.Context
import android.util.Log
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.api.ElectionSearchApi
import cn.com.talletia.ztesearch.source.base.UserNoSource
import cn.com.talletia.ztesearch.ui.search.SearchDataSource
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class RecentGroupsLoader (
    val context: Context
) : UserNoSource, SearchDataSource {

    override fun getTitle(): String =
            context.getString(R.string.election_gos_recent_groups)

    /**
     * Reports the load as asynchronous, while CommonContactsLoader returns false for its otherwise
     * parallel load.
     */
    override fun isAsync(): Boolean =
            true

    /**
     * Listed in the root, not in a sub menu.
     */
    override fun isMenu(): Boolean = false

    /**
     * Returns -20 here, against 0 in CommonContactsLoader; the value is only returned, and the
     * caller decides how to use it.
     */
    override fun getSectionIndex(): Int =
            -20


    override  fun load(): Observable<SearchDataSource.SearchResult>? {
        //1，创建Retrofit实例
        val interceptor = GsonConverterFactory.create()
        val cadapter =  RxJava2CallAdapterFactory.create()
        val ok = OkHttpConfig.clientLazy.value
        // The builder lambda only describes how to make a Retrofit instance;
        // RetrofitCache.getOrCreate decides whether it runs.
        val api =  RetrofitCache.getOrCreate( "https://search-api.example:443/km-icenter-addresearch/" ) {
                    Retrofit.Builder()
                        .baseUrl("https://search-api.example:443/km-icenter-addresearch/")
                        .addConverterFactory(interceptor)
                        .addCallAdapterFactory(cadapter)
                        .client(ok)
                        .build()
                }.create(ElectionSearchApi::class.java)

        //2，发起查询人userNo或者sessionUserId
            val userNo: String? = getUserNo()


        //4，记录userNO
        Log.d(
            "RecentGroupsLoader",
            "getCurrentUserId=" + userNo
        )

        //2,调用查询指定接口
        return toResultObservable(api.searchGroupDocs(userNo, true,true, null))
    }

    companion object
}
