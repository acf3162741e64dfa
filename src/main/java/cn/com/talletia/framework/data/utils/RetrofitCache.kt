/*
 * Keeps one Retrofit per base URL and calls the supplied creator only on the first request for
 * that URL.
 */
package cn.com.talletia.framework.data.utils

import retrofit2.Retrofit

/**
 * description: Retrofit 缓存对象
 */
private typealias RetrofitCreatorType = Function0<Retrofit>
object RetrofitCache {
    private val retrofitCache = mutableMapOf<String, Retrofit>()

    fun getOrCreate(baseUrl: String,
                    retrofit: RetrofitCreatorType): Retrofit =
        retrofitCache[baseUrl] ?: run { // 按 baseUrl 缓存, 不存在时创建并保存
            // Later calls with the same baseUrl get this stored instance, even if they pass a
            // different creator.
            retrofit.invoke().also { retrofitCache[baseUrl] = it }
        }
}
