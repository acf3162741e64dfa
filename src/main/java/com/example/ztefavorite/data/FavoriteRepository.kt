/*
 * Declares the favorites data operations: fetching a page of favorites for a request, reading the
 * cached list, and deleting one favorite by id; reads return Single and deletion returns
 * Completable.
 */
package com.example.ztefavorite.data

import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.bean.FavoritePage
import com.example.ztefavorite.data.remote.RequestFavoriteData
import io.reactivex.Completable
import io.reactivex.Single

/**
 * 描述 模块缓存数据读取数据接口
 */
interface FavoriteRepository {

    /**
     * 文件夹列表
     */
    fun getFavoriteList(requestFavoriteData:RequestFavoriteData): Single<FavoritePage>

    /**
     * 从缓存中读取文件夹信息
     */
    fun getCachedFavoriteList(): Single<List<FavoriteInfo>>

    fun deleteFavoriteById(favoriteId:String):Completable

}
