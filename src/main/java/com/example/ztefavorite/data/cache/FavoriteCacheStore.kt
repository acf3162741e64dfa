/*
 * Keeps the current user's favorite list in ObjectCache under a key built from "app_favorite" and
 * the session's employee id, so each user's entry is separate. Loading returns the stored list, or
 * an empty list when there is no user id, no data, or the read throws, so it never emits an error.
 * Saving writes the page's rows and passes the page on. Removal chains the two: it loads, drops
 * the first item with a matching id, and saves the rest.
 */
package com.example.ztefavorite.data.cache

import android.text.TextUtils
import cn.com.talletia.app.base.data.cache.ObjectCache
import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.bean.FavoritePage
import com.example.ztefavorite.contract.AppSessionRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function

class FavoriteCacheStore(val objectCache: ObjectCache, val sessionRepo: AppSessionRepository): FavoriteCacheSource {
    private val cacheName = "app_favorite"

    override fun loadCachedFavorites(): Single<List<FavoriteInfo>> {
        // The employee id is read at subscription time, not when this method is called.
        return Single.create<List<FavoriteInfo>> { emitter ->
            val employeeId = sessionRepo.currentUserEmployeeId
            if (employeeId.isNotEmpty()) {
                val cacheKey = objectCache.getCacheApiKey(cacheName, employeeId)
                // Any read exception is swallowed, and the empty list below is emitted instead.
                try {
                    val data = objectCache.getCollection(cacheKey, FavoriteInfo::class.java)
                    if (data != null) {
                        emitter.onSuccess(data as List<FavoriteInfo>)
                        return@create
                    }
                } catch (e: Exception) {
                    // 读取缓存失败时返回空列表
                }
            }

            emitter.onSuccess(emptyList<FavoriteInfo>())
        }
    }

    override fun saveFavoritePage(favoritePage: FavoritePage): Single<FavoritePage> {
        // The rows are taken when the method is called, but the employee id is read only at
        // subscription.
        val rows = favoritePage.rows
        return Single.create<FavoritePage> { emitter ->
            val employeeId = sessionRepo.currentUserEmployeeId
            // With no user id, nothing is written, yet the page is still emitted as a success.
            if (!TextUtils.isEmpty(employeeId)) {
                val cacheKey = objectCache.getCacheApiKey(cacheName, employeeId)
                objectCache.update(cacheKey, rows)
            }
            emitter.onSuccess(favoritePage)
        }
    }

    override fun removeFromCache(id: String?): Completable {
        // Example: cached ids [a, b, a] with id "a" are saved as [b, a], because only the first
        // match is removed.
        return loadCachedFavorites()
                .map(FavoriteIdFilter(id))
                .flatMap { t -> saveFavoritePage(FavoritePage(rows = t.toMutableList())) }
                .toCompletable()
    }

    private class FavoriteIdFilter(private val id: String?) : Function<List<FavoriteInfo>, List<FavoriteInfo>> {

        override fun apply(it: List<FavoriteInfo>): List<FavoriteInfo> {
            return removeMatchingId(it)
        }

        private fun removeMatchingId(list: List<FavoriteInfo>): List<FavoriteInfo> {
            val realList = ArrayList<FavoriteInfo>()
            realList.addAll(list)
            // The break after remove is required, because going on with the for loop over the
            // changed list would throw ConcurrentModificationException.
            for (item in realList) {
                // The match is case sensitive, so "A" does not remove an item with id "a".
                if (item.id.equals(id, ignoreCase = false)) {
                    realList.remove(item)
                    break
                }
            }
            return realList
        }
    }
}
