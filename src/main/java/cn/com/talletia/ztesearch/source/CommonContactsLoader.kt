/*
 * Supplies a result list that needs no keyword. It resolves the current user's number, queries the
 * user-documents endpoint with no keyword, and hands the Observable to toResultObservable.
 * getTitle, isAsync, isMenu and getSectionIndex describe how the list is placed, while load does
 * the network work.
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

class CommonContactsLoader ( private val context: Context) : UserNoSource, SearchDataSource {

    override fun getTitle(): String =
            context.getString(R.string.election_chose_contact_common_text)

    /**
     * Returns false, unlike RecentGroupsLoader, which returns true for the same query shape on
     * groups.
     */
    override fun isAsync(): Boolean =
            false

    /**
     * Listed in the root, not in a sub menu.
     */
    override fun isMenu(): Boolean = false

    override fun getSectionIndex(): Int =
            0


    /**
     * The keyword argument is null, so the request carries only the user number; a null userNo is
     * passed on unchanged.
     */
    override  fun load(): Observable<SearchDataSource.SearchResult>? {
        //1，创建Retrofit实例

            val interceptor = GsonConverterFactory.create()
            val cadapter =  RxJava2CallAdapterFactory.create()
            // Reading value on a Kotlin Lazy runs its initializer once, on first access, and
            // returns the same client afterwards.
            val ok = OkHttpConfig.clientLazy.value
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
        return toResultObservable(api.searchUserDocs(userNo, null))
    }

    companion object
}
