/*
 * Defines the MVP contract for searching favorites: the presenter runs a keyed search, pages
 * further with a time, key and type, removes entries and retries, and the view receives success,
 * error, removal and empty-state callbacks.
 */
package com.example.ztefavorite.contract

import cn.com.talletia.framework.base.mvp.Startable
import cn.com.talletia.framework.base.mvp.BaseView

import com.example.ztefavorite.bean.FavoriteInfo

interface FavoriteSearchContract {

    interface View : BaseView {
        fun onInitLoadSearchListSuccess(data: List<FavoriteInfo>, noMore: Boolean)

        fun onInitLoadSearchListError(throwable: Throwable)

        fun onLoadMoreFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean)

        fun onLoadMoreFavoriteError(throwable: Throwable)

        fun removeSuccess(favoriteInfo: FavoriteInfo)

        fun removeFailure()

        /**
         * 展示空数据的界面
         */
        fun showEmpty()

    }

    interface Presenter<in V : View> : Startable {

        fun searchByKey(searchKey: String, searchType: String)

        /**
         * Unlike searchByKey, each argument here may be null.
         */
        fun loadMore(time: String?, searchKey: String?, searchType: String?)

        fun remove(favoriteInfo: FavoriteInfo)

        /**
         * 重新拉取数据
         */
        fun retry()

    }
}
