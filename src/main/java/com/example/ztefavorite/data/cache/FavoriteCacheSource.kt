package com.example.ztefavorite.data.cache

import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.bean.FavoritePage
import io.reactivex.Completable
import io.reactivex.Single

interface FavoriteCacheSource {
    /**
     * FavoriteCacheStore emits an empty list rather than an error when nothing is cached or no
     * user id is set.
     */
    fun loadCachedFavorites(): Single<List<FavoriteInfo>>
    /**
     * 保存收藏页面数据到缓存
     */
    fun saveFavoritePage(favoritePage: FavoritePage): Single<FavoritePage>

    /**
     * Remove a favorite from cached data.
     *
     * @param id Id of the favorite to be removed.
     */
    fun removeFromCache(id: String?): Completable
}
