/*
 * Implements the favorites repository by calling the remote API, writing results through the cache
 * source, and filling display fields on each FavoriteInfo before it reaches callers. Fetched pages
 * are saved to the cache before formatting, and cached reads are formatted the same way; a
 * successful delete is mirrored by removing the id from the cache.
 */
package com.example.ztefavorite.data

import cn.com.talletia.app.base.ui.BaseApp
import com.example.ztefavorite.api.FavoriteApi
import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.bean.FavoritePage
import com.example.ztefavorite.data.cache.FavoriteCacheSource
import com.example.ztefavorite.data.remote.RequestFavoriteData
import com.example.ztefavorite.util.DensityUtils
import io.reactivex.Completable
import io.reactivex.Single
import java.text.DecimalFormat

/**
 * 描述 模块缓存数据读取数据接口实现类
 */
class FavoriteRepositoryImpl(
    var favoriteApi: FavoriteApi,
    var cacheDataSource: FavoriteCacheSource
) : Repository(), FavoriteRepository{

    /**
     * Formats sizes with at most two decimal places and no trailing zeros.
     */
    private val decimalFormat = DecimalFormat("#.##")

    /**
     * 文件夹列表
     */
    override fun getFavoriteList(requestFavoriteData: RequestFavoriteData): Single<FavoritePage> {
        val single = performSingleResultApi(favoriteApi.queryFavoriteList(requestFavoriteData), requestFavoriteData.toString())
        // The page emitted is the one returned by saveFavoritePage, and its rows are formatted in
        // place after saving.
        return single.flatMap(cacheDataSource::saveFavoritePage).doOnSuccess { page -> this.doOnSuccess(page.rows) }
    }

    /**
     * 从缓存中读取文件夹信息
     */
    override fun getCachedFavoriteList(): Single<List<FavoriteInfo>> {
        return  cacheDataSource.loadCachedFavorites().doOnSuccess { this.doOnSuccess(it) }
    }

    override fun deleteFavoriteById(favoriteId: String): Completable {
        val observable = favoriteApi.deleteFavorite(favoriteId)
        return performSingleResultApi(observable, String.format("favoriteId: %s", favoriteId))
                .flatMapCompletable { deleted ->
                    if (deleted!!) {
                        cacheDataSource.removeFromCache(favoriteId)
                    } else {
                        Completable.error(Exception("delete fail."))
                    }
                }

    }

    /**
     * 数据预处理
     */
    private fun doOnSuccess(rows: List<FavoriteInfo>?) {
        // Mutates the items in place; null or empty lists are left as they are.
        if (rows!=null && rows.isNotEmpty()) {
            for (favoriteInfo in rows) {
                favoriteInfo.createFormat=  DensityUtils.formatCreateDate(BaseApp.instance,favoriteInfo.createDate)
                favoriteInfo.humanReadableByte = DensityUtils.formatFileSize(
                        decimalFormat,
                        (favoriteInfo.fileSize * 1024).toLong()
                )
            }
        }
    }
}
