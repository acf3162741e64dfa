/*
 * Assembles the favorites data layer: a lazily built Retrofit FavoriteApi, one shared
 * memory-and-file object cache, and a cache store bound to the session store, which
 * getFavoriteRepository combines into a repository. The API and the cache object are created once
 * per provider, while each repository or cache source call builds a new wrapper around them.
 */
package com.example.ztefavorite.data

import cn.com.talletia.app.api2.ApiUrl
import cn.com.talletia.app.base.data.cache.MemFsObjectCache
import cn.com.talletia.app.base.data.cache.ObjectCache
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.OkHttpConfig
import com.example.ztefavorite.api.FavoriteApi
import com.example.ztefavorite.contract.AbstractProvider
import com.example.ztefavorite.data.cache.FavoriteCacheSource
import com.example.ztefavorite.data.cache.FavoriteCacheStore
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 按业务模块划分，每个模块对应一个具体的实现类，里面统一管理该模块的所有的组件
 */
class FavoriteComponentsProvider : AbstractProvider() {

    private var cache: MemFsObjectCache?=null

    /**
     * Read once when the provider is constructed; later base URL changes do not reach favoriteApi.
     */
    val baseUrl: String=ApiUrl.getBaseUrl()

    val favoriteApi: FavoriteApi by lazy {
        Retrofit.Builder().run {
            baseUrl(this@FavoriteComponentsProvider.baseUrl)
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // Builds a client from the shared OkHttp configuration; newBuilder shares its
            // connection pool and dispatcher.
            client(OkHttpConfig.clientLazy.value.newBuilder().build())
            build()
        }.create(FavoriteApi::class.java)
    }

    fun getFavoriteRepository(): FavoriteRepository? {
        val favoriteCacheSource = getFavoriteCacheDataSource()
        return if (favoriteCacheSource != null) {
            FavoriteRepositoryImpl(favoriteApi,favoriteCacheSource)
        } else {
            null
        }
    }

    /**
     * Synchronized so concurrent first calls create a single cache.
     */
    @Synchronized
    fun getFsCache(): ObjectCache? {
        if (cache == null) {
            cache = MemFsObjectCache(BaseApp.instance)
        }
        return cache
    }

    fun getFavoriteCacheDataSource(): FavoriteCacheSource? {
        val fsCache = getFsCache()
        return if (fsCache != null) {
            FavoriteCacheStore(
                fsCache,
                components!!.sessionStore
            )
        } else {
            null
        }
    }

}
